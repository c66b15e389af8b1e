package com.soldanix.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A controller found on the network, keyed by its MAC.
 */
public class Device implements Serializable {
	private static final long serialVersionUID = 4630190623385291837L;
	private String mac;
	private String ip;
	private String name;// 模块AP名称, null until queried
	private String img;// 图片路径
	private int connect;// 0 not verified, 1 answered the zone type query
	private byte[] address;// 3 bytes from the 0x8B reply, null until then
	private int[] zoneStatus;// 12 x 1 (exists) / 0, null until known
	private boolean canLearn;// 0x89 reply byte 13 == 0xF1

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getConnect() {
		return connect;
	}

	public void setConnect(int connect) {
		this.connect = connect;
	}

	public byte[] getAddress() {
		return address;
	}

	public void setAddress(byte[] address) {
		this.address = address;
	}

	public int[] getZonesStatus() {
		return zoneStatus;
	}

	public void setZoneStatus(int[] zoneStatus) {
		this.zoneStatus = zoneStatus;
	}

	public boolean isCanLearn() {
		return canLearn;
	}

	public void setCanLearn(boolean canLearn) {
		this.canLearn = canLearn;
	}

	@Override
	public String toString() {
		return "Device [mac=" + mac + ", ip=" + ip + ", name=" + name + ", img=" + img + ", connect=" + connect
				+ ", address=" + Arrays.toString(address) + ", zoneStatus=" + Arrays.toString(zoneStatus)
				+ ", canLearn=" + canLearn + "]";
	}
}
