package com.soldanix.socket;

/**
 * Holds up to 5 unacknowledged frames. The thread resends the head frame every 150 ms until a
 * reply with the same byte 2 removes it.
 */
public abstract class ResendDevice {

	class Msg {
		int count;
		byte[] bytes;
	}

	private final int MAX_COUNT = 10;
	private Msg[] msgs = new Msg[5];
	private final int INTERVAL = 150;

	private final int SEQUENCE_NUMBER = 2;

	public int sendCount = 0;

	/**
	 * Started by the constructor and loops until interrupted. Every subclass instance owns one such
	 * thread. The queue is changed only under the instance's lock, as replies and new frames come
	 * from other threads.
	 */
	Thread thread = new Thread() {
		@Override
		public void run() {
			while (true) {
				Msg msg;
				synchronized (ResendDevice.this) {
					msg = msgs[0];
					if (msg != null) {
						// The count is incremented before sending. The head is removed when it
						// reaches 10, but that 10th send still happens, so each frame goes out at
						// most 10 times.
						msg.count++;
						if (msg.count >= MAX_COUNT) {
							for (int i = 0; i < msgs.length - 1; i++) {
								msgs[i] = msgs[i + 1];
							}
							msgs[msgs.length - 1] = null;
						}
					}
				}
				if (msg != null) {
					sendCount++;
					// The counter is shared across frames and is reset only by removeMsg. Once it
					// reaches 10, disconnect() is called on every tick while a frame is queued.
					if (sendCount >= MAX_COUNT) {
						disconnect();
					}
					System.out.println("@@@");
					resendMsg(msg.bytes);
				}
				try {
					sleep(INTERVAL);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	};

	public abstract void resendMsg(byte[] bytes);

	public abstract void disconnect();

	public ResendDevice() {
		thread.start();
	}

	/**
	 * Slots are filled contiguously from index 0, so the first null marks the end of the queue.
	 */
	public synchronized void addResendMsg(byte[] bytes) {
		int lastIndex = -1;
		for (int i = 0; i < msgs.length; i++) {
			if (msgs[i] == null) {
				break;
			}
			lastIndex = i;
		}

		Msg msg = new Msg();
		msg.count = 0;
		msg.bytes = bytes;
		if (lastIndex == -1) {
			msgs[0] = msg;
			System.out.println("hhhhh" + bytes);
		} else {

			Msg lastMsg = msgs[lastIndex];
			boolean isIdentical = true;

			// Compares bytes 3 to 9 and skips the sequence byte at index 2. Both frames need at
			// least 10 bytes. A match replaces the last entry, and its count restarts at 0.
			for (int i = SEQUENCE_NUMBER + 1; i < 10; i++) {
				if (lastMsg.bytes[i] != msg.bytes[i]) {
					isIdentical = false;
					break;
				}
			}
			if (isIdentical) {
				msgs[lastIndex] = msg;
			} else {

				// When the queue is full, the oldest frame is dropped to make room.
				if (lastIndex == msgs.length - 1) {
					for (int i = 0; i < msgs.length - 1; i++) {
						msgs[i] = msgs[i + 1];
					}
					msgs[msgs.length - 1] = msg;
				} else {
					msgs[lastIndex + 1] = msg;
				}
			}
		}
	}

	public synchronized void removeMsg(byte[] bytes) {
		// Any reply resets the disconnect counter, even one that matches no queued frame.
		sendCount = 0;
		for (int i = 0; i < msgs.length; i++) {
			if (msgs[i] == null) {
				break;
			}
			Msg msg = msgs[i];
			// Replies are matched on byte 2 only, and only the first matching frame is removed.
			// A reply shorter than 3 bytes matches none.
			if (bytes.length > 2 && bytes[2] == msg.bytes[2]) {
				for (int j = i; j < msgs.length - 1; j++) {
					msgs[j] = msgs[j + 1];
				}
				msgs[msgs.length - 1] = null;
				break;
			}
		}
	}

}
