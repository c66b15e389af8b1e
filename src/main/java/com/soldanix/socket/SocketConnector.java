/*
 * Keeps one TCP connection to one device and the queue of frames waiting for a reply. send only
 * queues a frame; the ResendDevice thread writes the frame at the head through resendMsg every 150
 * ms, up to ten times, until a reply removes it. connect opens the socket with a timeout and
 * starts a reader thread that hands each read to the shared CmdResultNotifier and then to
 * removeMsg. When ten resends pass without any reply, disconnect reports the IP to the listener.
 */
package com.soldanix.socket;

import com.soldanix.base.util.DebugLog;
import com.soldanix.base.util.UtilMath;
import com.soldanix.wifi104.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

class SocketConnector {

	/**
	 * Its resend thread starts as soon as this SocketConnector is constructed and keeps running
	 * afterwards.
	 */
	ResendDevice resendDevice = new ResendDevice() {
		@Override
		public void resendMsg(byte[] bytes) {

			StringBuffer s = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				String temp = Integer.toHexString(UtilMath.getInt(bytes[i]));
				if (temp.length() == 1) {
					temp = "0" + temp;
				}
				s.append(temp + " ");
			}
			DebugLog.log(s.toString());

			try {
				// Reconnects lazily with the last ip and port that connect stored.
				if (socket == null || !socket.isConnected()) {
					connect(ip, port);
				}
				if (outputStream == null) {
					outputStream = socket.getOutputStream();
				}
				DebugLog.log(
						socket.isClosed() + " send to" + socket.getRemoteSocketAddress() + "_" + socket.getPort() + ": " + s.toString());
				outputStream.write(bytes);
				outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					// After a write failure the socket is reopened; the frame stays queued and is
					// written again on the next tick if it still has tries left.
					close();
					connect(ip, port);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		@Override
		public void disconnect() {
			// Runs on the resend thread, once per resend from the tenth unanswered one on.
			if (socketDisconnectListener != null) {
				socketDisconnectListener.disconnect(ip);
			}
		}
	};

	public interface SocketDisconnectListener {

		void disconnect(String ip);

	}

	/**
	 * Connect timeout in milliseconds, so connect can block for up to 12.8 seconds.
	 */
	private final int TIME_OUT = 12800;

	private InputStream inputStream;
	private OutputStream outputStream;
	private CmdResultNotifier cmdResultNotifier;

	private Socket socket;
	private String ip;
	private int port;

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Ends once the socket is closed or a read throws; close() from another thread makes
			// the blocked read throw.
			while (socket != null && socket.isConnected() && !socket.isClosed() && !socket.isInputShutdown()) {
				try {
					tryToGetInputStream();
				} catch (IndexOutOfBoundsException e1) {
					e1.printStackTrace();
					break;// 数组越界
				} catch (Exception e2) {
					e2.printStackTrace();
					break;
				}
			}
		}
	};

	public SocketConnector() {
		cmdResultNotifier = CmdResultNotifier.instance();
	}

	public void connect(String ip, int port) throws UnknownHostException, IOException {

		// A socket stays in place until close() clears the field, and only then does connect open
		// a new one with the given ip and port.
		if (socket != null) {
			return;
		}
		if (socket != null && !socket.isConnected()) {
			socket.close();
		}
		this.ip = ip;
		this.port = port;
		SocketAddress socketAddress = new InetSocketAddress(ip, port);
		socket = new Socket();
		socket.connect(socketAddress, TIME_OUT);
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
		// Each successful connect starts its own reader thread on the new socket.
		new Thread(runnable).start();

	}

	/** 可以是命令重发，也可以是参数设置重发，重发参数是一整帧信息 */
	public void send(byte[] bytes) {
		System.out.println("hhhhjjjj" + StringUtils.btye2Str3(bytes));
		// Returns before any byte is written; the resend thread does the writing.
		resendDevice.addResendMsg(bytes);
	}

	public void close() throws IOException {
		if (socket == null) {
			return;
		}
		// Cleared so the next resend takes the streams of the new socket.
		outputStream = null;
		inputStream = null;

		if (!socket.isClosed()) {
			socket.close();
		}

		socket = null;
	}

	private void tryToGetInputStream() throws IOException, IndexOutOfBoundsException {
		// 阻塞读取输入流
		byte[] readBytes = new byte[128];
		int length = inputStream.read(readBytes);
		if (length < 0) {
			// The device closed its end: closing ours ends the reader, and the next write reconnects.
			socket.close();
		}
		if (length > 0) {
			byte[] bytes = new byte[length];
			System.arraycopy(readBytes, 0, bytes, 0, length);
			// Listeners are notified before the queued frame is removed.
			cmdResultNotifier.notifyReceiver(bytes, ip);
			resendDevice.removeMsg(bytes);

			StringBuffer s = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				String temp = Integer.toHexString(UtilMath.getInt(bytes[i]));
				if (temp.length() == 1) {
					temp = "0" + temp;
				}
				s.append(temp + " ");
			}
			DebugLog.log("get -gg- " + s.toString());
		}

	}

	public CmdResultNotifier getCmdResultNotifier() {
		return cmdResultNotifier;
	}

	private SocketDisconnectListener socketDisconnectListener;

	public void setSocketDisconnectListener(SocketDisconnectListener listener) {
		this.socketDisconnectListener = listener;
	}

}
