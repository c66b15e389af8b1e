/*
 * Sends debug text to Android's info log with an "lxit: " prefix, only while the static debug flag
 * is true; every overload ends in the tagged one.
 */
package com.soldanix.base.util;

import android.util.Log;

/**
 * 调试信息类
 * 
 *
 */
public class O {
	// 调试TAG
	private final static String TAG = "wifi104";

	// 默认开启log
	private static boolean debug = true;

	/**
	 * log信息
	 * 
	 * @param obj需要打印的信息
	 */
	public static void o(Object obj) {
		o(TAG, obj);
	}

	/**
	 * 打印log信息
	 * 
	 * @param tag标签
	 * @param obj需要打印的信息
	 */
	public static void o(String tag, Object obj) {
		if (debug) {
			Log.i(tag, "lxit: " + obj);
		}
	}

	/**
	 * 打印所有信息
	 * 
	 * @param objs可变参数列表
	 */
	public static void o(Object... objs) {
		// A String first argument plus one more binds to the tag overload instead, so o("a", 2)
		// logs 2 under tag "a".
		if (debug) {
			if (objs != null) {
				StringBuffer buffer = new StringBuffer();
				for (Object obj : objs) {
					buffer.append(obj.toString() + "  ---  ");
				}
				o(buffer.toString());
			} else
				o("null");
		}
	}
}
