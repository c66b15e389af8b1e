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
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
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
				// An old entry for the same network is replaced by the new one.
				WifiConfiguration old = findConfig(ssid);
				if (old != null)
					wifiManager.removeNetwork(old.networkId);
				int id = wifiManager.addNetwork(createConfig(ssid, password, type));
				if (id != -1) {
					wifiManager.enableNetwork(id, true);
					wifiManager.reconnect();
				}
			}
		}).start();
	}

	private WifiConfiguration findConfig(String ssid) {
		List<WifiConfiguration> configs = null;
		try {
			configs = wifiManager.getConfiguredNetworks();
		} catch (SecurityException e) {
			// newer Android hides them from apps
		}
		if (configs == null)
			return null;
		for (WifiConfiguration config : configs) {
			if (("\"" + ssid + "\"").equals(config.SSID))
				return config;
		}
		return null;
	}

	private WifiConfiguration createConfig(String ssid, String password, WifiCipherType type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		switch (type) {
		case WIFICIPHER_WEP:
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			break;
		case WIFICIPHER_WPA:
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			break;
		default:
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		}
		return config;
	}
}
