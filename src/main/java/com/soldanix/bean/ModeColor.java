package com.soldanix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个模式的颜色列表. The list is always an ArrayList, since callers cast getColors() to one.
 */
public class ModeColor {
	private ArrayList<Integer> colors;

	public ModeColor() {
		colors = new ArrayList<Integer>();
	}

	public ModeColor(List<Integer> colors) {
		setColors(colors);
	}

	public void addColor(int color) {
		colors.add(color);
	}

	public List<Integer> getColors() {
		return colors;
	}

	/**
	 * Keeps a copy; null leaves no list.
	 */
	public void setColors(List<Integer> colors) {
		this.colors = colors == null ? null : new ArrayList<Integer>(colors);
	}
}
