package com.soldanix.bean;

import android.graphics.Color;

/**
 * 一个颜色值: r/g/b/w channels, nw/ww/cw whites and brightness, each 0-255.
 */
public class LightColor {
	private int r;
	private int g;
	private int b;
	private int w;
	private int nw;
	private int ww;
	private int cw;
	private int bright;

	/**
	 * Splits an ARGB int into r, g and b; alpha and the other fields are left as they are.
	 */
	public void setColor(int color) {
		r = Color.red(color);
		g = Color.green(color);
		b = Color.blue(color);
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getNw() {
		return nw;
	}

	public void setNw(int nw) {
		this.nw = nw;
	}

	public int getWw() {
		return ww;
	}

	public void setWw(int ww) {
		this.ww = ww;
	}

	public void setCw(int cw) {
		this.cw = cw;
	}

	public int getBright() {
		return bright;
	}

	public void setBright(int bright) {
		this.bright = bright;
	}
}
