/*
 * Collects zones keyed by getIndex(), at most one per index when added through addZone, with a
 * name and an in-use flag that only counts once two zones are present.
 */
package com.soldanix.bean;

import java.util.ArrayList;
import java.util.List;

public class Group {
	private List<Zone> zones;
	private String name;
	private boolean isUsing;

	public Group() {
		zones = new ArrayList<Zone>();
	}

	public List<Zone> getZones() {
		return zones;
	}

	public void addZone(Zone zone) {
		for (int i = 0; i < zones.size(); ++i) {
			Zone z = zones.get(i);

			if (z.getIndex() == zone.getIndex()) {
				// Inserts the new zone at the old one's position, then removes the old one, now
				// shifted to i + 1, so the order is kept.
				zones.add(i, zone);
				zones.remove(i + 1);
				return;
			}
		}

		zones.add(zone);
	}

	public void removeZone(Zone zone) {
		int zoneIndex = zone.getIndex();
		for (Zone z : zones) {
			if (z.getIndex() == zoneIndex) {
				zones.remove(z);
				// Leaving the loop right after the removal keeps the iterator from throwing a
				// ConcurrentModificationException.
				break;
			}
		}
	}

	public void removeAllZone() {
		zones.removeAll(zones);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 当前Group至少为两个灯才可用
	 * 
	 * @return
	 */
	public boolean isUsing() {
		if (zones.size() >= 2)
			return isUsing;

		return false;
	}

	public void setUsing(boolean isUsing) {
		this.isUsing = isUsing;
	}

	/**
	 * 是否为相同类型
	 * 
	 * @param type
	 * @return
	 */
	public boolean containType(int type) {
		if (zones.size() > 0) {
			// Only the first zone's type is compared, and an empty group accepts any type.
			int z = zones.get(0).getType();

			return (type == z);
		} else
			return true;
	}

	/**
	 * 是否包含zone
	 * 
	 * @param zone
	 * @return
	 */
	public boolean containZone(Zone zone) {
		int zoneIndex = zone.getIndex();
		for (Zone z : zones) {
			if (z.getIndex() == zoneIndex)
				return true;
		}

		return false;
	}

	public int size() {
		return zones.size();
	}
}
