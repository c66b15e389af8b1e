/*
 * Routes TCP reply frames to registered receivers by the action id in each frame. It is one
 * process-wide instance. notifyReceiver can be called from any thread: it wraps the bytes and
 * sender IP and posts them to a Handler, so matching and listener calls run on the looper thread
 * that created the notifier. Byte 4 of each frame selects the receivers, and every receiver with
 * that id is called.
 */
package com.soldanix.socket;

import android.os.Handler;
import android.os.Message;

import com.soldanix.base.util.DebugLog;
import com.soldanix.base.util.UtilMath;

import java.util.ArrayList;
import java.util.List;

public class CmdResultNotifier {

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			IpAndBaytes ipAndBaytes = (IpAndBaytes) msg.obj;
			byte[] result = ipAndBaytes.bytes;
			// A frame of four bytes or fewer has no byte 4, so it is dropped without notifying
			// anyone or logging.
			if (result.length <= 4) {
				return;
			}
			int cmdID = UtilMath.getInt(result[4]);
			// The whole frame goes to every receiver whose action id matches, so one frame can
			// reach several listeners.
			for (int i = 0; i < receivers.size(); i++) {
				if (receivers.get(i).getActionId() == cmdID) {
					receivers.get(i).getResultListener().onCmdReturn(result, ipAndBaytes.ip);
				}
			}
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < result.length; i++) {
				String temp = Integer.toHexString(UtilMath.getInt(result[i]));
				// A one-digit hex value gets a leading zero so each byte logs as two digits plus a
				// space.
				if (temp.length() == 1) {
					temp = "0" + temp;
				}
				s.append(temp + " ");
			}
			DebugLog.log("get -- " + s.toString());
		}

	};

	private static CmdResultNotifier notifier;
	private List<CmdReceiver> receivers = new ArrayList<CmdReceiver>();
	private List<Byte> bytes = new ArrayList<Byte>();

	public static CmdResultNotifier instance() {
		if (notifier == null) {
			notifier = new CmdResultNotifier();
		}
		return notifier;
	}

	private CmdResultNotifier() {

	}

	public void addCmdReceiver(CmdReceiver receiver) {
		receivers.add(receiver);
	}

	public void removeCmdReceiver(CmdReceiver receiver) {
		receivers.remove(receiver);
	}

	public void removeCmdReceiver(int actionId) {
		for (int i = 0; i < receivers.size(); i++) {
			if (receivers.get(i).getActionId() == actionId) {
				receivers.remove(i);
				// Stepping back keeps the index on the element that shifted into this slot, so
				// adjacent matches are all removed.
				i--;
			}
		}
	}

	public void removeCmdReceiver(OnCmdReturnListener listener) {
		for (int i = 0; i < receivers.size(); i++) {
			// Listeners are compared by identity, and every receiver that holds this listener is
			// removed.
			if (receivers.get(i).getResultListener() == listener) {
				receivers.remove(i);
				i--;
			}
		}
	}

	public void notifyReceiver(byte[] bytes, String ip) {

		IpAndBaytes ipAndBaytes = new IpAndBaytes();
		ipAndBaytes.bytes = bytes;
		ipAndBaytes.ip = ip;
		// Only the handler's thread touches the receiver list when dispatching.
		handler.sendMessage(handler.obtainMessage(0, ipAndBaytes));
	}

	class IpAndBaytes {
		String ip;
		byte[] bytes;
	}
}
