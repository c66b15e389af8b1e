/*
 * Shows a read-only tile per zone with its type label and a 1-based number. The tile's background
 * and text colour are chosen from whether the zone exists and from its status code. The list is
 * kept by reference and returned by getZones.
 */
package com.soldanix.wifi104.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldanix.bean.Zone;
import com.soldanix.wifi104.R;

import java.util.List;

public class ZonesAdapter extends BaseAdapter{
	private List<Zone> zones;
	private LayoutInflater inflater;

	public ZonesAdapter(Context context, List<Zone> zones) {
		this.inflater = LayoutInflater.from(context);
		this.zones = zones;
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
		if(convertView == null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.group_singlezone, null);
			holder.typeView = (TextView) view.findViewById(R.id.typeview);
			holder.numView = (TextView) view.findViewById(R.id.numview);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		Zone zone = zones.get(position);
		String type = "";
		// Each line replaces the label only when its code matches, so codes 0 and 5 both show
		// "RGBW" and any other code shows an empty label.
		type = 0 == zone.getType() ? "RGBW" : type;
		type = 1 == zone.getType() ? "DIM" : type;
		type = 2 == zone.getType() ? "CT1" : type;
		type = 3 == zone.getType() ? "CT2" : type;
		type = 4 == zone.getType() ? "RGB" : type;
		type = 5 == zone.getType() ? "RGBW" : type;
		holder.typeView.setText(type);
		// The number comes from the list position, not from the zone's own index.
		holder.numView.setText(String.valueOf(position + 1));

		// A missing zone takes precedence over its status: it gets the off background and
		// transparent text, so the tile looks empty.
		if(!zone.isExist()){
			view.setBackgroundResource(R.drawable.group_big_off);
			holder.typeView.setTextColor(Color.TRANSPARENT);
			holder.numView.setTextColor(Color.TRANSPARENT);
		} else if( 2 == zone.getStatus() ){
			view.setBackgroundResource(R.drawable.group_big_off);
			holder.typeView.setTextColor(Color.TRANSPARENT);
			holder.numView.setTextColor(Color.TRANSPARENT);
		} else if( 3 == zone.getStatus() ){
			view.setBackgroundResource(R.drawable.group_big_off);
			holder.typeView.setTextColor(Color.WHITE);
			holder.numView.setTextColor(Color.WHITE);

		} else if( 1 == zone.getStatus() ){
			view.setBackgroundResource(R.drawable.group_big_off);
			holder.typeView.setTextColor(Color.GRAY);
			holder.numView.setTextColor(Color.GRAY);
		} else if( 0 == zone.getStatus() ){
			view.setBackgroundResource(R.drawable.group_big_on);
			holder.typeView.setTextColor(Color.WHITE);
			holder.numView.setTextColor(Color.WHITE);
		} else if( 4 == zone.getStatus() ){
			view.setBackgroundResource(R.drawable.group_big_on);
			holder.typeView.setTextColor(Color.GRAY);
			holder.numView.setTextColor(Color.GRAY);
		}

		return view;
	}
	
	public List<Zone> getZones(){
		return this.zones;
	}

	class ViewHolder{
		TextView typeView;
		TextView numView;
	}
}
