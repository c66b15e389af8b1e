/*
 * Holds one timing's settings: the time as ints plus an "HH:mm" show time, the scene position and
 * name, the repeat-day list with its text summary, the order, and the on/off flags. It is a plain
 * bean, serializable, and the edit screen copies it through Gson, so every non-transient field
 * goes into that copy.
 */
package com.soldanix.wifi104.timing;

import java.io.Serializable;
import java.util.List;

public class Timing implements Serializable{
	/**
	 * setEnableTiming and setIsEnableTiming both write this same flag.
	 */
	boolean isEnableTiming;
	String userIdHexString;
	public void setEnableTiming(boolean isEnableTiming) {
		this.isEnableTiming = isEnableTiming;
	}

	public String getUserIdHexString() {
		return userIdHexString;
	}

	public void setUserIdHexString(String userIdHexString) {
		this.userIdHexString = userIdHexString;
	}

	public boolean isEnableTiming() {
		return isEnableTiming;
	}

	public void setIsEnableTiming(boolean isEnableTiming) {
		this.isEnableTiming = isEnableTiming;
	}

	String seletedInfo;
	public String getSeletedInfo() {
		return seletedInfo;
	}

	public void setSeletedInfo(String seletedInfo) {
		this.seletedInfo = seletedInfo;
	}

	/**
	 * 0xff until an order is set; after a successful create it holds reply byte 11.
	 */
	int oder;

	public int getOder() {
		return oder;
	}

	public void setOder(int oder) {
		this.oder = oder;
	}

	/**
	 * setIsJustOnce and setJustOnce both write this flag.
	 */
	private boolean isJustOnce;
	private long justOnceCurrentTime;
	int hour;
	int min;
	/**
	 * Trimmed text summary of the repeat days, or the once text when none are selected.
	 */
	String shotDaysStr;
	List<RepeatDayVo> repeatDayVos;
	private boolean swich;
	public boolean isJustOnce() {
		return isJustOnce;
	}

	public void setIsJustOnce(boolean isJustOnce) {
		this.isJustOnce = isJustOnce;
	}

	public long getJustOnceCurrentTime() {
		return justOnceCurrentTime;
	}

	public void setJustOnceCurrentTime(long justOnceCurrentTime) {
		this.justOnceCurrentTime = justOnceCurrentTime;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public String getShotDaysStr() {
		return shotDaysStr;
	}

	public void setShotDaysStr(String shotDaysStr) {
		this.shotDaysStr = shotDaysStr;
	}



	public List<RepeatDayVo> getRepeatDayVos() {
		return repeatDayVos;
	}

	public void setRepeatDayVos(List<RepeatDayVo> repeatDayVos) {
		this.repeatDayVos = repeatDayVos;
	}

	public boolean isSwich() {
		return swich;
	}

	public void setSwich(boolean swich) {
		this.swich = swich;
	}

	private String showTime;
	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	/**
	 * -1 means no scene is chosen; save refuses a timing still at -1.
	 */
	int scenePosi=-1;
	public int getScenePosi() {
		return scenePosi;
	}

	public void setScenePosi(int scenePosi) {
		this.scenePosi = scenePosi;
	}


	public void setJustOnce(boolean isJustOnce) {
		this.isJustOnce = isJustOnce;
	}

}
