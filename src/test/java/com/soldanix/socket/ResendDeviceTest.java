/*
 * Drives ResendDevice through a subclass whose resendMsg and disconnect do nothing, and reads its
 * private msgs array by reflection to see which sequence bytes are queued. Each test checks one
 * rule of addResendMsg or removeMsg: replacement, dropping the oldest, acknowledging, and
 * concurrent use.
 */
package com.soldanix.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;

/** The resend queue that holds every frame until the controller acknowledges it. */
public class ResendDeviceTest {

	private final ResendDevice device = new ResendDevice() {
		@Override
		public void resendMsg(byte[] bytes) {
		}

		@Override
		public void disconnect() {
		}
	};

	private static byte[] frame(int seq, int type) {
		// Only byte 2, read back as the sequence, and byte 4, the type, vary; all other bytes are
		// fixed.
		return new byte[]{0x55, (byte) 0xAA, (byte) seq, 4, (byte) type, 1, 2, 3, 1, 0, 0, 0, 0, (byte) 0xEA};
	}

	private int[] queuedSequences() throws Exception {
		Field f = ResendDevice.class.getDeclaredField("msgs");
		f.setAccessible(true);
		ResendDevice.Msg[] msgs = (ResendDevice.Msg[]) f.get(device);
		int[] seqs = new int[msgs.length];
		for (int i = 0; i < msgs.length; i++) {
			// An empty slot reads as -1.
			seqs[i] = msgs[i] == null ? -1 : msgs[i].bytes[2];
		}
		return seqs;
	}

	@Test
	public void aFrameEqualToTheLastInBytes3To9ReplacesIt() throws Exception {
		device.addResendMsg(frame(1, 1));
		// Frames 2 and 3 differ only in byte 2, so the later one replaces the earlier. Frame 1
		// differs at byte 4 and stays.
		device.addResendMsg(frame(2, 8));
		device.addResendMsg(frame(3, 8));
		assertEquals(1, queuedSequences()[0]);
		assertEquals(3, queuedSequences()[1]);
		assertEquals(-1, queuedSequences()[2]);
	}

	@Test
	public void theOldestIsDroppedWhenFiveAreQueued() throws Exception {
		for (int i = 1; i <= 6; i++) {
			// Six different types, so no frame replaces another and only the count limit applies;
			// slot 0 ends up holding sequence 2.
			device.addResendMsg(frame(i, i));
		}
		int[] seqs = queuedSequences();
		for (int i = 0; i < 5; i++) {
			assertEquals(i + 2, seqs[i]);
		}
	}

	@Test
	public void aReplyRemovesTheFirstFrameWithItsSequenceByte() throws Exception {
		device.addResendMsg(frame(1, 1));
		device.addResendMsg(frame(2, 2));
		device.addResendMsg(frame(3, 3));
		// The reply's byte 2 matches sequence 2, and the later frame moves up into slot 1.
		device.removeMsg(frame(2, 0x82));
		int[] seqs = queuedSequences();
		assertEquals(1, seqs[0]);
		assertEquals(3, seqs[1]);
		assertEquals(-1, seqs[2]);
		// No queued frame carries sequence 9, so the queue is left unchanged.
		device.removeMsg(frame(9, 0x89));
		assertEquals(3, queuedSequences()[1]);
	}

	@Test
	public void framesQueuedAndAcknowledgedFromTwoThreadsLeaveNoneBehind() throws Exception {
		final Throwable[] failure = new Throwable[1];
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			final int type = t + 1;
			threads[t] = new Thread() {
				@Override
				public void run() {
					try {
						for (int i = 0; i < 200000; i++) {
							// Each thread gets its own 50 sequences, for example 100..149 for type
							// 2, so no thread's reply can remove another thread's frame.
							int seq = type * 50 + i % 50;
							device.addResendMsg(frame(seq, type));
							// The reply type sets bit 0x80 on the frame's type, as the
							// acknowledgements in the test above do.
							device.removeMsg(frame(seq, type | 0x80));
						}
					} catch (Throwable e) {
						failure[0] = e;
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertNull(failure[0]);
		assertArrayEquals(new int[]{-1, -1, -1, -1, -1}, queuedSequences());
	}
}
