/*
 * Draws a custom mode swatch as equal-width vertical stripes, one per color, over its background
 * drawable. setColor turns the colors into anti-aliased paints and requests a redraw. getColors
 * reads the colors back in order, and onSizeChanged records the size that onDraw splits.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soldanix.wifi104.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义情景模式背景，可以编辑的
 */
public class ModeCustomItem extends ImageView {

    private List<Paint> paints;
    /**
     * Kept as an int so stripe widths come from integer division in onDraw.
     */
    private int viewWidth;
    private float viewHeight;

    public ModeCustomItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ModeCustomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ModeCustomItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        paints = new ArrayList<>();
        setBackgroundResource(R.drawable.custom_item);
    }

    public void setColor(List<Integer> colors) {
        paints.clear();
        for (int color : colors) {
            Paint paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            paints.add(paint);
        }
        invalidate();
    }

    public List<Integer> getColors() {
        List<Integer> colors = new ArrayList<>();
        for (Paint paint : paints) {
            colors.add(paint.getColor());
        }
        return colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = paints.size();
        // An empty color list draws no stripes, leaving only the background.
        for (int i=0; i<size; i++) {
            if (i != size - 1) {
                canvas.drawRect(viewWidth / size * i, 0, viewWidth / size * i + viewWidth / size, viewHeight, paints.get(i));
            } else {
                // The last stripe runs to the full width to absorb rounding: at width 100 with
                // three colors, the stripes span 0–33, 33–66 and 66–100.
                canvas.drawRect(viewWidth / size * i, 0, viewWidth, viewHeight, paints.get(i));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        invalidate();
    }
}
