/*
 * A horizontal slider whose track is a bitmap and whose thumb reports the colour of the track
 * pixel beneath it. The constructor loads the track and thumb bitmaps and sizes from attributes,
 * onSizeChanged rescales both to the measured width, and onDraw paints the track shifted right by
 * half a thumb so the thumb centre sits over the sampled column. Touches and setProgress both pass
 * through checkPoint, which clamps the shared xWidth. The listener then gets xWidth as a 0..1
 * fraction plus the colour read from the scaled track bitmap.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.soldanix.wifi104.R;

public class ColorSeekBar extends View {
    /**
     * Thumb's left offset in pixels from the left padding, and also the column read from
     * mSeekBarBg; checkPoint keeps it in 0..barWidth - thumbWidth - marginWidth.
     */
    private int xWidth;
    private Paint barPaint;
    private Paint barBgPaint;
    private int barWidth;
    private int barHeight;
    /**
     * Keeps xWidth one pixel below the scaled track width, so getPixel never reads past the
     * track's last column.
     */
    private int marginWidth = 1; //当xWidth比barWidth多了这个留个滑动条的空间

    /**
     * Distance in pixels a move must travel to start a drag when none is active.
     */
    private float mTouchSlop;
    private float mTouchDownX;
    private boolean mIsDragging;
    private onColorChangedListener mOnColorChangedListener;
    /**
     * True while a touch event is being handled; passed through to the listener callbacks.
     */
    private boolean isFromUser;

    private boolean enable = true;

    private Bitmap mSeekBarBg;
    private Bitmap mSeekBarThumb;
    private int seekbarHeight;
    private int thumbWidth;
    private int thumbHeight;


    /**
     * 初始化数据
     *
     * @param context
     */
    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorSeekBar);
        if (ta.hasValue(R.styleable.ColorSeekBar_bg)) {
            // The bg attribute must resolve to a BitmapDrawable or the cast throws; its bitmap is
            // used unscaled until onSizeChanged.
            mSeekBarBg = ((BitmapDrawable) ta.getDrawable(R.styleable.ColorSeekBar_bg)).getBitmap();
        }

        if (null == mSeekBarBg) {
            mSeekBarBg = BitmapFactory.decodeResource(getResources(), R.drawable.bg_learn_ct);
        }

        if (ta.hasValue(R.styleable.ColorSeekBar_thumb)) {
            mSeekBarThumb = ((BitmapDrawable) ta.getDrawable(R.styleable.ColorSeekBar_thumb)).getBitmap();
        }

        if (null == mSeekBarThumb) {
            mSeekBarThumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_learn_thumb);
        }

        // Sizes fall back to dp defaults converted to pixels: a 3 dp tall track and a 20 by 20 dp
        // thumb, e.g. 20 dp at density 2.0 gives 40 px.
        seekbarHeight = (int) ta.getDimension(R.styleable.ColorSeekBar_seekbar_height, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
        thumbWidth = (int) ta.getDimension(R.styleable.ColorSeekBar_thumb_width, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()));
        thumbHeight = (int) ta.getDimension(R.styleable.ColorSeekBar_thumb_height, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()));

        ta.recycle();

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        barBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barBgPaint.setColor(Color.parseColor("#888888"));
    }


    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width falls back to 100 px and height to thumbWidth unless the parent gives an exact
        // size.
        setMeasuredDimension(getDefaultSize(100, widthMeasureSpec), getDefaultSize(thumbWidth, heightMeasureSpec));
    }

    /**
     * Unlike View.getDefaultSize, AT_MOST also returns the fallback size, even when it is larger
     * than the parent's limit.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                result = size;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barHeight = getMeasuredHeight();
        barWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        // The track is scaled to barWidth - thumbWidth so half a thumb overhangs each end;
        // createScaledBitmap throws if that width or seekbarHeight is not positive. Example: 300
        // px of content width and a 20 px thumb give a 280 px track with columns 0..279.
        mSeekBarBg = Bitmap.createScaledBitmap(mSeekBarBg, barWidth - thumbWidth, seekbarHeight, false);
        mSeekBarThumb = Bitmap.createScaledBitmap(mSeekBarThumb, thumbWidth, thumbHeight, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track starts half a thumb right of the padding and is centred vertically, so track
        // column xWidth lies under the thumb centre; when disabled, a grey rectangle of the same
        // size and place replaces the bitmap.
        if (isEnabled()) {
            // draw bitmap background
            canvas.drawBitmap(mSeekBarBg, getPaddingLeft() + thumbWidth / 2, (barHeight - seekbarHeight) / 2, barPaint);
        } else {
            // 绘制不可用状态的背景
            canvas.drawRect(getPaddingLeft() + thumbWidth / 2, (barHeight - seekbarHeight) / 2,
                    getPaddingLeft() - thumbWidth / 2 + barWidth, (barHeight + seekbarHeight) / 2, barBgPaint);
        }

        // Thumb's left edge sits at the padding plus xWidth, centred vertically.
        canvas.drawBitmap(mSeekBarThumb, getPaddingLeft() + xWidth, (barHeight - thumbHeight) / 2, barPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false so a disabled bar does not consume the touch.
        if (!isEnabled()) {
            return false;
        }

        final int action = event.getActionMasked();
        isFromUser = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // isInScrollContainer returns false, so a press starts tracking at once and the
                // thumb jumps to the finger.
                if (isInScrollContainer()) {
                    mTouchDownX = (int) event.getX();
                } else {
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                    attemptClaimDrag();
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsDragging) {
                    trackTouchEvent(event);
                    postInvalidate();
                } else {
                    final float x = event.getY();
                    if (Math.abs(x - mTouchDownX) > mTouchSlop) {
                        onStartTrackingTouch();
                        trackTouchEvent(event);
                        attemptClaimDrag();
                        postInvalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no drag still fires start, changed and finish, in that order.
                if (!mIsDragging) {
                    onStartTrackingTouch();
                    trackTouchEvent(event);
                }
                onStopTrackingTouch(event);
                postInvalidate();
                isFromUser = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel also reports a finish, using the cancel event's x.
                onStopTrackingTouch(event);
                isFromUser = false;
                break;
        }
        // Every event on an enabled bar is consumed, so this view receives the rest of the
        // gesture.
        return true;
    }

    public void setProgress(final float progress) {
        // The runnable runs 1000 ms later and uses barWidth as it is then; with a 280 px track,
        // progress 0.5 gives (int)(0.5 * 279) = 139. No listener is called.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                xWidth = (int) (progress * (barWidth - thumbWidth - marginWidth));
                checkPoint(xWidth);
                postInvalidate();
            }
        }, 1000);
    }

    public float getProgress() {
        // Inverse of setProgress: 139 / 279 is about 0.498, so a round trip can lose a little to
        // truncation.
        return xWidth * 1.0f / (barWidth - thumbWidth - marginWidth);
    }

    private boolean isInScrollContainer() {
        return false;
    }

    /**
     * Marks a drag as active, notifies the listener of the start and shows the pressed state.
     */
    private void onStartTrackingTouch() {
        mIsDragging = true;
        if (mOnColorChangedListener != null) {
            mOnColorChangedListener.onColorChangedStart();
        }
        setPressed(true);
    }

    private void trackTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        checkPoint(x);
        if (mOnColorChangedListener != null) {
            // The colour comes from the middle row of the scaled track at column xWidth, the pixel
            // under the thumb centre.
            mOnColorChangedListener.onColorChanged(xWidth * 1.0f / (barWidth - thumbWidth - marginWidth), mSeekBarBg.getPixel(xWidth, seekbarHeight / 2), isFromUser);
        }
    }

    private void onStopTrackingTouch(MotionEvent event) {
        mIsDragging = false;
        final int x = (int) event.getX();
        checkPoint(x);
        if (mOnColorChangedListener != null) {
            mOnColorChangedListener.onColorChangedFinish(xWidth * 1.0f / (barWidth - thumbWidth - marginWidth), mSeekBarBg.getPixel(xWidth, seekbarHeight / 2), isFromUser);
        }
        setPressed(false);
    }

    /**
     * Asks the parent chain not to intercept the rest of this gesture, so a scrolling parent
     * cannot take over the drag.
     */
    private void attemptClaimDrag() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state lives in this field, which isEnabled reads and which onDraw and
        // onTouchEvent depend on.
        enable = enabled;
        postInvalidate();
    }

    /**
     * 更换ColorBar图片
     *
     * @param bitmap
     */
    public void changeColorBar(final Bitmap bitmap) {
        // Posted so the swap runs on the view's thread after already queued work; a null bitmap is
        // ignored.
        post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    // A bitmap already at the track size is used as is; otherwise a filtered
                    // scaled copy replaces the track, and later colour reads come from it.
                    if (bitmap.getWidth() == barWidth - thumbWidth && bitmap.getHeight() == seekbarHeight) {
                        mSeekBarBg = bitmap;
                    } else {
                        mSeekBarBg = Bitmap.createScaledBitmap(bitmap, barWidth - thumbWidth, seekbarHeight, true);
                    }
                    postInvalidate();
                }
            }
        });
    }

    @Override
    public boolean isEnabled() {
        return enable;
    }

    private void checkPoint(int x) {
        // Example with a 280 px track: x -5 gives 0, x 150 stays 150, x 290 gives 279.
        if (x <= 0) {
            xWidth = 0;
        } else if (x >= barWidth - thumbWidth) {
            xWidth = barWidth - thumbWidth - marginWidth;
        } else {
            xWidth = x;
        }
    }

    /**
     * 回调当前触摸到的颜色值
     *
     * @param listener
     */
    public void setOnColorChangedListener(onColorChangedListener listener) {
        mOnColorChangedListener = listener;
    }

    /**
     * In a normal touch, onColorChangedStart comes first, then onColorChanged for each tracked
     * event, then onColorChangedFinish; color is an ARGB int read from the track bitmap.
     */
    public interface onColorChangedListener {
        void onColorChanged(float progress, int color, boolean isFromUser);

        void onColorChangedStart();

        void onColorChangedFinish(float progress, int color, boolean isFromUser);
    }
}
