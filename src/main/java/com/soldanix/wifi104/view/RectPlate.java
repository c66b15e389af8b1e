package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.soldanix.base.util.DebugLog;

/**
 * Displays a bitmap plate (for example an RGB color plate or a brightness plate)
 * with a ring thumb that moves towards the touched point.
 * 
 * Touches report the pixel color under the finger and the horizontal ratio
 * through the callback interfaces.
 */
public class RectPlate extends View {
	
	/**
	 * Size of the scaled plate bitmap; does not support padding or margin
	 */
	private int plateHeight;
	private int plateWidth;

	private int viewWidth;
	private int viewHeight;
	
	//画板
	private Paint thumbPaint;
	private Matrix matrix;
	
	private final int thumbRadius = 15;// The thumb ring radius
	private Bitmap plate;
	private final int step = 20;
	protected OnColorChangedListener colorChangedListener;
	private int thumbX;
	private int thumbY;
	/**
	 * plateWidth and plateHeight are still 0 when these fields are set, so the target starts at
	 * (0, 0).
	 */
	private float targetX = plateWidth;
	private float targetY = plateHeight;
	private int lastX;
	private int lastY;
	private float slope;
	private int direction = 1;
	private int arrivalFrames = 0; // Frames drawn after reaching the target
	private OnAngleChangedListener angleChangedListener;
	/**
	 * Colors reach the listener on this handler's thread about 100 ms after the touch. msg.what
	 * carries the ARGB pixel.
	 */
	private Handler colorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			colorChangedListener.onColorChanged(RectPlate.this, msg.what);
		}
	};

	public RectPlate(Context context) {
		super(context);
		DebugLog.log("RectPlate --> RectPlate");
		init();
	}

	public RectPlate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	protected void init(){
		matrix = new Matrix();
		thumbPaint = new Paint();
		thumbPaint.setAntiAlias(true);// Antialiasing
		thumbPaint.setStrokeWidth(4);
		thumbPaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Set the thumb ring color
	 * 
	 * @param color
	 */
	public void setThumbColor(int color) {
		Log.i("RectPlate", "setThumbColor");
		thumbPaint.setColor(color);
	}

	public void dismissThumb() {
		thumbPaint.setAlpha(0);
		invalidate();
	}

	/**
	 * Set the x coordinate the thumb ring moves to
	 * 
	 * @param targetX
	 */
	public void setTargetX(int targetX) {
		this.targetX = targetX;
		invalidate();
	}
	
	/**
	 * Sets the plate image. If the view has no size yet, the bitmap is kept
	 * unscaled and scaled later in onSizeChanged.
	 * 
	 * @param resourceId
	 */
	public void setPlate(int resourceId) {	
		
		if (viewHeight > 0 && viewWidth > 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
			// The plate is scaled to exactly the view size, so touch coordinates can be used
			// directly as bitmap coordinates.
			this.plate = bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, true);
			this.plateHeight = plate.getHeight();
			this.plateWidth = plate.getWidth();
			// The source is recycled only when scaling produced a new bitmap. The same object may
			// come back when the size already matches.
			if (bitmap != plate) {
				bitmap.recycle();
				bitmap = null;
			}
			invalidate();
		} else {
			// Until the view has a size, plateWidth and plateHeight stay 0, so onTouchPoint
			// rejects every touch until onSizeChanged scales the bitmap.
			this.plate = BitmapFactory.decodeResource(getResources(), resourceId);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (plate != null) {
			canvas.drawBitmap(plate, matrix, null);
		}
		moveThumb(canvas, targetX, targetY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewWidth = w;
		viewHeight = h;
	
		// Scale an already set plate bitmap to the new view size
		if(plate != null){
			// The temporary bitmap replaces plate. The old bitmap is recycled only when a new one
			// was produced.
			Bitmap temp = plate.createScaledBitmap(plate, viewWidth, viewHeight, true);
			if(temp != plate){
				plate.recycle();
				plate = null;
			}
			plate = temp;
			plateWidth = plate.getWidth();
			plateHeight = plate.getHeight();
		}
		
	}

	/**
	 * Touches inside the plate are handled by onTouchPoint; on ACTION_DOWN the thumb is shown again
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean isUpdate = this.onTouchPoint(event.getX(), event.getY());
		
		if (isUpdate) {
			invalidate();
		} else {
			// Touches outside the plate are not consumed. If ACTION_DOWN lands outside, the rest
			// of that gesture does not reach this view.
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			thumbPaint.setAlpha(255);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			invalidate();
			break;
			
		case MotionEvent.ACTION_MOVE:
			invalidate();
			break;
			
		default:
			;
		}
		
		return true;
		
	}

	/**
	 * Sets the target point, notifies the listeners and computes the slope
	 * of the thumb's path from its current position
	 * 
	 * @param x 
	 *            Touch the x-coordinates
	 * @param y
	 */
	protected boolean onTouchPoint(float x, float y) {
		
		// The strict bounds keep getPixel inside the bitmap. Valid coordinates are x in (0,
		// plateWidth) and y in (0, plateHeight).
		if (y <= 0 || y >= plateHeight || x <= 0 || x >= plateWidth) {
			return false;
		}

		targetX = x;
		targetY = y;

		if (colorChangedListener != null) {
			int pixel = plate.getPixel((int) x, (int) y);
			// Every accepted touch event, including each move, queues one message.
			colorHandler.sendEmptyMessageDelayed(pixel, 100L);
		}

		// Report the horizontal position as a ratio of the plate width
		if (angleChangedListener != null) {
			// The value passed to angleChanged is a ratio, not degrees. For example, x = 150 on a
			// 300 px plate gives 0.5.
			double ratio = x / plateWidth;
			DebugLog.log(x + " x y " + plateWidth);
			angleChangedListener.angleChanged(this, ratio);

		} else {
			DebugLog.log("angleChangedListener == null");
		}

		lastX = thumbX;
		lastY = thumbY;
		// A target straight above or below the start would divide by zero, so a slope of 1 is used
		// instead.
		if ((targetX - lastX) == 0) {
			slope = 1;
		} else {
			slope = ((targetY - lastY) / (targetX - lastX));
		}

		return true;
	}

	/**
	 * Draws the thumb ring, moving it one step along the line towards the target
	 * until it is closer than one step
	 * 
	 * @param canvas
	 * @param x
	 * @param y
	 */
	private void moveThumb(Canvas canvas, float x, float y) {
		// Only the horizontal distance decides arrival, so a mostly vertical move jumps straight
		// to the target.
		float distance = targetX - thumbX;
		if (Math.abs(distance) < step) {
			canvas.drawCircle(targetX, targetY, thumbRadius, thumbPaint);
			thumbX = (int) targetX;
			thumbY = (int) targetY;
			// Redraw a couple more frames after arriving
			if (arrivalFrames >= 2) {
				arrivalFrames = 0;
				return;
			} else {
				arrivalFrames++;
				invalidate();
			}

		} else {
			// Step along the line with the computed slope
			direction = (distance > 0 ? 1 : -1);
			// Each frame moves 20 px along the line. With slope 0, x advances 20. With slope 1, x
			// advances 20/√2 ≈ 14.1, truncated to 14 because thumbX is an int. A slope steeper
			// than about 20 still advances x by 1, so the thumb keeps moving.
			thumbX += direction * Math.max(1, step / Math.sqrt(1 + slope * slope));
			// Y is recomputed on the line through (lastX, lastY) rather than accumulated, so
			// rounding errors do not add up.
			thumbY = (int) (slope * (thumbX - lastX)) + lastY;
			canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint);
			invalidate();

		}
	}

	public void setOnColorChangeListener(OnColorChangedListener listener) {
		colorChangedListener = listener;
	}

	public void setOnAngleChanedListener(OnAngleChangedListener listener) {
		angleChangedListener = listener;
	}

	public interface OnAngleChangedListener {
		
		void angleChanged(View view, double ratio);
	}
}
