/*
 * Callback that reports only success or failure and carries no data.
 */
package com.soldanix.wifi104.timing;

public interface SynTimeListener {
	void onOk();
	void onFailde();
}
