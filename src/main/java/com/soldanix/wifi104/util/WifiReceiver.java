package com.soldanix.wifi104.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi状态监听: reports the phone joining a network (with its SSID, no quotes) and losing it.
 * Other actions the receiver is registered for are ignored.
 */
public class WifiReceiver extends BroadcastReceiver {

	private WifiStateListener wifiStateListener;

	public void setWifiStateListener(WifiStateListener wifiStateListener) {
		this.wifiStateListener = wifiStateListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				String ssid = getSsid(context);
				if (ssid != null)
					wifiStateListener.onConnet(ssid);
			} else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
				wifiStateListener.onDisconnet();
			}
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			if (state == WifiManager.WIFI_STATE_DISABLED)
				wifiStateListener.onDisconnet();
		}
	}

	/**
	 * The current SSID without quotes, or null when Android does not tell it.
	 */
	private String getSsid(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = wifiInfo.getSSID();
		if ("<unknown ssid>".equals(ssid))
			return null;
		if (ssid.startsWith("\"") && ssid.endsWith("\""))
			ssid = ssid.substring(1, ssid.length() - 1);
		return ssid;
	}

	public interface WifiStateListener {
		void onDisconnet();

		void onConnet(String ssid);
	}
}
