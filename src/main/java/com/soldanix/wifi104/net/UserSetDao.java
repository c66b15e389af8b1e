/*
 * Drives the device's access-point settings over UDP in the same way: applySetting and restore
 * post to a main-thread Handler, which runs command sequences on new threads that call
 * UserSettingActivity.settingResult when they end. searchPasswd starts its own thread to request
 * the stored key. A reply of the form "+ok=WPA2PSK,x,key" is posted back as SET_PASSWD so the
 * screen receives the key on the main thread. One shared instance holds context, device and the
 * pending pwd/ssid, so instance must be called first.
 */
package com.soldanix.wifi104.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.soldanix.base.util.O;
import com.soldanix.bean.Device;
import com.soldanix.data.base.UDPManager;
import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.wifi104.UserSettingActivity;
import com.soldanix.wifi104.cmd.CmdConstant;

import java.net.SocketException;

/**
 * 数据和UI层的联系者，通知UI刷新数据，UI激活Dao中方法
 * 
 */
public class UserSetDao {
	public static UserSetDao netDao;
	Context context;
	UDPManager udpManager;
	public Device device;
	private String pwd;
	private String ssid;
	private final int APPLAY_SETTING = 500;
	private final int RESTORE_SETTING  =501;
	private final int SET_PASSWD  =502;

	private UserSetDao() {
	}

	/**
	 * reSetListener covers a reused manager, since createUdpManager installs the listener only
	 * when it fetches a new one.
	 */
	public static UserSetDao instance(Context context, Device device) {
		if (netDao == null) {
			netDao = new UserSetDao();
		}
		netDao.device = device;
		netDao.reSetListener();
		netDao.context = context;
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

	public void reSetListener() {
		if (null != udpManager) {
			udpManager.setUdpReceiveListener(receiveListener);
		}
	}

	public void createUdpManager() {
		try {
			// On a new manager the listener is installed before receiving starts.
			if (udpManager == null || udpManager.checkManagerNull()) {
				udpManager = UDPManager.getInstance(context, CmdConstant.UDP_PORT);
				udpManager.setUdpReceiveListener(receiveListener);
				udpManager.startUdpReceive();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both values are stored before posting; the worker thread reads them when it runs.
	 */
	public void applySetting(String pwd, String ssid) {
		this.pwd = pwd;
		this.ssid = ssid;
		netDaoHandler.sendEmptyMessage(APPLAY_SETTING);
	}
	public void restore() {
		netDaoHandler.sendEmptyMessage(RESTORE_SETTING);
	}

	private Handler netDaoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (udpManager == null) {
				Toast.makeText(context, "The software broadcast port is occupied", Toast.LENGTH_LONG).show();
				return;
			}
			switch (msg.what) {
			case APPLAY_SETTING:// 应用
				new Thread(applySettingRunnable).start();
				break;
			case RESTORE_SETTING:// 恢复出厂设置
				new Thread(restoreRunnable).start();
				break;
			case SET_PASSWD:
				((UserSettingActivity) context).setPasswd((String) msg.obj);
				break;
			}
		}
	};


	private Runnable applySettingRunnable = new Runnable() {
		public void run() {
			try {
				udpManager.QuitAt();
				Thread.sleep(30);
				udpManager.connectWiFi();
				Thread.sleep(30);
				udpManager.cmdForWifi();
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// These commands run even if a pause is interrupted, and settingResult is called on
			// the worker thread without waiting for any reply.
			udpManager.setAPSkeyWifi(pwd, device.getIp(), CmdConstant.UDP_PORT);
			udpManager.setAP("11BGN", ssid, "AUTO", device.getIp(), CmdConstant.UDP_PORT);
			udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
			settingResult();
		}
	};
	private Runnable restoreRunnable = new Runnable() {
		public void run() {
			// Restoring sends the device name as the SSID, with no handshake, then restarts.
			udpManager.setAP("11BGN", device.getName(), "AUTO", device.getIp(),
					CmdConstant.UDP_PORT);
			udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
			settingResult();
		}
	};

	DatagramSocketConnector.ReceiveListener receiveListener = new DatagramSocketConnector.ReceiveListener() {
		@Override
		public void afterReceive(String address, String data) throws InterruptedException {
			if (CmdConstant.WIFI_CMD.equals(data.trim())) {
				
			}
			// Example: "+ok=WPA2PSK,AES,abc123" splits into three parts, so "abc123" goes to the
			// screen; any other shape is only logged.
			String pwd[] = data.trim().split(",");
			if(pwd.length==3&&"+ok=WPA2PSK".equals(pwd[0])){
				netDaoHandler.sendMessage(netDaoHandler.obtainMessage(SET_PASSWD, pwd[2]));
				O.o("-------------***");
			} else {
				O.o(data);
			}
		}
	};
	public void settingResult() {
		((UserSettingActivity) context).settingResult();
	}
	/**
	 * Returns without sending when no manager exists; the reply arrives through receiveListener,
	 * not through this method.
	 */
	public void searchPasswd() {
		if (udpManager == null)
			return;
		new Thread() {
			public void run() {
				try {
					udpManager.QuitAt();
					Thread.sleep(30);
					udpManager.connectWiFi();
					Thread.sleep(30);
					udpManager.cmdForWifi();
					Thread.sleep(30);
					udpManager.searchPasswd(device.getIp(), CmdConstant.UDP_PORT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		
	};
}
