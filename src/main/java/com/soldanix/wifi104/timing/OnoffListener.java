/*
 * Success/failure callback; its isOk field is implicitly public, static and final.
 */
package com.soldanix.wifi104.timing;

public interface OnoffListener {
	boolean isOk=false;
	void onOk();
	void onFailde();
}
