/*
 * Draws a horizontal slider whose progress runs from 0 to 100: a light grey track, the part up to
 * the thumb in thumbColor, and a round thumb. The thumb grows and switches to pressedColor while
 * dragged. Touches set the progress from the finger's x between two track ends inset by the thumb
 * radius. An optional listener hears when tracking starts, when the value changes and when it
 * stops. Only touch sets progress, so it starts at 0.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Slider with progress 0..100 that follows the touch along its width, drawn as a track and a round
 * thumb. With setCanPull(false) touches do not move it.
 */
public class DiscreteSeekBar extends View {

    private int progress;
    private boolean canPull = true;
    /**
     * True from ACTION_DOWN until UP or CANCEL. onDraw uses it to enlarge and recolour the thumb.
     */
    private boolean tracking;
    private int thumbColor = Color.GRAY;
    private int pressedColor = Color.GRAY;
    private float thumbRadius;
    private Paint trackPaint;
    private Paint thumbPaint;
    private OnProgressChangeListener mProgressChangeListener;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp. At density 2 the thumb radius is 20 px and the track line is 6 px wide.
        thumbRadius = 10 * density;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStrokeWidth(3 * density);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The thumb and the filled part of the track use thumbColor; the thumb uses pressedColor while
     * it is dragged.
     */
    public void setThumbColor(int thumbColor, int pressedColor) {
        this.thumbColor = thumbColor;
        this.pressedColor = pressedColor;
        invalidate();
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mProgressChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is three radii plus vertical padding, e.g. 60 px plus padding at
        // density 2. The wanted width is ten radii. resolveSize lets the parent's spec limit or
        // override both.
        int height = (int) (thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize((int) (thumbRadius * 10), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackLeft() {
        // Inset by one radius so the thumb at 0 or 100 is drawn wholly inside the padding.
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        // max keeps right from falling to the left of left when the view is narrower than two
        // radii plus padding, so the line never runs backwards.
        float right = Math.max(left, trackRight());
        float centerY = getHeight() / 2f;
        // E.g. left 20, right 220, progress 50: x = 20 + 200 * 50 / 100 = 120.
        float x = left + (right - left) * progress / 100f;
        trackPaint.setColor(Color.LTGRAY);
        canvas.drawLine(left, centerY, right, centerY, trackPaint);
        trackPaint.setColor(thumbColor);
        canvas.drawLine(left, centerY, x, centerY, trackPaint);
        thumbPaint.setColor(tracking ? pressedColor : thumbColor);
        // The thumb is drawn at 70% of its radius at rest and at full size while dragged.
        canvas.drawCircle(x, centerY, tracking ? thumbRadius : thumbRadius * 0.7f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull || !isEnabled()) {
            // Returning false leaves the touch to the parent, and no listener call happens.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Keeps a scrolling parent from taking over the gesture in the middle of a
                    // drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (mProgressChangeListener != null) {
                    mProgressChangeListener.onStartTrackingTouch(this);
                }
                trackTouch(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only UP applies its final x. CANCEL leaves the last tracked value in place.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    trackTouch(event.getX());
                }
                tracking = false;
                if (mProgressChangeListener != null) {
                    mProgressChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Redraws after every handled event so the thumb size and colour follow tracking.
        invalidate();
        return true;
    }

    /**
     * Sets the progress from a touch at x and reports it when it changed: the track's left end is
     * 0 and its right end 100.
     */
    private void trackTouch(float x) {
        // At least 1, so a track with no width does not divide by zero.
        float span = Math.max(1, trackRight() - trackLeft());
        // E.g. track from 20 to 220 and a touch at 170: 150 * 100 / 200 = 75. Touches past either
        // end are clamped on the next line.
        int value = Math.round((x - trackLeft()) * 100 / span);
        value = Math.max(0, Math.min(100, value));
        // The listener fires only on a change, so movement within one step reports nothing.
        if (value != progress) {
            progress = value;
            if (mProgressChangeListener != null) {
                // fromUser is always true, since only touches set the progress.
                mProgressChangeListener.onProgressChanged(this, value, true);
            }
        }
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
