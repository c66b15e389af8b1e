/*
 * Lists Wi-Fi networks, one row per WifiCell. Each row shows the SSID, shows a lock icon when the
 * cell is locked and shows a check image on the cell marked as current.
 */
package com.soldanix.wifi104.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.bean.WifiCell;
import com.soldanix.wifi104.R;

import java.util.List;

public class NetsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so changes the caller makes to the list show after notifyDataSetChanged.
	 */
	private List<WifiCell> wifiCells;

	public NetsAdapter(Context context, List<WifiCell> wifiCells) {
		inflater = LayoutInflater.from(context);
		this.wifiCells = wifiCells;
	}

	@Override
	public int getCount() {
		return wifiCells.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiCells.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflates a row and looks up its child views once, then reuses the Holder from the tag
		// for recycled rows.
		if (convertView == null) {
			holder = new Holder();
			convertView=inflater.inflate(R.layout.network_item, null);
			holder.selImg = (ImageView) convertView.findViewById(R.id.netItem_selImg);
			holder.nameText = (TextView) convertView.findViewById(R.id.netItem_name);
			holder.pwdImg = (ImageView) convertView.findViewById(R.id.netItem_pwd);
			holder.wifiImg = (ImageView) convertView.findViewById(R.id.netItem_wifi);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		WifiCell cell = wifiCells.get(position);
		holder.nameText.setText(cell.getSsid());
		// The pwd icon is hidden when getIsLock() returns false and shown when it returns true.
		if (!cell.getIsLock()) {
			// INVISIBLE still reserves the icon's space in the layout.
			holder.pwdImg.setVisibility(View.INVISIBLE);
		} else {
			holder.pwdImg.setVisibility(View.VISIBLE);
		}
		
		// Both branches set visibility so a recycled row never keeps the previous network's
		// marker.
		if (cell.isCurrentNet()) {
			holder.selImg.setVisibility(View.VISIBLE);
		} else {
			holder.selImg.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class Holder {
		ImageView selImg;
		TextView nameText;
		ImageView pwdImg;
		ImageView wifiImg;
	}
}
