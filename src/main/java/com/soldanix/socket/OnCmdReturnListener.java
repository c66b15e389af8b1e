package com.soldanix.socket;

/**
 * 设备返回命令的监听
 */
public interface OnCmdReturnListener {
	/**
	 * @param data
	 *            the whole reply frame
	 * @param ip
	 *            the device it came from
	 */
	void onCmdReturn(byte[] data, String ip);
}
