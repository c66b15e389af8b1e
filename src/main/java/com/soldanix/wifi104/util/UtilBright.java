package com.soldanix.wifi104.util;

public class UtilBright {
	/**
	 * organize the slider value to  a meaningful number which the app should show.
	 */
	public static int convert100(double pro) {
		// Maps raw BRIGHT_MIN..255 onto 5..100. For example, 12 gives 5 and 255 gives 100.
		return  (int) (( pro - Constant.BRIGHT_MIN) / (255 - Constant.BRIGHT_MIN) * 95 + 5);
	}
	
	/**
	 * calculate the value(which increase linear) which will be send to device  by the user shown.
	 */
	public static int convert255(double pro) {
		// For example, 50 gives 127.5, which the cast truncates to 127.
		return   (int) ((pro) * 255.0/ 100.0);
	}
}
