/*
 * Draws an optional bitmap at the top-left corner, then a rectangle of the same size filled with
 * the paint color over it. The color thus covers the image, and the image shows through wherever
 * the paint's alpha is below 255.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CircleColorView extends View {

	private Paint paint = new Paint();
	private Bitmap foreground;
	private Matrix matrix = new Matrix();
	private int foregroundWidth;
	private int foregroundHeight;

	public CircleColorView(Context context) {
		super(context);
	}

	public CircleColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int a, int r, int g, int b) {
		paint.setARGB(a, r, g, b);
		invalidate();
	}

	public void setAlpha(int a) {
		paint.setAlpha(a);
		invalidate();
	}

	public void setForeground(int resID) {
		foreground = BitmapFactory.decodeResource(getResources(), resID);
		// Resizes this view to the bitmap through LinearLayout parameters; the Bitmap overload
		// keeps the current layout size.
		setLayoutParams(new LinearLayout.LayoutParams(foreground.getWidth(),
				foreground.getHeight()));
		foregroundWidth = foreground.getWidth();
		foregroundHeight = foreground.getHeight();
		invalidate();
	}

	public void setForeground(Bitmap bmp) {
		foreground = bmp;
		foregroundWidth = foreground.getWidth();
		foregroundHeight = foreground.getHeight();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		if (foreground != null)
			canvas.drawBitmap(foreground, matrix, null);
		// With no bitmap set the size is 0 by 0, so the rectangle draws nothing.
		canvas.drawRect(0, 0, foregroundWidth, foregroundHeight, paint);
	}

}
