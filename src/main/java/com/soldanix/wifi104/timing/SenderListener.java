/*
 * Four no-argument callbacks, paired as success and failure for two outcomes.
 */
package com.soldanix.wifi104.timing;

public interface SenderListener {
	void onoffOk();
	void onoffFailde();
	void delOk();
	void delFailde();
}
