/*
 * Copies a stream into a file and reads a file back into a byte array; both hold the whole content
 * in memory and report IO failures only through the return value and a printed stack trace.
 */
package com.soldanix.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件相关工具类
 * 
 * 
 * 
 * 
 */
public class UtilFile {

	/**
	 * 保存image图片到本地文件
	 * 
	 * @param is
	 * @param imgPath
	 *            保存路径（包含文件名）
	 * @return
	 */
	public static boolean saveFile(InputStream is, String imgPath) {
		if (is == null)
			return false;

		// mkdirs creates the missing parent folders and also a folder at imgPath itself; the
		// exists/delete step below removes that new, empty folder so a plain file can be created
		// in its place.
		new File(imgPath).mkdirs();

		File file = new File(imgPath);

		try {
			if (file.exists())
				file.delete();
			file.createNewFile();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}

			// false means an existing file is overwritten, not appended to.
			FileOutputStream fos = new FileOutputStream(file, false);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 创建文件夹，链式创建
	 * 
	 * @param path
	 * @return
	 */
	public static boolean createFolder(String path) {
		return new File(path).mkdirs();
	}

	/**
	 * 将文件转换为byte[]
	 * 
	 * @param path
	 * @return
	 */
	public static byte[] convertFileToByte(String path) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = 0;
		byte[] buffer = new byte[1024];
		byte[] data = new byte[0];
		try {
			FileInputStream fis = new FileInputStream(path);
			try {
				while ((len = fis.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}

				data = baos.toByteArray();
			} finally {
				fis.close();
			}
			baos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Stays an empty array when the file is missing or a read fails.
		return data;
	}
}
