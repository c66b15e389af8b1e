/*
 * Presents custom light modes as a multi-select grid in which each cell toggles on its own.
 * Drawing a cell copies its checked state into the LightDIY flag, so callers can read the choices
 * from the list.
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

public class ModeSetCusAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<LightDIY> lights;
	/**
	 * Sized to the list when the adapter is built. A position added to the list later has no slot
	 * here, and reading it indexes past the array.
	 */
	private boolean[] isCheck; // 是否选中

	public ModeSetCusAdapter(Context context, List<LightDIY> lights,
			boolean ischeck) {
		this.inflater = LayoutInflater.from(context);
		this.lights = lights;
		this.isCheck = new boolean[lights.size()];
		for (int i = 0; i < lights.size(); i++)
			isCheck[i] = false;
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

	public void setSelectedPosition(int position) {
		// Flips the cell's state, so calling it twice restores it. The background and the item
		// flag change only on the next getView.
		this.isCheck[position] = !this.isCheck[position];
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

		// The item flag is written here. A LightDIY not drawn since its toggle still carries its
		// old flag.
		if (isCheck[position]) {
			diy.setFlag(true);
			view.setBackgroundResource(R.drawable.groups_big_on);
		} else {
			diy.setFlag(false);
			view.setBackgroundResource(R.drawable.groups_big_off);
		}
		String strTpye = "";
		if(Constant.STYLE_GRADUAL == diy.getType()) strTpye = "Gradual";
		if(Constant.STYLE_JUMP == diy.getType()) strTpye = "jump";
		if(Constant.STYLE_STROBE == diy.getType()) strTpye = "Strobe";
		if(Constant.STYLE_FADEIN == diy.getType()) strTpye = "Fadein dimming";
		// Text sizes are reset on every bind, so recycled cells always get these values.
		holder.typeView.setTextSize(8);
		holder.numView.setTextSize(20);
		holder.typeView.setText(strTpye);
		// Cells are numbered from 1.
		holder.numView.setText(String.valueOf(position + 1));
		return view;
	}

	class ViewHolder {
		TextView typeView;
		TextView numView;
	}
}
