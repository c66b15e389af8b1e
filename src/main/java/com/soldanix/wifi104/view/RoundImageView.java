/*
 * Draws a rounded rectangle covering the whole view in a settable color, on top of the ImageView's
 * own content.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draw a rounded corner view The color can be specified by the Paint
 *
 */
public class RoundImageView extends ImageView {
	
	private RectF rectF;
	private Paint paint;

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RoundImageView(Context context){
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		rectF = new RectF(0, 0, 0, 0);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The 5-pixel corner radius is fixed; the rectangle is drawn after super.onDraw, so it
		// covers the image.
		canvas.drawRoundRect(rectF, 5, 5, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The rectangle tracks the view size, so it is empty until the first layout.
		rectF.set(0, 0, w, h);
		
	}
	
	public void setColor(int color){
		// No redraw is requested, so a new color shows on the next draw.
		paint.setColor(color);
	}
}
