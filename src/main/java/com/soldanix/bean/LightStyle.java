/*
 * Holds one built-in light mode's settings as plain fields with getters and setters. It checks
 * nothing, so every value is stored as given. Being Serializable, it can be written and read back
 * whole.
 */
package com.soldanix.bean;

import java.io.Serializable;

/**
 * 内置模式: LightDIY without the colour lists.
 */
public class LightStyle implements Serializable {

	/**
	 * Fixed so that instances serialized before stay readable while the fields stay compatible.
	 * Changing it makes those stored forms fail to deserialize.
	 */
	private static final long serialVersionUID = -5210839184012744236L;
	private int combination;// 组合
	private int type;// 类型 1 jump, 2 gradual, 3 strobe, 4 fade
	private int speed;// 速度, 0-based (sent +1)
	private int bright;// 亮度
	private int whiteBright;// 白亮度
	private boolean loop;// 是否循环
	private boolean status;
	private boolean flag;

	public int getCombination() {
		return combination;
	}

	public void setCombination(int combination) {
		this.combination = combination;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSpeed() {
		return speed;
	}

	/**
	 * The value is stored as given, with no range check, and the +1 used when sending is not added
	 * here.
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getBright() {
		return bright;
	}

	public void setBright(int bright) {
		this.bright = bright;
	}

	public int getWhiteBright() {
		return whiteBright;
	}

	public void setWhiteBright(int whiteBright) {
		this.whiteBright = whiteBright;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
