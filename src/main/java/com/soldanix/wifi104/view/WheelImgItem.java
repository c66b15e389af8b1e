/*
 * Draws vertical stripes of equal width across the view, one per paint in its list. The list
 * starts empty, so nothing is drawn until setColor fills it with three paints; sizes come from
 * onSizeChanged.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelImgItem extends View {
	private int viewHeight;
	private int viewWidth;
	private List<Paint> paints;

	public WheelImgItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WheelImgItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelImgItem(Context context) {
		super(context);
		init();
	}

	public void init() {
		paints = new ArrayList<Paint>();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = h;
		viewWidth = w;
		invalidate();
	}

	/**
	 * The arguments are not read. Each call replaces the stripes with a red, a green and a gray
	 * one.
	 */
	public void setColor(int shade, int imgId) {
		paints.clear();
		for (int x = 0; x < 3; x++) {
			Paint p = new Paint();
			p.setColor(x == 0 ? Color.RED : x == 1 ? Color.GREEN : Color.GRAY);
			paints.add(p);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each stripe is viewWidth / length wide in integer math: at 100 px and 3 paints the
		// stripes cover 0–33, 33–66 and 66–99. With no paints the loop is skipped, so no division
		// by zero happens.
		int length = paints.size();
		for (int x = 0; x < length; x++) {
			canvas.drawRect(viewWidth / length * x, 0, viewWidth / length
					+ viewWidth / length * x, viewHeight, paints.get(x));
		}
	}

}
