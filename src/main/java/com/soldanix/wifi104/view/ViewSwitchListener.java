package com.soldanix.wifi104.view;

import android.view.View;

/**
 * Notifies a listener with the view that became current and its index.
 */
public interface ViewSwitchListener {

	/**
	 * 视图切换时回调
	 * 
	 * @param view
	 * @param index
	 */
	public void onSwitched(View view, int index);
}
