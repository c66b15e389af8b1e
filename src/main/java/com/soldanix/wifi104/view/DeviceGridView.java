/*
 * Builds a fixed grid of twelve zone cells: three horizontal rows of four centered labels, stacked
 * vertically, kept in creation order so index 0 is top-left and index 11 bottom-right.
 * setZoneStatus writes zone numbers into the cells. setImage and clearImage switch between showing
 * a bitmap background and showing the cells.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldanix.wifi104.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceGridView extends LinearLayout {

	public DeviceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Holds the twelve cells row by row, and setZoneStatus relies on this order to map each array
	 * index to its cell.
	 */
	private List<View> zoneViews;

	public DeviceGridView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		zoneViews = new ArrayList<View>();
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < 3; i++) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER);
			for (int j = 0; j < 4; j++) {
				TextView zoneView = new TextView(context);
				zoneView.setBackgroundResource(R.drawable.zone_box);
				zoneView.setTextSize(14);
				zoneView.setTextColor(context.getResources().getColor(
						R.color.white));
				zoneView.setGravity(Gravity.CENTER);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 2-pixel margin on every side keeps each cell's box background apart from its
				// neighbours.
				layoutParams.leftMargin = 2;
				layoutParams.topMargin = 2;
				layoutParams.rightMargin = 2;
				layoutParams.bottomMargin = 2;
				zoneView.setLayoutParams(layoutParams);
				layout.addView(zoneView);
				zoneViews.add(zoneView);
			}
			addView(layout);
		}
	}

	public void setZoneStatus(int[] mZonesStats) {
		if (mZonesStats != null) {
			int length = mZonesStats.length;
			for (int i = 0; i < length; i++) {
				TextView tv = (TextView) zoneViews.get(i);
				// Only a value of exactly 1 shows the one-based zone number; for example index 4
				// holding 1 shows "5", while any other value blanks the cell.
				if (mZonesStats[i] == 1) {
					tv.setText(String.valueOf(i + 1));
				} else {
					tv.setText("");
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void setImage(Bitmap bm) {
		// The cells are hidden rather than removed, so clearImage can bring them back with their
		// text unchanged.
		setBackgroundDrawable(new BitmapDrawable(bm));
		for (View view : zoneViews) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	public void clearImage() {
		setBackgroundDrawable(null);
		for (View view : zoneViews) {
			view.setVisibility(View.VISIBLE);
		}
	}

}
