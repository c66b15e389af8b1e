package com.soldanix.wifi104.util;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DensityUtils {

	/**
	 * dp转px, rounded to the nearest pixel
	 */
	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
