/*
 * Shows a tile per zone while one group is edited: the background marks whether the group contains
 * the zone, and the type label and 1-based number appear only for zones that exist. Zones and
 * group are kept by reference; the adapter only reads them.
 */
package com.soldanix.wifi104.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.wifi104.R;

import java.util.List;

public class ZonesGroupAdapter extends BaseAdapter {

	private List<Zone> zones;
	private LayoutInflater inflater;
	private Group group;
	private Zone zone;

	public ZonesGroupAdapter(Context context, List<Zone> zones, Group group) {
		this.inflater = LayoutInflater.from(context);
		this.zones = zones;
		this.group = group;
	}

	@Override
	public int getCount() {
		return zones.size();
	}

	@Override
	public Object getItem(int position) {
		return zones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.groups_item, null);
			holder.typeView = (TextView) view.findViewById(R.id.group_typeview);
			holder.numView = (TextView) view.findViewById(R.id.group_numview);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		String type = "";
		// Chained matches as in the plain zone list: codes 0 and 5 show "RGBW", and unknown codes
		// show an empty label.
		type = 0 == this.zones.get(position).getType() ? "RGBW" : type;
		type = 1 == this.zones.get(position).getType() ? "DIM" : type;
		type = 2 == this.zones.get(position).getType() ? "CT1" : type;
		type = 3 == this.zones.get(position).getType() ? "CT2" : type;
		type = 4 == this.zones.get(position).getType() ? "RGB" : type;
		type = 5 == this.zones.get(position).getType() ? "RGBW" : type;
		holder.typeView.setText(type);
		// Sizes are reset on every bind; the float overload of setTextSize takes scaled pixels.
		holder.typeView.setTextSize(14);
		holder.numView.setText(String.valueOf(position + 1));
		holder.numView.setTextSize(28);

		zone = this.zones.get(position);
		// Membership is checked with the group's own containZone.
		if (group.containZone(zone)) {
			view.setBackgroundResource(R.drawable.groups_big_on);
		} else {
			view.setBackgroundResource(R.drawable.groups_big_off);
		}

		if (zone.isExist()) {
			holder.typeView.setVisibility(View.VISIBLE);
			holder.numView.setVisibility(View.VISIBLE);
		} else {
			holder.typeView.setVisibility(View.INVISIBLE);
			holder.numView.setVisibility(View.INVISIBLE);
		}
		// The visibility was just set from isExist, so this forces the off background for a
		// missing zone even when the group contains it.
		if (holder.numView.getVisibility() == View.INVISIBLE) {
			view.setBackgroundResource(R.drawable.groups_big_off);
		}
		return view;
	}

	class ViewHolder {
		TextView typeView;
		TextView numView;
	}
}
