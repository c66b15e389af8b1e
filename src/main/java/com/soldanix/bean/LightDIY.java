/*
 * Stores a DIY effect's settings: combination, type, speed, brightness, white brightness, a status
 * flag, loop and another flag, plus separate lists of RGB and RGBW colours held in the nested
 * classes. Both lists stay null until set.
 */
package com.soldanix.bean;

import java.io.Serializable;
import java.util.List;

public class LightDIY implements Serializable {

	private static final long serialVersionUID = 3959301922504367542L;
	private int combination;// 组合
	private int type;// 类型
	private int speed;// 速度
	private int bright;// 亮度
	private int whiteBright;// 白亮度
	/**
	 * Nothing here keeps these lists in step with combination or type.
	 */
	private List<rgbColor> rgbColors;
	private List<rgbwColor> rgbwColors;
	private boolean status;
	private boolean loop;// 是否循环
	private boolean isFlag;

	public rgbColor getRgbColor() {
		// Returns a fresh rgbColor on each call; it is neither taken from rgbColors nor added to
		// it.
		return new rgbColor();
	}

	public rgbwColor getRgbwColor() {
		return new rgbwColor();
	}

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

	public List<rgbColor> getRgbColors() {
		return rgbColors;
	}

	public void setRgbColors(List<rgbColor> rgbColors) {
		this.rgbColors = rgbColors;
	}

	public List<rgbwColor> getRgbwColors() {
		return rgbwColors;
	}

	public void setRgbwColors(List<rgbwColor> rgbwColors) {
		this.rgbwColors = rgbwColors;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public boolean isFlag() {
		return isFlag;
	}

	public void setFlag(boolean isFlag) {
		this.isFlag = isFlag;
	}

	public static class rgbColor implements Serializable {
		private static final long serialVersionUID = 6034527673386812380L;
		/**
		 * Fields are package-private, so code in this package can set them directly as well as
		 * through the setters.
		 */
		int r;// rgb颜色
		int g;
		int b;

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
	}

	/**
	 * Inherits r, g, b and their accessors from rgbColor and adds w.
	 */
	public static class rgbwColor extends rgbColor implements Serializable {
		private static final long serialVersionUID = -8990669395193842529L;
		int w;// rgbw颜色

		public int getW() {
			return w;
		}

		public void setW(int w) {
			this.w = w;
		}
	}
}
