package com.soldanix.base.util;

import android.util.Log;

/**
 * 调试信息类, printing through android.util.Log.
 */
public class DebugLog {
	// 调试TAG
	private final static String TAG = "wifi104";

	// 默认开启log
	private static boolean debug = true;

	/**
	 * 打印log信息
	 */
	public static void log(String msg) {
		if (debug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	/**
	 * 打印所有参数, separated by spaces on one line.
	 */
	public static void logAll(Object... objs) {
		if (!debug)
			return;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < objs.length; i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(objs[i]);
		}
		Log.d(TAG, sb.toString());
	}
}
