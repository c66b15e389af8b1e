package com.soldanix.wifi104.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its width in pixels, background and icon.
 */
public class SwipeMenuItem {

    Drawable background;
    int width;
    int icon;
    /**
     * Kept for a title; no title is set, so only the background and icon are drawn.
     */
    int titleColor;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
