/*
 * Checks the byte layout of Cmd frames on their own, with no controller involved: the header,
 * address, zone bytes and data of a colour frame, the data length fixed by each frame type, how
 * zone lists become bit masks, and the sequence byte that each new Cmd counts up.
 */
package com.soldanix.wifi104.cmd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame rules every job's frames rest on. */
@RunWith(RobolectricTestRunner.class)
public class CmdTest {

	@Test
	public void colourFrameHasTheLayoutTheControllerParses() {
		// The address is a static setting and goes into bytes 5 to 7 of every later frame.
		Cmd.setAddress(new byte[]{1, 2, 3});
		Cmd cmd = new Cmd(4, 1);
		cmd.setZone(0, 2, 9);
		cmd.setDataUnit(new int[]{0x10, 0x20, 0x30, 0, 0xFF});
		byte[] f = cmd.getCmd();
		// Bytes 8 and 9 are the zone mask (zones 0 and 2 give 0x05, zone 9 gives 0x02); byte 10 is
		// the data length, 5; the frame ends 00 00 EA, for 19 bytes in all.
		byte[] expected = {0x55, (byte) 0xAA, f[2], 4, 1, 1, 2, 3, 0x05, 0x02, 5,
				0x10, 0x20, 0x30, 0, (byte) 0xFF, 0, 0, (byte) 0xEA};
		assertArrayEquals(expected, f);
	}

	@Test
	public void dataLengthFollowsTheType() {
		// Pairs of frame type and data length; a frame is 14 bytes plus its data, so type 10 comes
		// to 38 bytes.
		int[][] lengths = {{1, 5}, {2, 5}, {3, 37}, {4, 2}, {8, 2}, {9, 1}, {10, 24}, {11, 0},
				{14, 3}, {17, 1}, {65, 8}, {66, 9}, {67, 2}, {68, 1}, {69, 1}};
		for (int[] l : lengths) {
			byte[] f = new Cmd(15, l[0]).getCmd();
			assertEquals("type " + l[0], 14 + l[1], f.length);
			assertEquals("type " + l[0], l[1], f[10]);
			assertEquals((byte) 0xEA, f[f.length - 1]);
			assertEquals(0, f[f.length - 2]);
			assertEquals(0, f[f.length - 3]);
		}
	}

	@Test
	public void zoneMasksSplitZonesIntoLowAndHighByte() {
		Cmd cmd = new Cmd(15, 8);
		cmd.setZone(1, 7, 8, 11, 20);
		// Zone n sets bit n: zones 1 and 7 give 0x82 in the low byte, and zones 8 and 11 give 0x09
		// in the high byte; zone 20 appears in neither byte.
		assertEquals((byte) 0x82, cmd.getCmd()[8]);
		assertEquals(0x09, cmd.getCmd()[9]);
		// With no zones, both mask bytes are cleared.
		cmd.setZone();
		assertEquals(0, cmd.getCmd()[8]);
		assertEquals(0, cmd.getCmd()[9]);

		assertArrayEquals(new int[]{0x05, 0x02}, UtilCmd.getZoneStatusData(new int[]{0, 2, 9}));
		// Thirteen zones, 0 to 12, fill the low byte and set 0x0F in the high byte.
		assertArrayEquals(new int[]{0xFF, 0x0F}, UtilCmd.getZoneStatusData(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}));
		assertEquals(5, UtilCmd.getGroupSettingData(new int[]{0, 2, 3}));
	}

	@Test
	public void sequenceByteCountsUpAndWrapsAfter255() {
		int previous = new Cmd(15, 11).getCmd()[2] & 0xFF;
		boolean wrapped = false;
		// 300 frames are more than 256, so the count must pass zero at least once.
		for (int i = 0; i < 300; i++) {
			int seq = new Cmd(15, 11).getCmd()[2] & 0xFF;
			assertEquals((previous + 1) & 0xFF, seq);
			wrapped |= seq == 0;
			previous = seq;
		}
		assertEquals(true, wrapped);
	}
}
