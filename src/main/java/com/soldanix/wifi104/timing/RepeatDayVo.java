/*
 * One repeat-day entry: its display text and whether it is selected; also parsed from JSON by
 * Gson.
 */
package com.soldanix.wifi104.timing;

public class RepeatDayVo {
	String day;
	boolean isSeleted;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public boolean isSeleted() {
		return isSeleted;
	}

	public void setSeleted(boolean isSeleted) {
		this.isSeleted = isSeleted;
	}

}
