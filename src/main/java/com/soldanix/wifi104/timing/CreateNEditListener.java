/*
 * Result callback for createOrEditTiming; onOk gets the raw reply bytes.
 */
package com.soldanix.wifi104.timing;

public interface CreateNEditListener {
	void onOk(byte[] rs);
	void onFailde();
}
