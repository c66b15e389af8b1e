/*
 * Callback pair, both with no arguments, for finger-down and finger-up events.
 */
package com.soldanix.wifi104.view;

public interface OnFingerChangedListener {
  void onFingerUp();

  void onFingerDown();
}
