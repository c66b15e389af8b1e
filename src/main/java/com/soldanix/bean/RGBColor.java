/*
 * Wraps one ARGB int in a Serializable, mutable object, set by the constructor or setColor.
 */
package com.soldanix.bean;

import java.io.Serializable;

/**
 * 一个ARGB颜色 (a point of DIYLight).
 */
public class RGBColor implements Serializable {
	private static final long serialVersionUID = 1839274650183746520L;
	private int color;

	public RGBColor(int color) {
		this.color = color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
