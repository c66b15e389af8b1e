/*
 * Holds the state of one controller zone as mutable fields: type, on/off status, colour, white
 * levels, name, existence, learning and slider thumb position. copy builds an independent
 * duplicate, so setter calls on the copy, or changes to its Point, never reach the original.
 */
package com.soldanix.bean;

import android.graphics.Point;

/**
 * One of a controller's twelve zones. type: 0 none, 1 DIM, 2 CT1, 3 CT2, 4 RGB, 5 RGBW.
 */
public class Zone {
	private int index;
	private int type;
	private int status;
	private int color;// ARGB, 0 = unset
	private int progress;// 0 = unset
	private int white;
	private int ww;
	private int nw;
	private int cw;
	private String name;
	private boolean exist;
	private boolean learnDevice;
	private Point point;// thumb position, null = unset

	/**
	 * 复制一个独立的Zone (the point is copied too)
	 */
	public Zone copy() {
		Zone zone = new Zone();
		zone.index = index;
		zone.type = type;
		zone.status = status;
		zone.color = color;
		zone.progress = progress;
		zone.white = white;
		zone.ww = ww;
		zone.nw = nw;
		zone.cw = cw;
		zone.name = name;
		zone.exist = exist;
		zone.learnDevice = learnDevice;
		// A new Point is made because Point is mutable. Sharing it would let moving one zone's
		// thumb move the other's. A null point stays null.
		zone.point = point == null ? null : new Point(point);
		return zone;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getWhite() {
		return white;
	}

	public void setWhite(int white) {
		this.white = white;
	}

	public int getWw() {
		return ww;
	}

	public void setWw(int ww) {
		this.ww = ww;
	}

	public int getNw() {
		return nw;
	}

	public void setNw(int nw) {
		this.nw = nw;
	}

	public int getCw() {
		return cw;
	}

	public void setCw(int cw) {
		this.cw = cw;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public boolean isLearnDevice() {
		return learnDevice;
	}

	public void setLearnDevice(boolean learnDevice) {
		this.learnDevice = learnDevice;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		// Stores the given Point itself, not a copy, so later changes the caller makes to that
		// Point show in this zone. Use copy for an independent one.
		this.point = point;
	}
}
