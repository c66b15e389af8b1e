/*
 * Owns one DatagramSocket bound to a local port and shared as a singleton. send turns bytes and a
 * host and port into a packet; send errors are printed and swallowed, so callers get no failure
 * signal. One background thread, started by startReceive, reads datagrams, decodes them to text
 * and passes them with the sender's IP to the current listener. close clears the singleton and
 * closes the socket, which makes the reading loop exit.
 */
package com.soldanix.socket;

import com.soldanix.base.util.DebugLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

public class DatagramSocketConnector {

	public interface ReceiveListener {

		void afterReceive(String ip, String receive) throws InterruptedException;

	}

	private DatagramSocket socket;
	private static DatagramSocketConnector datagramSocketConnector;
	private ReceiveListener receiveListener;

	private DatagramSocketConnector(int port) throws SocketException {
		try {
			if (socket == null || !socket.isConnected()) {
				// Binding fails with SocketException, for example when the port is in use, and
				// that exception reaches the caller of instance.
				socket = new DatagramSocket(port);
			}
		} catch (SocketException e) {
			throw e;
		}

	}

	/**
	 * The port is used only when no connector exists; later calls return the existing socket
	 * whatever port they pass.
	 */
	public static DatagramSocketConnector instance(int port) throws SocketException {
		if (datagramSocketConnector == null) {
			datagramSocketConnector = new DatagramSocketConnector(port);
		}
		DebugLog.log("socket端口为:" + port);
		return datagramSocketConnector;
	}

	/**
	 * One thread per connector, so receiving can be started once for the life of this instance.
	 */
	private Thread receiveThread = new Thread() {
		public void run() {
			receive();
		};
	};

	public void startReceive() {
		if (!receiveThread.isAlive()) {
			receiveThread.start();
		}
	}

	public void send(byte[] datas, SocketAddress address) {
		DebugLog.log(
				socket.isConnected() + "向" + ((InetSocketAddress) address).getAddress() + "_"+((InetSocketAddress) address).getPort() + "发出：" + new String(datas));
		try {
			DatagramPacket dp = new DatagramPacket(datas, datas.length, address);
			 socket.send(dp);
		} catch (SocketException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

	}

	public void send(byte[] datas, String address, int port) {
		// A port outside 0 to 65535 or an unusable address makes the call throw, and the catch
		// below prints and drops that failure too.
		SocketAddress sockAddr = new InetSocketAddress(address, port);
		try {
			send(datas, sockAddr);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void close() {
		datagramSocketConnector = null;
		socket.close();
		socket = null;
	}

	private void receive() {
		while (true) {
			// A new 1048-byte buffer each pass; a longer datagram is cut to the buffer size.
			byte data[] = new byte[1024 + 24];
			DatagramPacket dp = new DatagramPacket(data, data.length);
			try {
				socket.receive(dp);
				// Only the received length is decoded, using the platform default charset.
				String receive = new String(dp.getData(), 0, dp.getLength());
				DebugLog.log("从 " + dp.getAddress() + " 收到：" + receive);
				if (receiveListener != null) {
					try {
						// The field is read for each datagram, so a listener set with
						// setReceiveListener applies from the next one on.
						receiveListener.afterReceive(dp.getAddress().getHostAddress(), receive);
					} catch (Exception e) {
						// A listener that fails on one datagram does not stop the reading of the next.
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any other exception ends the loop for good, including the one raised when close()
				// shuts the socket.
				return;
			}
		}

	}

	public void setReceiveListener(ReceiveListener receiveListener) {
		this.receiveListener = receiveListener;
	}
}
