/*
 * Draws a row of equal-width colour strips, one for each Paint in colors, from left to right.
 * initColor replaces the whole list, setColor grows it by padding with black, and removeColor
 * clears a slot to black and then trims all trailing black entries. getColors returns a new list
 * of the ARGB values, and onSizeChanged records the size that onDraw divides.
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

public class ColorShower extends View {

    private List<Paint> colors;
    private int viewWidth, viewHeight;

    public ColorShower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ColorShower(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorShower(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        colors = new ArrayList<Paint>();
    }

    public void initColor(List<Integer> argbList) {
        colors.clear();
        for (int argb : argbList) {
            Paint p = new Paint();
            p.setColor(argb);
            p.setAntiAlias(true);
            colors.add(p);
        }
        invalidate();
    }

    public void setColor(int index, int argb) {
        // Example: with 3 colours, setColor(5, c) adds black entries at 3 and 4, then c at 5.
        if (index >= colors.size()) {
            int offset = index - colors.size();
            for (int i = 0; i < offset; i++) {
                Paint p = new Paint();
                p.setColor(Color.BLACK);
                colors.add(p);
            }

            Paint p = new Paint();
            p.setColor(argb);
            colors.add(p);
        } else {
            colors.get(index).setColor(argb);
        }
        invalidate();
    }

    public void removeColor(int pos) {
        // Removing the last entry drops it; an earlier one is set to black so later positions keep
        // their index; an index past the end changes nothing before the trim.
        if (pos == colors.size() - 1) {
            colors.remove(pos);
        } else if (pos < colors.size()) {
            colors.get(pos).setColor(Color.BLACK);
        }
        // Trims from the end while entries are black, so a colour set to Color.BLACK at the tail
        // is removed too.
        for (int i = colors.size() - 1; i >= 0; i--) {
            if (Color.BLACK == colors.get(i).getColor()) {
                colors.remove(i);
            } else {
                break;
            }
        }
        invalidate();
    }

    public List<Integer> getColors() {
        List<Integer> dataArgb = new ArrayList<Integer>();
        for (Paint p : colors) {
            dataArgb.add(p.getColor());
        }
        return dataArgb;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int colorSize = colors.size();
        for (int i = 0; i < colorSize; i++) {
            // Strip width uses integer division: 100 px and 3 colours give 33 px strips at 0, 33
            // and 66, leaving the last pixel undrawn. With no colours the loop does not run, so
            // nothing is divided by zero.
            canvas.drawRect(viewWidth / colorSize * i, 0, viewWidth / colorSize * i + viewWidth / colorSize, viewHeight, colors.get(i));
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
