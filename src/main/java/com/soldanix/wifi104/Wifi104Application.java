/*
 * Keeps one LightData per MAC address, created on first request and then cached in a map for the
 * application's lifetime. setCurrent picks which MAC the no-argument getter uses.
 */
package com.soldanix.wifi104;

import com.soldanix.base.ui.BaseApplication;
import com.soldanix.data.base.LightData;

import java.util.HashMap;
import java.util.Map;

public class Wifi104Application extends BaseApplication {

	private Map<String,LightData> lightDataMap;

	private String mac;

	public void onCreate() {
		lightDataMap = new HashMap<String, LightData>();
		super.onCreate();
	}

	/**
	 * If setCurrent was never called, mac is null, and a LightData is cached under the null key,
	 * which HashMap allows.
	 */
	public LightData getLightData() {
		if (lightDataMap.get(mac) == null) {
            LightData lightData = new LightData(mac,this);
            lightDataMap.put(mac,lightData);
        }
		return lightDataMap.get(mac);
	}

	public LightData getLightData(String mac) {
		if (lightDataMap.get(mac) == null) {
            LightData lightData = new LightData(mac,this);
            lightDataMap.put(mac,lightData);
        }
		return lightDataMap.get(mac);
	}


	public void setCurrent(String mac) {
		this.mac = mac;
	}

	public String getMac() {
	    return mac;
    }

}
