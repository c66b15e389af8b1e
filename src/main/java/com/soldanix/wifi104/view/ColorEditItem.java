/*
 * A selectable swatch: a RoundImageView fills this layout inside a 5 pixel margin on each side.
 * The layout's own background drawable, switched by select between an on and an off state, shows
 * in that margin.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.soldanix.wifi104.R;

public class ColorEditItem extends LinearLayout {

	private RoundImageView colorView;

	public ColorEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColorEditItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER);

		colorView = new RoundImageView(context);
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		param.leftMargin = 5;
		param.topMargin = 5;
		param.rightMargin = 5;
		param.bottomMargin = 5;
		colorView.setLayoutParams(param);
		addView(colorView);
		// Every item starts unselected.
		select(false);
	}

	public void setColor(int color) {
		colorView.setColor(color);
	}

	/**
	 * Clears only the inner view's background; the selection background is left untouched.
	 */
	public void clearColor() {
		colorView.setBackgroundColor(Color.TRANSPARENT);
	}

	public void select(boolean isSelect) {
		if (isSelect) {
			setBackgroundResource(R.drawable.select_color_on);
		} else {
			setBackgroundResource(R.drawable.select_color_off);
		}
	}
}
