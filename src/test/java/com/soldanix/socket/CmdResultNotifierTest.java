/*
 * Checks on the shared CmdResultNotifier instance that a reply goes to every receiver registered
 * for its type and to no other, and that receivers can be removed by listener or by type.
 */
package com.soldanix.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies reach the receivers of their type (byte 4) on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class CmdResultNotifierTest {

	/**
	 * Collects name@ip in the order the replies are delivered.
	 */
	private final List<String> heard = new ArrayList<String>();

	private OnCmdReturnListener listener(final String name) {
		return new OnCmdReturnListener() {
			@Override
			public void onCmdReturn(byte[] data, String ip) {
				heard.add(name + "@" + ip);
			}
		};
	}

	private void reply(int type) {
		// Only byte 4 varies between replies. Idling the main looper runs the main-thread
		// deliveries before the assertions.
		CmdResultNotifier.instance().notifyReceiver(new byte[]{0x55, (byte) 0xAA, 0, 15, (byte) type, 0, 0, 0}, "10.0.0.9");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aReplyReachesEveryReceiverOfItsTypeOnly() {
		CmdResultNotifier notifier = CmdResultNotifier.instance();
		OnCmdReturnListener a = listener("a");
		notifier.addCmdReceiver(new CmdReceiver(0x8B, a));
		notifier.addCmdReceiver(new CmdReceiver(0x8B, listener("b")));
		notifier.addCmdReceiver(new CmdReceiver(0x89, listener("c")));
		reply(0x8B);
		assertEquals("[a@10.0.0.9, b@10.0.0.9]", heard.toString());

		heard.clear();
		notifier.removeCmdReceiver(a);
		reply(0x8B);
		assertEquals("[b@10.0.0.9]", heard.toString());

		heard.clear();
		notifier.removeCmdReceiver(0x8B);
		reply(0x8B);
		reply(0x89);
		assertEquals("[c@10.0.0.9]", heard.toString());
		// The notifier is a shared instance, so the last receivers are removed to leave none
		// behind for other tests.
		notifier.removeCmdReceiver(0x89);
	}
}
