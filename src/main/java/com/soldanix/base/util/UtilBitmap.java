package com.soldanix.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片相关工具类
 */
public class UtilBitmap {

	/**
	 * 读取本地图片, sampled down by a power of two while it stays at least w x h (no sampling when
	 * w or h is 0, e.g. a view not measured yet).
	 * 
	 * @return null for a null path, a missing file or a file that does not decode
	 */
	public static Bitmap getBitmap(String path, int w, int h) {
		if (path == null || !new File(path).isFile())
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int sample = 1;
		if (w > 0 && h > 0) {
			while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h)
				sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
