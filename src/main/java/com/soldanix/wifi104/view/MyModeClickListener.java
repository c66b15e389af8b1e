/*
 * Callback with a single no-argument method, modeClick, for mode clicks.
 */
package com.soldanix.wifi104.view;

public interface MyModeClickListener {
    void modeClick();
}
