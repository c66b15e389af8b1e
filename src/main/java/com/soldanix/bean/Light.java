/*
 * Describes one light of any kind: an RGB colour, two white levels, a dim level, or a dynamic
 * effect with mode, speed, brightness and a DIY colour set. The init methods are instance methods
 * that each return a new Light with only their kind's fields filled; the rest keep defaults
 * (bright 0, colour black, numbers zero, dynamic false).
 */
package com.soldanix.bean;

import android.graphics.Color;

import com.soldanix.wifi104.R;

import java.io.Serializable;

public class Light implements Serializable {
	private static final long serialVersionUID = -2114194930835030373L;
	private String name;
	private int bright = 0;
	private int color = Color.BLACK;
	private int ctW;
	private int ctWW;
	private int brt;
	private int dimW;

	private int mode;
	private int speed;
	private DIYLight diyLight;

	private boolean isEmpty = false;
	private boolean isDynamic;

	// 初始化空对象
	public Light initEmptyLight() {
		// The receiver is not changed; only the returned light is marked empty.
		Light light = new Light();
		light.setColor(Color.BLACK);
		light.setEmpty(true);
		return light;
	}

	// 初始化RGB灯
	public Light initRGBLight(int color) {
		Light light = new Light();
		light.setColor(color);
		light.setDynamic(false);
		return light;
	}

	// 初始化CTWhite灯
	public Light initCTLight(int ctW, int ctWW) {
		Light light = new Light();
		light.setCtW(ctW);
		light.setCtWW(ctWW);
		light.setDynamic(false);
		return light;
	}

	// 初始化Dim灯
	public Light initDimLight(int dimW) {
		Light light = new Light();
		light.setDimW(dimW);
		// Dim lights copy their level into bright as well.
		light.setBright(dimW);
		light.setDynamic(false);
		return light;
	}

	// 初始化动态灯
	public Light initDynamicLight(int mode, int speed, int brt, int diyMode) {
		Light light = new Light();
		light.setMode(mode);
		light.setSpeed(speed);
		light.setBrt(brt);
		light.setDynamic(true);

		// Unlike the other init methods this also stores the DIYLight in the receiver, so the
		// receiver and the returned light share one object.
		diyLight = new DIYLight(diyMode);
		light.setDiyLight(diyLight);

		return light;
	}

	public int getBright() {
		return bright;
	}

	public void setBright(int bright) {
		this.bright = bright;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCtW() {
		return ctW;
	}

	public void setCtW(int ctW) {
		this.ctW = ctW;
	}

	public int getCtWW() {
		return ctWW;
	}

	public void setCtWW(int ctWW) {
		this.ctWW = ctWW;
	}

	public int getDimW() {
		return dimW;
	}

	public void setDimW(int dimW) {
		this.dimW = dimW;
	}

	public boolean isDynamic() {
		return isDynamic;
	}

	public void setDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}

	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
		// Any call, even setEmpty(false), resets the colour to black.
		this.color = Color.BLACK;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getBrt() {
		return brt;
	}

	public void setBrt(int brt) {
		this.brt = brt;
	}

	public DIYLight getDiyLight() {
		return diyLight;
	}

	public void setDiyLight(DIYLight diyLight) {
		this.diyLight = diyLight;
	}

	/**
	 * 获取动态灯的图标
	 * 
	 * @return
	 */
	public int getDynamicBitmapResId() {
		// Returns the same drawable whatever the mode.
		return R.drawable.box2;
	}
}
