/*
 * Models one scanned Wi-Fi network as plain strings, and derives an auth label, a cipher label and
 * a locked flag from the raw security text by substring tests. Each derived getter throws if
 * security was never set.
 */
package com.soldanix.bean;

import java.io.Serializable;

/**
 * 周围的WiFi
 * 
 */
public class WifiCell implements Serializable {

	private static final long serialVersionUID = 3495486885409516748L;
	private String ch;
	private String ssid;
	private String bssid;
	private String security;
	private String mode;
	private String extch;
	private String nt;
	private String wps;
	private String dpid;
	private boolean isCurrentNet;

	public String getCh() {
		return ch;
	}

	public void setCh(String ch) {
		this.ch = ch;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public boolean getIsLock() {
		// False only when getSecurityType recognizes no cipher in the security string.
		if ("NONE".equals(getSecurityType()))
			return false;
		return true;

	}

	public String getSecurity() {
		// Tests run in order, so a string holding both "WPAPSK" and "WPA2PSK" reports WPAPSK, and
		// no match returns "SHARED"; "WPA2PSK/AES" gives "WPA2PSK".
		if (security.contains("WPAPSK")) {
			return "WPAPSK";
		} else if (security.contains("WPA2PSK")) {
			return "WPA2PSK";
		} else if (security.contains("NONE")) {
			return "OPEN";
		} else {
			return "SHARED";
		}
	}

	public String getSecurityType() {
		if (security.contains("/TKIP")) {
			return "TKIP";
		} else if (security.contains("/AES")) {
			return "AES";
		} else if (security.contains("WEP-H")) {
			return "WEP-H";
		} else if (security.contains("WEP-A")) {
			return "WEP-A";
		} else if (security.contains("WEP")) {
			return "WEP";
		} else {
			return "NONE";
		}
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getExtch() {
		return extch;
	}

	public void setExtch(String extch) {
		this.extch = extch;
	}

	public String getNt() {
		return nt;
	}

	public void setNt(String nt) {
		this.nt = nt;
	}

	public String getWps() {
		return wps;
	}

	public void setWps(String wps) {
		this.wps = wps;
	}

	public String getDpid() {
		return dpid;
	}

	public void setDpid(String dpid) {
		this.dpid = dpid;
	}

	public boolean isCurrentNet() {
		return isCurrentNet;
	}

	public void setCurrentNet(boolean isCurrentNet) {
		this.isCurrentNet = isCurrentNet;
	}

}
