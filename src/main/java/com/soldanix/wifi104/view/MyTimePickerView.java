package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of texts ("00".."23", "00".."59"). The item in the middle is the selection; a
 * vertical drag moves through the items, wrapping around, and the selection is reported when the
 * finger lifts.
 */
public class MyTimePickerView extends View {

    /**
     * Items drawn above and below the middle one.
     */
    private static final int SIDE_ITEMS = 2;

    private List<String> data = new ArrayList<>();
    private int selected;
    /**
     * How far the items are dragged from their rest place, less than half an item either way.
     */
    private float moveOffset;
    private float lastY;
    private Paint paint;
    private float maxTextSize;
    private float minTextSize;
    private onSelectListener mSelectListener;

    public MyTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        selected = 0;
        moveOffset = 0;
        invalidate();
    }

    /**
     * Puts the item at index in the middle; nothing is reported to the listener.
     */
    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
        }
        moveOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * A fifth of the height, so five items show; 40dp before the view has a size.
     */
    private float itemHeight() {
        if (getHeight() > 0) {
            return getHeight() / (2f * SIDE_ITEMS + 1);
        }
        return 40 * getResources().getDisplayMetrics().density;
    }

    private int wrap(int index) {
        int size = data.size();
        return ((index % size) + size) % size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        // One extra item each side fills the gap left while dragging.
        for (int i = -SIDE_ITEMS - 1; i <= SIDE_ITEMS + 1; i++) {
            float y = centerY + i * itemHeight + moveOffset;
            // 1 in the middle, 0 at the edge: the middle item is the biggest and darkest.
            float scale = Math.max(0, 1 - Math.abs(y - centerY) / (centerY > 0 ? centerY : itemHeight));
            paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
            paint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = y - (fm.ascent + fm.descent) / 2;
            canvas.drawText(data.get(wrap(selected + i)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveOffset += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                // Dragging down brings the item above into the middle, dragging up the one below.
                while (moveOffset > itemHeight / 2) {
                    selected = wrap(selected - 1);
                    moveOffset -= itemHeight;
                }
                while (moveOffset < -itemHeight / 2) {
                    selected = wrap(selected + 1);
                    moveOffset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveOffset = 0;
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mSelectListener != null) {
                    mSelectListener.onSelect(data.get(selected));
                }
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
