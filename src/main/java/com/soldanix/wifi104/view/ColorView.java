/*
 * Draws a bitmap stretched to the view's size, with a circular thumb on top, and reports where the
 * thumb sits. A tap sets a target, and onDraw moves the thumb toward it in steps of a tenth of the
 * distance; each step invalidates the view, so the next frame takes the next step. A drag moves
 * the thumb straight to the clamped finger position instead. Every move goes through moveThumbTo,
 * which posts the horizontal percentage and the pixel colour under the thumb to two Handlers, and
 * each Handler forwards at most one update per 30 ms window to its listener.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldanix.base.util.DebugLog;

public class ColorView extends View implements View.OnTouchListener {

	private Paint thumbPaint;
	/**
	 * Held by reference: setThumbPosition stores the caller's Point, and moves change it in place
	 * with set, so the caller sees every move.
	 */
	private Point thumbPosition;
	private Bitmap colorBitmap;
	private Matrix colorMatrix;
	private OnProgressChangedListener progressChangedListener;
	private OnColorChangedListener colorChangedListener;
	
	/**
	 * Last size from onSizeChanged. It is zero before layout, so until then drags clamp to zero
	 * and setColorImg keeps the bitmap unscaled.
	 */
	private int viewWidth,  viewHeight;
	/**
	 * Size of the scaled bitmap. It stays zero until scaling happens, and while it is zero
	 * moveThumbTo sends no colour.
	 */
	private int colorWidth, colorHeight;
	OnFingerChangedListener onFingerChangedListener;
	/**
	 * Target of the tap animation; a drag also writes it.
	 */
	private int newX,newY;
	/**
	 * Per-frame step of the tap animation. Any axis with distance left to cover gets a step of at
	 * least 1 in magnitude.
	 */
	private int dX,dY;
	/**
	 * True while onDraw is still stepping toward newX/newY.
	 */
	private boolean isDraw =false;
	private final int thumbRadius = 20;
	/**
	 * When set, a real size change parks the thumb at the bottom corner chosen by thumbInRight.
	 */
	private boolean isFirst;
	private boolean thumbInRight = false;
	
	public Point getThumbPosition() {
		return thumbPosition;
	}
	
	public void setThumbPosition(Point thumbPosition) {
		this.thumbPosition = thumbPosition;
		invalidate();
	}

	public void setOnFingerChangedListener(OnFingerChangedListener listen) {
		this.onFingerChangedListener  = listen;
	}
	
	protected void init(Context context){
		colorMatrix = new Matrix();
		// 设置画笔
		 thumbPaint = new Paint();
		 thumbPaint.setColor(Color.BLACK);
		 thumbPaint.setAntiAlias(true);
		 thumbPaint.setStrokeWidth(4);
		 thumbPaint.setStyle(Paint.Style.STROKE);	
		 // 中间圈
		 if (thumbPosition == null) {
			 thumbPosition = new Point(0, 0);
		}
		 setOnTouchListener(this);
	}
	/**
	 * 隐藏滑块
	 * */
	public void dismissThumb() {
		thumbPaint.setAlpha(0);
		invalidate();
	}
	/**
	 * 出现滑块
	 * */
	public void appearThumb() {
		thumbPaint.setAlpha(255);
		invalidate();
	}
	
	/**
	 * If the size is already known, the resource is scaled now and the unscaled decode is
	 * recycled. Before layout the raw decode is kept, and onSizeChanged scales it later.
	 */
	public void setColorImg(int resid) {
		if (viewWidth > 0 && viewHeight > 0) {
			Bitmap temp = BitmapFactory.decodeResource(getResources(), resid);
			colorBitmap = Bitmap.createScaledBitmap(temp, viewWidth, viewHeight, true);
			colorWidth = colorBitmap.getWidth();
			colorHeight = colorBitmap.getHeight();
			// createScaledBitmap can return its source when no scaling is needed, so the recycle
			// is skipped in that case.
			if (temp != colorBitmap) {
				temp.recycle();
			}
		}else {
			colorBitmap = BitmapFactory.decodeResource(getResources(), resid);
		}
		
	}
	
	/**
	 * Paint.setColor also replaces the alpha, so this undoes a previous dismissThumb when the
	 * colour is opaque.
	 */
	public void setThumbColor(int color){
		thumbPaint.setColor(color);
	}
	
	public ColorView(Context context) {
		super(context);
		init(context);
	}
	
	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ColorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas); 
		// 画布
		canvas.drawBitmap(colorBitmap, colorMatrix, null);
		
		// 中间圈
		canvas.drawCircle(thumbPosition.x, thumbPosition.y, thumbRadius, thumbPaint);

		// Stops once both axes are within one step, without snapping onto the target. Example:
		// from (0,0), a tap at (105,40) gives steps of (10,4). At (90,36) y is within 4, so dY
		// drops to 0 and x moves to 100. The next frame finds x within 10 and both steps at zero,
		// so the thumb ends at (100,36).
		if (isDraw) {
			if (Math.abs(thumbPosition.x - newX) <= Math.abs(dX) && 
					Math.abs(thumbPosition.y - newY) <= Math.abs(dY)) {
	            isDraw = false;
	        }
			else{
	            // Zeroing one step freezes that axis while the other keeps moving.
	            if (Math.abs(thumbPosition.x - newX) <= Math.abs(dX)) {
	                    dX = 0;
	             }
	            if (Math.abs(thumbPosition.y - newY) <= Math.abs(dY)) {
	                    dY = 0;
	            }
	            if (dY == 0 && dX == 0) {
	            	isDraw = false;
	            }
	            thumbPosition.x += dX;
	            thumbPosition.y = thumbPosition.y+dY;
	            // moveThumbTo notifies the listeners and invalidates the view, which schedules the
	            // next onDraw and so the next step.
	            moveThumbTo(thumbPosition.x, thumbPosition.y);
	            DebugLog.logAll(thumbPosition.x, newX, dX, thumbPosition.y, newY, dY);
			}
		}
	}
	
	public void setOnProgressChangedListener(OnProgressChangedListener listener){
		this.progressChangedListener = listener;
	}
	
	public void setOnColorChangedListener(OnColorChangedListener listener){
		this.colorChangedListener = listener;
	}

	@Override 
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The size is stored before the early return, so touch clamping uses it even when nothing
		// changed.
		viewWidth = w;
		viewHeight = h;
		if (w == oldw && h == oldh) {
			return;
		}
		
        // The old bitmap is recycled only when a new object came back. The thumb is placed only if
        // a bitmap exists.
        if (colorBitmap != null && viewWidth > 0 && viewHeight > 0) {
			Bitmap bitmap = Bitmap.createScaledBitmap(colorBitmap, viewWidth, viewHeight, true);
			Bitmap temp = colorBitmap;
			if(bitmap != colorBitmap){
				temp.recycle();
				temp = null;
			}
			colorBitmap = bitmap;
			colorWidth = colorBitmap.getWidth();
			colorHeight = colorBitmap.getHeight();
			// Puts the thumb at (w,h) or (0,h). isFirst is not reset here, so each later size
			// change places the thumb again.
			if (isFirst) {
				if (thumbInRight) {
					thumbPosition.x = w;
					thumbPosition.y = h;
				}else {					
					thumbPosition.x = 0;
					thumbPosition.y = h;
				}
			}
		}
        invalidate();
	}
	
	/**
	 * Changes the target without recomputing the step sizes; the thumb only moves if isDraw is
	 * still set.
	 */
	public void setNewXY(int x,int y){
		newX = x;
		newY = y;
		invalidate();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (onFingerChangedListener != null) {
				onFingerChangedListener.onFingerDown();
			}
			isDraw = true;
			thumbPaint.setAlpha(255);
			newX = (int) event.getX();
			newY = (int) event.getY();
			// A tap does not jump. It records the target and a step of one tenth of the distance,
			// truncated toward zero: dx=105 gives 10, and dx=-7 gives 0, which is raised to -1
			// below so short distances still move.
			int dx = newX - thumbPosition.x;
			int dy = newY - thumbPosition .y;
			dX = dx / 10;
			dY = dy / 10;
			if (dX == 0 && dx > 0) {
				dX = 1;
			}
			if (dX == 0 && dx < 0) {
				dX = -1;
			}
			if (dY == 0 && dy > 0) {
				dY = 1;
			}
			if (dY == 0 && dy < 0) {
				dY = -1;
			}
			appearThumb();
			break;
		// Release only notifies the listener; a running tap animation carries on.
		case MotionEvent.ACTION_UP:
			if (onFingerChangedListener != null) {
				onFingerChangedListener.onFingerUp();
			}
			break;
		// A drag clamps to 0..viewWidth and 0..viewHeight inclusive, so at the far edge x equals
		// colorWidth and no colour is sent. Writing newX/newY as well means a running tap
		// animation finds zero distance and stops.
		case MotionEvent.ACTION_MOVE:
			int eventX = (int) event.getX();
			int eventY = (int) event.getY();
			if (eventX < 0) {
				eventX = 0;
			}
			if (eventY < 0) {
				eventY = 0;
			}
			if (eventX > viewWidth) {
				eventX = viewWidth;
			}
			if (eventY > viewHeight) {
				eventY = viewHeight;
			}
			newX = eventX;
			newY = eventY;
			touchMove(eventX, eventY);
			break;
		}
		// Consumes every event so that the view keeps receiving MOVE and UP for the gesture.
		invalidate();
		return true;
	}
	private void touchMove(int x, int y) {
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		if (x > viewWidth) {
			x = viewWidth;
		}
		if (y > viewHeight) {
			y = viewHeight;
		}
		moveThumbTo(x,y);
	}

	protected void moveThumbTo(int x, int y){
		thumbPosition.set(x, y);
	    if (progressChangedListener != null) {
	    	// what is x scaled across the width, e.g. x=540 of 1080 gives 50 and the right edge 100.
	    	// arg1 carries the raw x.
	    	progressHandler.obtainMessage((int) ((x * 1.0 / viewWidth) * 100), x, 0).sendToTarget();
		}
	    // The bounds check keeps getPixel inside the bitmap, since getPixel throws outside it.
	    if (colorChangedListener != null && x >= 0 && x < colorWidth && y >= 0 && y< colorHeight) {
	    	colorHandler.sendEmptyMessage(colorBitmap.getPixel(x, y));
		}
	    invalidate();
	}

	/**
	 * A Handler built with the no-argument constructor binds to the looper of the thread that
	 * creates the view. Listeners therefore run later on that thread, not inside moveThumbTo.
	 */
	private Handler colorHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Throttle: the first colour in a window is delivered, and an Integer.MAX_VALUE marker
			// is queued for 30 ms later. Colours that arrive before the marker are dropped, not
			// queued, so the final position of a fast drag goes unreported until the next move.
			if (isSendColor) {
				DebugLog.log("ColorView getPixel :"+msg.what);
				int color = msg.what;
				DebugLog.log(Color.red(color)+" "+Color.green(color)+"  "+Color.blue(color));
				colorChangedListener.onColorChanged(ColorView.this, msg.what);
				colorHandler.sendEmptyMessageDelayed(Integer.MAX_VALUE, 30);
				isSendColor = false;
			}
			// The marker reopens the window. The marker itself is not delivered, because the flag
			// is still false when it arrives.
			if (msg.what == Integer.MAX_VALUE) {
				isSendColor = true;
			}
		};
	};
	private boolean isSendProgress = true;
	/**
	 * Same 30 ms throttle as colorHandler, applied to progress.
	 */
	private Handler progressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isSendProgress) {
				progressChangedListener.onProgressChanged(msg.what, msg.arg1);
				progressHandler.sendEmptyMessageDelayed(Integer.MAX_VALUE, 30);
				isSendProgress = false;
			}
			if (msg.what == Integer.MAX_VALUE) {
				isSendProgress = true;
			}
		};
	};
	private boolean isSendColor = true;

	/**
	 * percent is x as a 0-100 share of the view width; x is the raw pixel column.
	 */
	public interface OnProgressChangedListener {
		public void onProgressChanged(int percent, int x);
	}
	
	public int getColorWidth() {
		return colorWidth;
	}
	public int getColorHeight() {
		return colorHeight;
	}

	public void setThumbInRight(boolean thumbInRight) {
		this.thumbInRight = thumbInRight;
	}

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	
	
}
