package com.soldanix.base.util;

public class UtilMath {
	/**
	 * 位检查
	 * 
	 * @return 长度为8的数组，索引号为0-7，分别对应值(1/2/4/8/16/32/64/128)
	 */
	public static int[] checkBit(byte bit) {
		// The mask starts at the lowest bit; after seven shifts it becomes negative as a byte, yet
		// still tests the top bit correctly.
		byte b = 0x01;
		int[] status = new int[8];

		for (int i = 0; i < 8; i++) {

			// 位运算
			if ((bit & b) == 0x00)
				status[i] = 0x00;
			else
				status[i] = 0x01;
			b = (byte) (b << 1);
		}

		return status;
	}

	/**
	 * 通过数组计算得到对应的数值
	 * 
	 * @param bit
	 *            数组
	 * @return
	 */
	public static int getInt(int[] bit) {
		int data = 0;
		for (int i = 0; i < bit.length; i++) {
			if (bit[i] == 1)
				data += fact(2, i);
		}

		return data;
	}

	/**
	 * 通过byte得出对应的数字
	 * 
	 * @param bit
	 * @return
	 */
	public static int getInt(byte bit) {
		// Reads the byte as unsigned, e.g. (byte) 0x90 gives 16 + 128 = 144, not -112.
		int[] bits = checkBit(bit);

		int data = 0;
		for (int i = 0; i < bits.length; i++) {
			data += bits[i] * fact(2, i);
		}

		return data;
	}

	/**
	 * 计算幂
	 * 
	 * @param m
	 *            底数
	 * @param p
	 *            指数
	 * @return
	 */
	public static int fact(int m, int p) {
		// A negative exponent yields 1; results past the int range overflow silently.
		int result = 1;
		for (int i = 0; i < p; i++) {
			result *= m;
		}

		return result;
	}
}
