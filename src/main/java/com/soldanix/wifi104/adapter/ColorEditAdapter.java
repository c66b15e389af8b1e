/*
 * Feeds a list of color swatches to an adapter view. It keeps a parallel list of selection flags,
 * so that after select exactly one swatch is marked, and it writes edited colors back into the
 * caller's list.
 */
package com.soldanix.wifi104.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldanix.wifi104.view.ColorEditItem;

import java.util.ArrayList;
import java.util.List;

public class ColorEditAdapter extends BaseAdapter {

	private Context context = null;
	private List<Integer> colors;
	/**
	 * One flag per color at the same index. All flags start false, and the count is fixed when the
	 * adapter is built.
	 */
	private List<Boolean> isSelected;

	public ColorEditAdapter(Context context, List<Integer> colors) {
		this.context = context;
		this.colors = colors;

		int size = colors.size();
		isSelected = new ArrayList<Boolean>();
		for (int i = 0; i < size; i++) {
			isSelected.add(false);
		}
	}

	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ColorEditItem cei = null;
		// A fresh item is built on every call, so convertView is never reused.
		cei = new ColorEditItem(context);
		cei.select(isSelected.get(position));
		cei.setColor(colors.get(position));
		return cei;
	}

	public void select(int position, int currentColor) {
		int size = isSelected.size();
		// Clears every flag except the one at position, which becomes true. For example, flags
		// [true, false, false] with position 2 become [false, false, true].
		for (int i = 0; i < size; i++) {
			if (i != position)
				isSelected.set(i, false);
			else
				isSelected.set(i, true);
		}
		colors.set(position, currentColor);
		notifyDataSetChanged();
	}

	/**
	 * Stores the color but leaves the selection flags as they are.
	 */
	public void disSelect(int position, int currentColor) {
		colors.set(position, currentColor);
		notifyDataSetChanged();
	}
}
