/*
 * Holds a dynamic light's mode (gradual or jump) and a list of ten colour points, which starts all
 * black and can be edited per index or reset.
 */
package com.soldanix.bean;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DIYLight implements Serializable {
	private static final long serialVersionUID = -776879538209891475L;
	private List<RGBColor> colors;
	private int mode;

	public static final int MODE_GRADUAL = 0;
	public static final int MODE_JUMP = 1;

	public DIYLight(int mode) {
		this.mode = mode;
		colors = new ArrayList<RGBColor>();
		// 10个点默认为黑色
		for (int i = 0; i < 10; ++i) {
			colors.add(new RGBColor(Color.BLACK));
		}
	}

	public void setColor(int i, RGBColor color) {
		// The index must lie inside the current list, 0 to 9 for the default one; others throw.
		colors.set(i, color);
	}

	public List<RGBColor> getColors() {
		return colors;
	}

	public void setColors(List<RGBColor> colors) {
		this.colors = colors;
	}

	/**
	 * 恢复为初始状态
	 */
	public void reset() {
		mode = MODE_GRADUAL;
		for (RGBColor color : colors) {
			// Recolours the existing point objects in place, so anyone holding them sees black
			// too.
			color.setColor(Color.BLACK);
		}
	}

	public RGBColor getColor(int index) {
		if (index < colors.size())
			return colors.get(index);
		else
			return null;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
