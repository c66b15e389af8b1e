/*
 * Shows custom light modes as numbered grid cells, each labelled with its style name. A cell is
 * highlighted only when it is the selected position and its status is true.
 */
package com.soldanix.wifi104.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldanix.bean.LightDIY;
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.util.Constant;

import java.util.List;

public class ModeCusGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<LightDIY> lights;
	/**
	 * At -1 no position matches, so no cell is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public ModeCusGridAdapter(Context context, List<LightDIY> lights) {
		this.inflater = LayoutInflater.from(context);
		this.lights = lights;
	}

	public int getCount() {
		return lights.size();
	}

	public Object getItem(int position) {
		return lights.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only records the index; the caller must trigger a redraw, such as notifyDataSetChanged,
	 * before the highlight moves.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder = null;

		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.groups_item, null);
			holder.typeView = (TextView) view.findViewById(R.id.group_typeview);
			holder.numView = (TextView) view.findViewById(R.id.group_numview);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		LightDIY diy = lights.get(position);
		// A selected cell whose status is false still gets the off background.
		if (selectedPosition == position && diy.isStatus())
			view.setBackgroundResource(R.drawable.groups_big_on);
		else
			view.setBackgroundResource(R.drawable.groups_big_off);
		String strTpye = "";
		// Separate checks against the style constants; a type matching none of them leaves the
		// label empty.
		if(Constant.STYLE_GRADUAL == diy.getType()) strTpye = "Gradual";
		if(Constant.STYLE_JUMP == diy.getType()) strTpye = "jump";
		if(Constant.STYLE_STROBE == diy.getType()) strTpye = "Strobe";
		if(Constant.STYLE_FADEIN == diy.getType()) strTpye = "Fadein dimming";
		
		holder.typeView.setTextSize(10);
		holder.numView.setTextSize(24);
		holder.typeView.setText(strTpye);
		// Cells are numbered from 1, so position 0 shows 1.
		holder.numView.setText(String.valueOf(position + 1));
		return view;
	}

	class ViewHolder {
		TextView typeView;
		TextView numView;
	}

}
