package com.soldanix.wifi104.util;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 自动连接指定的Wi-Fi网络. The work runs on a thread of its own, since turning Wi-Fi on takes a
 * while.
 */
public class WifiAutoConnectManager {

	private WifiManager wifiManager;

	public enum WifiCipherType {
		WIFICIPHER_NOPASS
	}

	public WifiAutoConnectManager(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	/**
	 * Joins ssid (given without quotes); a null or empty ssid does nothing.
	 */
	public void connect(final String ssid, final String password, final WifiCipherType type) {
		if (ssid == null || ssid.length() == 0)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 打开Wi-Fi并等待最多10秒
				if (!wifiManager.isWifiEnabled())
					wifiManager.setWifiEnabled(true);
				for (int i = 0; i < 100 && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED; i++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
				// A saved entry for the network is joined as it is, its key kept; an open entry
				// is added only when none is saved.
				WifiConfiguration old = findConfig(ssid);
				int id = old != null ? old.networkId : wifiManager.addNetwork(createConfig(ssid));
				if (id != -1) {
					wifiManager.enableNetwork(id, true);
					wifiManager.reconnect();
				}
			}
		}).start();
	}

	private WifiConfiguration findConfig(String ssid) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null)
			return null;
		for (WifiConfiguration config : configs) {
			if (("\"" + ssid + "\"").equals(config.SSID))
				return config;
		}
		return null;
	}

	private WifiConfiguration createConfig(String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		// WIFICIPHER_NOPASS, the one type callers name: an open network
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return config;
	}
}
