/*
 * Keeps one SocketConnector per device IP and is shared as a singleton. connect creates and
 * registers a connector the first time an IP is used and opens it on the calling thread. send runs
 * an AsyncTask that queues the frame on that IP's connector, or reports the IP as disconnected
 * when no connector exists. Command listeners go to the shared CmdResultNotifier, keyed by action
 * id. One forwarding listener relays every connector's disconnect to the manager listener.
 */
package com.soldanix.socket;

import android.os.AsyncTask;

import com.soldanix.base.util.DebugLog;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SocketManager {

	private static SocketManager socketManager;
	private Map<String, SocketConnector> socketConnectorMap;
	private CmdResultNotifier cmdResultNotifier;
	private SocketManagerDisconnectListener socketManagerDisconnectListener;

	public interface SocketManagerDisconnectListener {

		void disconnect(String ip);

	}

	/**
	 * Shared by all connectors; it reads the manager listener at call time, so setting it later
	 * still takes effect.
	 */
	SocketConnector.SocketDisconnectListener SocketDisconnectListener = new SocketConnector.SocketDisconnectListener() {

		@Override
		public void disconnect(String ip) {
			if (socketManagerDisconnectListener != null) {
				socketManagerDisconnectListener.disconnect(ip);
			}
		}
	};

	private SocketManager() {
		// The connect thread and the send tasks use the map at once.
		socketConnectorMap = Collections.synchronizedMap(new HashMap<String, SocketConnector>());
		cmdResultNotifier = CmdResultNotifier.instance();
	}

	public static SocketManager instance() {
		if (socketManager == null) {
			socketManager = new SocketManager();
		}
		return socketManager;
	}

	/**
	 * 
	 * @param ip
	 * @param port
	 * @return 返回true表示连接完成
	 */
	public boolean connect(String ip, int port) {
		DebugLog.log("connect: "+ip+"_"+port);
		// The entry stays in the map after a failed connect, so later sends queue on it and its
		// resend thread retries the connection.
		SocketConnector socketConnector = socketConnectorMap.get(ip);
		if (socketConnector == null) {
			socketConnector = new SocketConnector();
			socketConnectorMap.put(ip, socketConnector);
			socketConnector.setSocketDisconnectListener(SocketDisconnectListener);
		}
		try {
			// Blocks up to the connector's 12800 ms timeout, so this belongs off the UI thread.
			socketConnector.connect(ip, port);
			return true;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void send(byte[] bytes, String ip) {
		SenderTask task = new SenderTask();
		task.data = bytes;
		task.address = ip;
		// The task reads data and address from its fields; the array passed to execute is not
		// used.
		task.execute(bytes);
		
	}

	private class SenderTask extends AsyncTask<byte[], Integer, String> {


		String address;
		byte[] data;
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(byte[]... params) {

			// Runs on the AsyncTask background thread; the connector only queues the frame, so
			// this returns quickly.
			SocketConnector socketConnector = socketConnectorMap.get(address);
			if (socketConnector != null) {
				socketConnector.send(data);
			} else if (socketManagerDisconnectListener != null) {

				socketManagerDisconnectListener.disconnect(address);
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {

		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {

		}
		
		@Override
		protected void onCancelled() {

		}

	}

	/**
	 * The action id is compared with byte 4 of each reply, and the listener is called on the
	 * notifier's handler thread.
	 */
	public void addCmdListener(int actionId, OnCmdReturnListener listener) {
		CmdReceiver receiver = new CmdReceiver(actionId, listener);
		cmdResultNotifier.addCmdReceiver(receiver);
	}

	public void removeCmdListener(int actionId) {
		cmdResultNotifier.removeCmdReceiver(actionId);
	}

	public void removeCmdListener(OnCmdReturnListener listener) {
		// Removes every receiver holding this listener, compared by identity.
		cmdResultNotifier.removeCmdReceiver(listener);
	}

	public void setSocketManagerDisconnectListener(SocketManagerDisconnectListener socketManagerDisconnectListener) {
		this.socketManagerDisconnectListener = socketManagerDisconnectListener;
	}

}
