/*
 * Callback that receives the view that fired and its new color value.
 */
package com.soldanix.wifi104.view;

import android.view.View;

public interface OnColorChangedListener {

    /**
     * 颜色变化监听
     *
     * @param view 哪个view触发的监听
     */
    void onColorChanged(View view, int color);

}
