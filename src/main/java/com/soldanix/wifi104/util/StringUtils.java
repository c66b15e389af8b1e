package com.soldanix.wifi104.util;

/**
 * 字节/字符串转换
 */
public class StringUtils {

	/**
	 * 字节数组转16进制字符串: two lower-case digits a byte, no separator, so byte i is
	 * substring(2 * i, 2 * i + 2). E.g. {0x0F, (byte) 0xA1} gives "0fa1".
	 */
	public static String btye2Str(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0x0F, 16));
			sb.append(Character.forDigit(b & 0x0F, 16));
		}
		return sb.toString();
	}

	/**
	 * 字节数组转16进制字符串, for logs: upper case, a space between bytes, e.g. "55 AA 00".
	 */
	public static String btye2Str3(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 3);
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * 16进制字符串转2进制字符串: 8 digits a byte, zero-padded, highest bit first. E.g. "84"
	 * gives "10000100", "7f" gives "01111111".
	 */
	public static String hexString2binaryString(String hex) {
		StringBuilder sb = new StringBuilder(hex.length() * 4);
		for (int i = 0; i < hex.length(); i += 2) {
			int b = Integer.parseInt(hex.substring(i, i + 2), 16);
			String bin = Integer.toBinaryString(b | 0x100);
			sb.append(bin.substring(1));
		}
		return sb.toString();
	}
}
