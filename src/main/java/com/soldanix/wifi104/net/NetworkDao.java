/*
 * Links a network-setup screen to a device reached over UDP. Public calls post a message to a
 * main-thread Handler, which starts a worker thread that sends a paced command sequence to the
 * device's IP on CmdConstant.UDP_PORT. Replies arrive in receiveListener, which turns a scan reply
 * into WifiCell entries or, after a reboot or join sequence, reports completion to the screen. One
 * shared instance holds the context, device, list, selection and flag, so instance must be called
 * before any other method, and the context must be a NetworkActivity.
 */
package com.soldanix.wifi104.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.soldanix.base.util.O;
import com.soldanix.bean.Device;
import com.soldanix.bean.WifiCell;
import com.soldanix.data.base.UDPManager;
import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.wifi104.NetworkActivity;
import com.soldanix.wifi104.cmd.CmdConstant;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据和UI层的联系者，通知UI刷新数据，UI激活Dao中方法
 * 
 */
public class NetworkDao{
	/**
	 * The shared instance; instance() creates it once and rebinds its fields on every call.
	 */
	public static NetworkDao netDao;
	/**
	 * Owned by the caller; scan results replace its contents in place, so the screen's reference
	 * stays current.
	 */
	private List<WifiCell> wifiCells;
	private Device device;
	Context context;
	private String key;
	/**
	 * Set by sendNoPassword or sendHavePassword and read later on the worker thread, so it must
	 * still index a cell when that thread runs.
	 */
	private int wifiPosition;
	private final int REFRESH_WIF_OUT_TIME = 1000;
	private final int H_SEARCHWIFI_RECEIVE = 101;
	private final int H_REBOOT_RECEIVE = 111;
	private final int H_NOPASSWORD = 102;
	private final int H_HAVEPASSWORD = 103;
	UDPManager udpManager;
	/**
	 * Each call reuses the instance but overwrites context, list and device, and reinstalls the
	 * listener through createUdpManager.
	 */
	public static NetworkDao instance(Context context, List<WifiCell> wifiCells, Device device) {
		if (netDao == null) {
			netDao = new NetworkDao();
		}
		netDao.context = context;
		netDao.wifiCells = wifiCells;
		netDao.device = device;
		netDao.createUdpManager();
		return netDao;
	}

	/***
	 * 释放udpmanager套接字
	 */
	public void closeUDPManager() {
		if (udpManager != null)
			udpManager.closeDatagramSocketConnector();
	}
	
	public void createUdpManager(){
		try {
			// A manager is fetched only when none exists or checkManagerNull reports it unusable;
			// otherwise the existing one is restarted for receiving.
			if (udpManager == null || udpManager.checkManagerNull()) {
				udpManager = UDPManager.getInstance(context, CmdConstant.UDP_PORT);
			}
			udpManager.startUdpReceive();
			udpManager.setUdpReceiveListener(receiveListener);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	public void searchWifiTab() {
		netDaoHandler.sendEmptyMessage(H_SEARCHWIFI_RECEIVE);
	}

	public void reboot() {
		netDaoHandler.sendEmptyMessage(H_REBOOT_RECEIVE);
	}

	private Handler netDaoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (udpManager == null) {
				Toast.makeText(context, "The software broadcast port is occupied", Toast.LENGTH_LONG).show();
				return;
			}
			// The listener is set again before each sequence so that replies to the commands about
			// to go out reach this object.
			udpManager.setUdpReceiveListener(receiveListener);
			switch (msg.what) {
			case H_SEARCHWIFI_RECEIVE:// 主动查找WIFI
				new Thread(searchWifiRunnable).start();
				break;
			case H_REBOOT_RECEIVE:// 重启
				new Thread(rebootRunnable).start();
				break;
			case H_NOPASSWORD: // 不需要密码
				new Thread(sendNoPasswordRunnable).start();
				break;
			case H_HAVEPASSWORD://需要密码
				new Thread(sendHavePasswordRunnable).start();
				break;
			}
		}
	};


	/**
	 * The three handshake steps run 500 ms apart before the scan request; its reply is parsed in
	 * receiveListener.
	 */
	private Runnable searchWifiRunnable = new Runnable() {
		public void run() {
			try {
				udpManager.QuitAt();
				Thread.sleep(500);
				udpManager.connectWiFi();
				Thread.sleep(500);
				udpManager.cmdForWifi();
				Thread.sleep(500);
				udpManager.searchTabWifi(device.getIp(), CmdConstant.UDP_PORT);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	public void wifiTabResult() {
		
		((NetworkActivity) context).wifiDataResult();
	};
	/**
	 * The same handshake with 30 ms gaps, then AP mode and restart; flag 1 lets the next WIFI_CMD
	 * reply trigger rebootResult.
	 */
	private Runnable rebootRunnable = new Runnable() {
		public void run() {
			try {
				udpManager.QuitAt();
				Thread.sleep(30);
				udpManager.connectWiFi();
				Thread.sleep(30);
				udpManager.cmdForWifi();
				Thread.sleep(30);
				udpManager.setModeAP(device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			flag = 1;
		}
	};
	
	/**
	 * Clearing flag means only the first WIFI_CMD reply after a sequence reports completion.
	 */
	public void rebootResult() {
		flag = 0;
		((NetworkActivity) context).rebootResult();
	}
	DatagramSocketConnector.ReceiveListener receiveListener = new DatagramSocketConnector.ReceiveListener() {
		@Override
		public void afterReceive(String address, String data) throws InterruptedException {
			try {
				O.o("****************************");
				// This delay runs on the thread that delivered the datagram. The scan result
				// reaches the shared list and the screen on the main thread.
				Thread.sleep(1000);
				
				if (data.contains("+ok=\n\r")) {
					// The shared list is replaced on the main thread, where the screen reads it. A
					// reply that fails the prefix check still leaves an empty list and still
					// triggers wifiTabResult.
					final List<WifiCell> cells = new ArrayList<WifiCell>();
					//+ok=\n\r
					String body = data.substring(0, data.length() - 4);
					// The reply must begin with the marker, not just contain it; containing it
					// guarantees at least 6 characters, so both substrings stay in range.
					String prefix = data.substring(0, 6);
					WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if ("+ok=\n\r".equals(prefix)) {
						// Example: body "+ok=\n\rH\n\rR1\n\rR2" splits into "+ok=", "H", "R1",
						// "R2"; the loop starts at index 2, skipping the marker piece and the
						// header line.
						String wifis[] = body.split("\n\r");
						
						for (int i = 2; i < wifis.length; i++) {
							String str[] = wifis[i].split(",");
							WifiCell cell = new WifiCell();
							// Rows that do not split into exactly nine comma fields are dropped,
							// so an SSID containing a comma never appears.
							if (str.length == 9) {
								cell.setCh(str[0]);
								cell.setSsid(str[1]);
								cell.setBssid(str[2]);
								cell.setSecurity(str[3]);
								cell.setMode(str[4]);
								cell.setExtch(str[5]);
								cell.setNt(str[6]);
								cell.setWps(str[7]);
								cell.setDpid(str[8]);
								// wifi当前的SSID，模块扫描结果一致 (the platform puts it in quotes)
								if (wifiInfo.getSSID().equals("\"" + cell.getSsid() + "\"")) {
									cell.setCurrentNet(true);
								}
								cells.add(cell);
							}
						}
					}
					
					netDaoHandler.post(new Runnable() {
						@Override
						public void run() {
							wifiCells.clear();
							wifiCells.addAll(cells);
							wifiTabResult();
						}
					});
				} else if (CmdConstant.WIFI_CMD.equals(data.trim())) {
					
					// Flags 1, 2 and 3 come from the reboot, open-join and keyed-join runnables;
					// all report through rebootResult, while flag 0 ignores the reply.
					if(flag == 1){
						rebootResult();
					}else if(flag == 2){
						rebootResult();
					}else if(flag == 3){
						rebootResult();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	
	
	/**
	 * Uses the selection and key stored by sendHavePassword, runs the handshake, then sends SSID,
	 * key and mode commands before restarting; flag 3 marks it done.
	 */
	private Runnable sendHavePasswordRunnable = new Runnable() {
		@Override
		public void run() {
			String ssid = wifiCells.get(wifiPosition).getSsid();
			String security = wifiCells.get(wifiPosition).getSecurity();
			// The key command gets its mode from getSecurityType, not from the cell's mode field.
			String mode = wifiCells.get(wifiPosition).getSecurityType();
			O.o("-----------key:***");
			try {
				udpManager.QuitAt();
				Thread.sleep(30);
				udpManager.connectWiFi();
				Thread.sleep(30);
				udpManager.cmdForWifi();
				Thread.sleep(30);
				
				udpManager.setSsidWifi(ssid, device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.setSkeyWifi(security, mode, key, device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.setFAPSTA(device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.setModeSTA(device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			flag = 3;
		}
	};
	/**
	 * Sends SSID with "OPEN"/"NONE" security without the handshake steps, and restarts right after
	 * setModeSTA with no pause; flag 2 marks it done.
	 */
	private Runnable sendNoPasswordRunnable = new Runnable() {
		@Override
		public void run() {
			String ssid = wifiCells.get(wifiPosition).getSsid();
			try {
				udpManager.setSsidWifi(ssid, device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.setSkeyWifi("OPEN", "NONE", device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.setFAPSTA(device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30);
				udpManager.setModeSTA(device.getIp(), CmdConstant.UDP_PORT);
				udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			flag = 2;
		}
	};
	/**
	 * 0 means no sequence pending; written on worker threads, read on the thread delivering
	 * replies.
	 */
	int flag = 0;


	private NetworkDao() {
	}

	/**
	 * The index is stored before posting so the runnable reads it; a second call before that
	 * thread runs replaces it.
	 */
	public void sendNoPassword(int wifiPosition) {
		this.wifiPosition =wifiPosition;
		netDaoHandler.sendEmptyMessage(H_NOPASSWORD);
	}
	/**
	 * Key and index are stored before posting, and the worker thread reads both when it runs.
	 */
	public void sendHavePassword(int wifiPosition,String key) {
		this.wifiPosition = wifiPosition;
		this.key = key;
		netDaoHandler.sendEmptyMessage(H_HAVEPASSWORD);
	}
}
