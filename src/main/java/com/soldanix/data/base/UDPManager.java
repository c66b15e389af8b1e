/*
 * Sends text commands to a module over UDP through one shared DatagramSocketConnector and exposes
 * that socket's reply stream. UDPManager is a singleton built by getInstance. Each command has an
 * overload that takes an address and port, and some also have a no-argument overload that uses the
 * stored default target. Replies reach the listener given to setUdpReceiveListener only after
 * startUdpReceive has started the read thread. closeDatagramSocketConnector closes the socket and
 * clears both singletons, so the next getInstance binds a fresh socket.
 */
package com.soldanix.data.base;

import android.content.Context;

import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.wifi104.cmd.CmdConstant;

import java.net.SocketException;

public class UDPManager {

	/**
	 * Comes from DatagramSocketConnector.instance, which hands back any existing connector, so the
	 * port only matters when no connector exists yet.
	 */
	private DatagramSocketConnector socketConnector;
	/**
	 * Cleared by closeDatagramSocketConnector, which is what lets getInstance build a new manager
	 * afterwards.
	 */
	private static UDPManager manager;
	/**
	 * Target of every no-argument command overload; the overloads that take an address and port
	 * ignore it.
	 */
	private String defAddress;
	private int defPort;
	
	private UDPManager(Context context, int port) throws SocketException {
		socketConnector = DatagramSocketConnector.instance(port);
		// Commands go to the broadcast address on port 48899 until setDefaultAddress changes the
		// target. The system property wifi104.udp.address points it at another broadcast address.
		setDefaultAddress(System.getProperty("wifi104.udp.address", CmdConstant.UDP_ADDRESS), CmdConstant.UDP_PORT);
	}

	/**
	 * Later calls return the first manager and ignore their own port.
	 */
	public static UDPManager getInstance(Context context, int port) throws SocketException {
		if (manager == null) {
			manager = new UDPManager(context, port);
		}
		return manager;
	}

	/** 关闭链接 */
	public void closeDatagramSocketConnector() {
		socketConnector.close();
		// The connector also clears its own singleton in close(), so the next getInstance opens a
		// new socket rather than reusing the closed one.
		manager = null;
	}

	/**
	 * 设置udp响应接口
	 * 
	 * @param listener
	 */
	public void setUdpReceiveListener(DatagramSocketConnector.ReceiveListener listener) {
		// The listener is called on the connector's receive thread once per datagram, with the
		// sender's IP and the decoded text.
		socketConnector.setReceiveListener(listener);
	}

	public void startUdpReceive() {
		// Starts the thread only if it is not already running, so calling this twice in a row
		// starts one reader.
		socketConnector.startReceive();
	}

	/**
	 * Only the no-argument overloads read these two fields, so changing them never redirects a
	 * call that passes its own address.
	 */
	public void setDefaultAddress(String defAddress, int defPort) {
		this.defAddress = defAddress;
		this.defPort = defPort;
	}

	public boolean checkManagerNull() {
		// True after closeDatagramSocketConnector until getInstance is called again.
		return manager == null;
	}

	/**
	 * 退出AT命令模式
	 * @param address
	 * @param port
	 */
	public void QuitAT(String address, int port) {
		socketConnector.send(CmdConstant.WIFI_QUIT_AT.getBytes(), address, port);
	}
	
	public void QuitAt(){
		QuitAT(defAddress, defPort);
	}

	/**
	 * 发送模块握手指令
	 * 
	 * @param address
	 * @param port
	 */
	public void connectWiFi(String address, int port) {
		socketConnector.send(CmdConstant.WIFI_CONNECT.getBytes(), address, port);
	}
	
	public void connectWiFi(){
		connectWiFi(defAddress, defPort);
	}
	
	public void cmdForWifi(String address, int port) {
		socketConnector.send(CmdConstant.WIFI_CMD.getBytes(), address, port);
	}
	
	public void cmdForWifi(){
		cmdForWifi(defAddress, defPort);
	}
	
	/**
	 * 查询可连接的Wi-Fi
	 */
	public void searchTabWifi(String address, int port) {
		socketConnector.send(CmdConstant.WIFI_SEARCH.getBytes(), address, port);
	}
	
	public void searchTabWifi(){
		searchTabWifi(defAddress, defPort);
	}

	/**
	 * 查询路由器工作模式
	 */
	public void modeWifi(String address, int port) {
		socketConnector.send(CmdConstant.WIFI_MODE.getBytes(), address, port);
	}

	/**
	 * 查询路由器将要接入的SSID
	 */
	public void querySsidWifi(String address, int port) {
		socketConnector.send(CmdConstant.QUERY_WSSSID.getBytes(), address, port);
	}

	/**
	 * 设置路由器将要接入的SSID
	 */
	public void setSsidWifi(String ssid, String address, int port) {
		// The SSID is appended as given, followed by a newline; for example "Home" gives
		// SET_WSSSID + "Home\n".
		String cmd = CmdConstant.SET_WSSSID + ssid + "\n";
		socketConnector.send(cmd.getBytes(), address, port);
	}
	
	public void setSsidWifi(String ssid){
		setSsidWifi(ssid, defAddress, defPort);
	}

	public void querySkeyWifi(String address, int port) {
		socketConnector.send(CmdConstant.QUERY_WSKEY.getBytes(), address, port);
	}

	public void setSkeyWifi(String type, String algorithm, String password, String address, int port) {
		// The three arguments are joined with commas and ended with a newline; type "WPA2PSK",
		// algorithm "AES", password "pw" give SET_WSKEY + "WPA2PSK,AES,pw\n".
		String cmd = CmdConstant.SET_WSKEY + type + "," + algorithm + "," + password + "\n";
		socketConnector.send(cmd.getBytes(), address, port);
	}
	
	public void setAPSkeyWifi(String key, String address, int port) {
		String cmd ;
		// A null, empty or all-space key selects an open AP with no encryption; for example "  "
		// sends AT+WAKEY=OPEN,NONE. Any other key is sent untrimmed with WPA2PSK,TKIPAES.
		if (key == null || key.trim().equals("")) {
			cmd = "AT+WAKEY=OPEN,NONE\n";
		} else {
			cmd = "AT+WAKEY=WPA2PSK,TKIPAES," + key + "\n";
		}
		socketConnector.send(cmd.getBytes(), address, port);
	}
	
	/**
	 * 设置路由器将要接入的SKEY
	 */
	public void setSkeyWifi(String type, String algorithm, String password) {
		setSkeyWifi(type, algorithm, password, defAddress, defPort);
	}
	
	public void setSkeyWifi(String type, String algorithm, String address, int port) {
		// Always sends the open, no-encryption station key; the type and algorithm arguments do
		// not change the command.
		socketConnector.send("AT+WSKEY=OPEN,NONE\n".getBytes(), address, port);
	}
	
	public void setSkeyWifi(String type, String algorithm) {
		setSkeyWifi(type, algorithm, defAddress, defPort);
	}

	public void queryLink(String address, int port) {
		socketConnector.send(CmdConstant.QUERY_LINKSTATUS.getBytes(), address, port);
	}

	public void restartDevice(String address, int port) {
		socketConnector.send(CmdConstant.RESTART_DEVICE.getBytes(), address, port);
	}

	public void queryAP(String address, int port) {
		socketConnector.send(CmdConstant.QUERY_AP.getBytes(), address, port);
	}
	
	public void queryAP(){
		queryAP(defAddress, defPort);
	}

	public void setAP(String type, String algorithm, String password, String address, int port) {
		// Built like setSkeyWifi: type, algorithm and password comma-joined after SET_AP and ended
		// with a newline.
		String cmd = CmdConstant.SET_AP + type + "," + algorithm + "," + password + "\n";
		socketConnector.send(cmd.getBytes(), address, port);
	}
	
	public void queryWAN(String address, int port) {
		socketConnector.send(CmdConstant.QUERY_WAN.getBytes(), address, port);
	}

	public void queryWAN(){
		queryWAN(defAddress, defPort);
	}
	/**
	 * 设置模块的APSTA为AP
	 * @param address
	 * @param port
	 */
	public void setModeAP(String address, int port) {
		socketConnector.send("AT+WMODE=AP\n".getBytes(), address, port);
	}
	/**
	 * 设置模块的APSTA为STA
	 * @param address
	 * @param port
	 */
	public void setModeSTA(String address, int port) {
		socketConnector.send("AT+WMODE=STA\n".getBytes(), address, port);
	}
	/**
	 * 开启FAPSTA特性
	 * @param address
	 * @param port
	 */
	public void setFAPSTA(String address, int port) {
		socketConnector.send(CmdConstant.FAPSTA.getBytes(), address, port);
	}
	/**
	 * 查询已保存的Wi-Fi密码
	 * @param address
	 * @param port
	 */
	public void searchPasswd(String address, int port) {
		socketConnector.send(CmdConstant.WAKEY.getBytes(), address, port);
	}
	
	public void searchPasswd(){
		searchPasswd(defAddress, defPort);
	}

}
