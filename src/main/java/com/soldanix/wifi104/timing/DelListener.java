/*
 * Callback that reports success or failure and carries no data.
 */
package com.soldanix.wifi104.timing;

public interface DelListener {
	void onOk();
	void onFailde();
}
