/*
 * Holds the in-memory lighting state for one controller, keyed by the MAC string passed in: twelve
 * zones, the group list, and twelve preset and twelve custom patterns each for RGBW and RGB
 * lights. The constructor builds default zones, registers the MAC with the preferences store, and
 * loads that MAC's saved groups or falls back to three unused ones. It then calls patternInit,
 * which builds the pattern lists from per-index values stored in preferences. After that, callers
 * read and change the live lists through the accessors; only saveGroupName writes back to
 * preferences, and every other setter changes memory alone.
 */
package com.soldanix.data.base;

import android.app.Application;
import android.graphics.Color;

import com.soldanix.base.util.UtilFile;
import com.soldanix.bean.Group;
import com.soldanix.bean.LightDIY;
import com.soldanix.bean.LightStyle;
import com.soldanix.bean.Zone;
import com.soldanix.wifi104.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class LightData {

	/**
	 * Preferences store obtained through SharedPreferencesData.instance; it is the source of the
	 * saved groups and of every per-index pattern value read in patternInit.
	 */
	private SharedPreferencesData spd;

	/**
	 * Twelve entries after construction, indexed 0 to 11; setZone swaps objects but never changes
	 * the size, so zone methods throw for any index outside that range.
	 */
	private List<Zone> zones;
	/**
	 * Either the list the store returned for this MAC or three default entries; its size depends
	 * on the store, so group indices must stay within whatever size it has.
	 */
	private List<Group> groups;

	/**
	 * Each pattern list holds twelve entries, and position i is built from the stored values for
	 * index i with combination i.
	 */
	private List<LightStyle> rgbwStyles;
	private List<LightStyle> rgbStyles;

	private List<LightDIY> rgbwDiys;
	private List<LightDIY> rgbDiys;

	/**
	 * Key under which groups are read from and saved to preferences.
	 */
	private String mac;

	public LightData(String mac, Application application) {
		super();
		this.mac = mac;
		spd = SharedPreferencesData.instance(application);

		UtilFile.createFolder(Constant.CACHE_PATH);

		// Names are 1-based while indices are 0-based: index 0 is CONTROLLER1 and index 11 is
		// CONTROLLER12. All twelve start with type 5 and status 3, marked absent.
		zones = new ArrayList<Zone>();
		for (int i = 0; i < 12; i++) {
			Zone zone = new Zone();
			zone.setIndex(i);
			zone.setName("CONTROLLER" + (i + 1));
			zone.setType(5);
			zone.setStatus(3);
			zone.setExist(false);
			zones.add(zone);
		}
		// Only the first zone is marked present; its type and status are set again to the same
		// values the loop already gave it.
		zones.get(0).setType(5);
		zones.get(0).setStatus(3);
		zones.get(0).setExist(true);

		// Registers the MAC with the store before its group list is read.
		SharedPreferencesData.instance(application).addMac(mac);
		groups = spd.getGroupList(mac);
		// A null result means nothing is saved for this MAC; the three defaults are created in
		// memory only, and nothing here writes them back.
		if (groups == null) {
			groups = new ArrayList<Group>();
			for (int i = 0; i < 3; i++) {
				Group group = new Group();
				group.setUsing(false);
				groups.add(group);
			}
		}

		// Patterns are built last, after spd is assigned, because patternInit reads every value
		// from it.
		patternInit();
	}

	/**
	 * Rebuilds all four pattern lists from scratch, reading bright, speed, type and loop for each
	 * index 0–11 from preferences. Each call replaces the lists with new objects, so a list
	 * obtained earlier from a getter no longer reflects this object's state.
	 */
	public void patternInit() {

		rgbwStyles = new ArrayList<LightStyle>();
		for (int i = 0; i < 12; i++) {
			LightStyle style = new LightStyle();
			style.setBright(spd.getRgbwDefBright(i));
			style.setCombination(i);
			style.setSpeed(spd.getRgbwDefSpeed(i));
			style.setType(spd.getRgbwStyle(i));
			// RGBW presets get a fixed white brightness of 255 instead of a stored one; the RGB
			// presets below set none.
			style.setWhiteBright(255);
			style.setLoop(spd.getRgbwStyleLoop(i));
			rgbwStyles.add(style);
		}

		rgbStyles = new ArrayList<LightStyle>();
		for (int i = 0; i < 12; i++) {
			LightStyle style = new LightStyle();
			style.setBright(spd.getRgbDefBright(i));
			style.setCombination(i);
			style.setSpeed(spd.getRgbDefSpeed(i));
			style.setType(spd.getRgbStyle(i));
			style.setLoop(spd.getRgbStyleLoop(i));
			rgbStyles.add(style);
		}

		// Each channel is taken with Color.red, green or blue, so only the low 24 bits matter and
		// the zero alpha byte is ignored: 0x00ffffff gives 255 and 0x00000000 gives 0. Colors 1–7
		// are therefore (255,0,0), (0,255,0), (0,0,255), (255,255,0), (255,0,255), (0,255,255) and
		// (255,255,255), and color 8, from 0xFF6100, gives (255,97,0).
		LightDIY.rgbColor rgbColor1 = new LightDIY().getRgbColor();
		rgbColor1.setR(Color.red(0x00ffffff));
		rgbColor1.setG(Color.green(0x00000000));
		rgbColor1.setB(Color.blue(0x00000000));
		LightDIY.rgbColor rgbColor2 = new LightDIY().getRgbColor();
		rgbColor2.setR(Color.red(0x00000000));
		rgbColor2.setG(Color.green(0x00ffffff));
		rgbColor2.setB(Color.blue(0x00000000));
		LightDIY.rgbColor rgbColor3 = new LightDIY().getRgbColor();
		rgbColor3.setR(Color.red(0x00000000));
		rgbColor3.setG(Color.green(0x00000000));
		rgbColor3.setB(Color.blue(0x00ffffff));
		LightDIY.rgbColor rgbColor4 = new LightDIY().getRgbColor();
		rgbColor4.setR(Color.red(0x00ffffff));
		rgbColor4.setG(Color.green(0x00ffffff));
		rgbColor4.setB(Color.blue(0x00000000));
		LightDIY.rgbColor rgbColor5 = new LightDIY().getRgbColor();
		rgbColor5.setR(Color.red(0x00ffffff));
		rgbColor5.setG(Color.green(0x00000000));
		rgbColor5.setB(Color.blue(0x00ffffff));
		LightDIY.rgbColor rgbColor6 = new LightDIY().getRgbColor();
		rgbColor6.setR(Color.red(0x00000000));
		rgbColor6.setG(Color.green(0x00ffffff));
		rgbColor6.setB(Color.blue(0x00ffffff));
		LightDIY.rgbColor rgbColor7 = new LightDIY().getRgbColor();
		rgbColor7.setR(Color.red(0x00ffffff));
		rgbColor7.setG(Color.green(0x00ffffff));
		rgbColor7.setB(Color.blue(0x00ffffff));
		LightDIY.rgbColor rgbColor8 = new LightDIY().getRgbColor();
		rgbColor8.setR(Color.red(0x00FF6100));
		rgbColor8.setG(Color.green(0x00FF6100));
		rgbColor8.setB(Color.blue(0x00FF6100));

		// The RGBW palette repeats the same eight channel values; no white channel value is set on
		// these entries.
		LightDIY.rgbwColor rgbwColor1 = new LightDIY().getRgbwColor();
		rgbwColor1.setR(Color.red(0x00ffffff));
		rgbwColor1.setG(Color.green(0x00000000));
		rgbwColor1.setB(Color.blue(0x00000000));
		LightDIY.rgbwColor rgbwColor2 = new LightDIY().getRgbwColor();
		rgbwColor2.setR(Color.red(0x00000000));
		rgbwColor2.setG(Color.green(0x00ffffff));
		rgbwColor2.setB(Color.blue(0x00000000));
		LightDIY.rgbwColor rgbwColor3 = new LightDIY().getRgbwColor();
		rgbwColor3.setR(Color.red(0x00000000));
		rgbwColor3.setG(Color.green(0x00000000));
		rgbwColor3.setB(Color.blue(0x00ffffff));
		LightDIY.rgbwColor rgbwColor4 = new LightDIY().getRgbwColor();
		rgbwColor4.setR(Color.red(0x00ffffff));
		rgbwColor4.setG(Color.green(0x00ffffff));
		rgbwColor4.setB(Color.blue(0x00000000));
		LightDIY.rgbwColor rgbwColor5 = new LightDIY().getRgbwColor();
		rgbwColor5.setR(Color.red(0x00ffffff));
		rgbwColor5.setG(Color.green(0x00000000));
		rgbwColor5.setB(Color.blue(0x00ffffff));
		LightDIY.rgbwColor rgbwColor6 = new LightDIY().getRgbwColor();
		rgbwColor6.setR(Color.red(0x00000000));
		rgbwColor6.setG(Color.green(0x00ffffff));
		rgbwColor6.setB(Color.blue(0x00ffffff));
		LightDIY.rgbwColor rgbwColor7 = new LightDIY().getRgbwColor();
		rgbwColor7.setR(Color.red(0x00ffffff));
		rgbwColor7.setG(Color.green(0x00ffffff));
		rgbwColor7.setB(Color.blue(0x00ffffff));
		LightDIY.rgbwColor rgbwColor8 = new LightDIY().getRgbwColor();
		rgbwColor8.setR(Color.red(0x00FF6100));
		rgbwColor8.setG(Color.green(0x00FF6100));
		rgbwColor8.setB(Color.blue(0x00FF6100));

		// Custom RGBW pattern i gets the stored bright, speed, type and loop for i, plus a fixed
		// color list from the switch: entries 0–8 get two colors, entry 9 gets three, entry 10
		// gets six and entry 11 gets eight.
		rgbwDiys = new ArrayList<LightDIY>();
		for (int i = 0; i < 12; i++) {
			LightDIY diy = new LightDIY();
			diy.setBright(spd.getRgbwCusBright(i));
			diy.setCombination(i);
			diy.setSpeed(spd.getRgbwCusSpeed(i));
			diy.setType(spd.getRgbwDiyStyle(i));
			diy.setWhiteBright(255);
			diy.setLoop(spd.getRgbwDiyLoop(i));
			List<LightDIY.rgbwColor> rgbwColors = new ArrayList<LightDIY.rgbwColor>();
			// Every index 0–11 has a case, so each entry ends up with a color list. The same color
			// reference goes into several lists, for example rgbwColor1 into entries 0, 3, 4, 10
			// and 11, so editing a color through one entry changes it in every entry that holds
			// it.
			switch (i) {
			case 0:
				rgbwColors.add(rgbwColor1);
				rgbwColors.add(rgbwColor7);
				diy.setRgbwColors(rgbwColors);
				break;
			case 1:
				rgbwColors.add(rgbwColor2);
				rgbwColors.add(rgbwColor7);
				diy.setRgbwColors(rgbwColors);
				break;
			case 2:
				rgbwColors.add(rgbwColor3);
				rgbwColors.add(rgbwColor7);
				diy.setRgbwColors(rgbwColors);
				break;
			case 3:
				rgbwColors.add(rgbwColor1);
				rgbwColors.add(rgbwColor4);
				diy.setRgbwColors(rgbwColors);
				break;
			case 4:
				rgbwColors.add(rgbwColor1);
				rgbwColors.add(rgbwColor5);
				diy.setRgbwColors(rgbwColors);
				break;
			case 5:
				rgbwColors.add(rgbwColor2);
				rgbwColors.add(rgbwColor4);
				diy.setRgbwColors(rgbwColors);
				break;
			case 6:
				rgbwColors.add(rgbwColor2);
				rgbwColors.add(rgbwColor6);
				diy.setRgbwColors(rgbwColors);
				break;
			case 7:
				rgbwColors.add(rgbwColor3);
				rgbwColors.add(rgbwColor5);
				diy.setRgbwColors(rgbwColors);
				break;
			case 8:
				rgbwColors.add(rgbwColor3);
				rgbwColors.add(rgbwColor6);
				diy.setRgbwColors(rgbwColors);
				break;
			case 9:
				rgbwColors.add(rgbwColor4);
				rgbwColors.add(rgbwColor5);
				rgbwColors.add(rgbwColor6);
				diy.setRgbwColors(rgbwColors);
				break;
			case 10:
				rgbwColors.add(rgbwColor1);
				rgbwColors.add(rgbwColor5);
				rgbwColors.add(rgbwColor3);
				rgbwColors.add(rgbwColor6);
				rgbwColors.add(rgbwColor2);
				rgbwColors.add(rgbwColor4);
				diy.setRgbwColors(rgbwColors);
				break;
			// Color 8 appears only in this last list, which ends with white.
			case 11:
				rgbwColors.add(rgbwColor1);
				rgbwColors.add(rgbwColor8);
				rgbwColors.add(rgbwColor4);
				rgbwColors.add(rgbwColor2);
				rgbwColors.add(rgbwColor6);
				rgbwColors.add(rgbwColor3);
				rgbwColors.add(rgbwColor5);
				rgbwColors.add(rgbwColor7);
				diy.setRgbwColors(rgbwColors);
				break;
			}
			rgbwDiys.add(diy);
		}

		// Custom RGB patterns mirror the RGBW ones index by index, using the RGB palette and RGB
		// preference keys; unlike the RGB presets, they also get white brightness 255.
		rgbDiys = new ArrayList<LightDIY>();
		for (int i = 0; i < 12; i++) {
			LightDIY diy = new LightDIY();
			diy.setBright(spd.getRgbCusBright(i));
			diy.setCombination(i);
			diy.setSpeed(spd.getRgbCusSpeed(i));
			diy.setType(spd.getRgbDiyStyle(i));
			diy.setWhiteBright(255);
			diy.setLoop(spd.getRgbDiyLoop(i));
			List<LightDIY.rgbColor> rgbColors = new ArrayList<LightDIY.rgbColor>();
			switch (i) {
			case 0:
				rgbColors.add(rgbColor1);
				rgbColors.add(rgbColor7);
				diy.setRgbColors(rgbColors);
				break;
			case 1:
				rgbColors.add(rgbColor2);
				rgbColors.add(rgbColor7);
				diy.setRgbColors(rgbColors);
				break;
			case 2:
				rgbColors.add(rgbColor3);
				rgbColors.add(rgbColor7);
				diy.setRgbColors(rgbColors);
				break;
			case 3:
				rgbColors.add(rgbColor1);
				rgbColors.add(rgbColor4);
				diy.setRgbColors(rgbColors);
				break;
			case 4:
				rgbColors.add(rgbColor1);
				rgbColors.add(rgbColor5);
				diy.setRgbColors(rgbColors);
				break;
			case 5:
				rgbColors.add(rgbColor2);
				rgbColors.add(rgbColor4);
				diy.setRgbColors(rgbColors);
				break;
			case 6:
				rgbColors.add(rgbColor2);
				rgbColors.add(rgbColor6);
				diy.setRgbColors(rgbColors);
				break;
			case 7:
				rgbColors.add(rgbColor3);
				rgbColors.add(rgbColor5);
				diy.setRgbColors(rgbColors);
				break;
			case 8:
				rgbColors.add(rgbColor3);
				rgbColors.add(rgbColor6);
				diy.setRgbColors(rgbColors);
				break;
			case 9:
				rgbColors.add(rgbColor4);
				rgbColors.add(rgbColor5);
				rgbColors.add(rgbColor6);
				diy.setRgbColors(rgbColors);
				break;
			case 10:
				rgbColors.add(rgbColor1);
				rgbColors.add(rgbColor5);
				rgbColors.add(rgbColor3);
				rgbColors.add(rgbColor6);
				rgbColors.add(rgbColor2);
				rgbColors.add(rgbColor4);
				diy.setRgbColors(rgbColors);
				break;
			case 11:
				rgbColors.add(rgbColor1);
				rgbColors.add(rgbColor8);
				rgbColors.add(rgbColor4);
				rgbColors.add(rgbColor2);
				rgbColors.add(rgbColor6);
				rgbColors.add(rgbColor3);
				rgbColors.add(rgbColor5);
				rgbColors.add(rgbColor7);
				diy.setRgbColors(rgbColors);
				break;
			}
			rgbDiys.add(diy);
		}
		
	}

	/**
	 * Writes the name to preferences under this MAC first and only then to the in-memory group, so
	 * an index outside groups throws after the stored value has already been written.
	 */
	public void saveGroupName(int index, String name) {
		spd.saveGroupName(index, name, mac);
		groups.get(index).setName(name);
	}

	/**
	 * Replaces the zone object at num without changing the list size; references held to the old
	 * zone no longer reach the list.
	 */
	public void setZone(int num, Zone zone) {
		zones.set(num, zone);
	}

	/**
	 * The zone and group setters below change memory only; nothing is saved to preferences.
	 */
	public void setZoneName(int num, String name) {
		zones.get(num).setName(name);
	}

	public void setZoneType(int num, int type) {
		zones.get(num).setType(type);
	}

	public void setZoneStatus(int num, int status) {
		zones.get(num).setStatus(status);
	}

	/**
	 * Returns the live list, not a copy, so changes the caller makes show up here.
	 */
	public List<Zone> getZones() {
		return zones;
	}

	public Zone getZone(int num) {
		return zones.get(num);
	}

	public void setGroupUsing(int num, boolean using) {
		groups.get(num).setUsing(using);
	}

	/**
	 * Unlike saveGroupName, the name set here is not persisted.
	 */
	public void setGroupName(int num, String name) {
		groups.get(num).setName(name);
	}

	public List<Group> getGroups() {
		return groups;
	}

	/**
	 * Replaces the whole list; later group calls index into the new list, whose size is up to the
	 * caller.
	 */
	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public Group getGroup(int num) {
		return groups.get(num);
	}

	public List<LightStyle> getRgbwStyles() {
		return rgbwStyles;
	}

	/**
	 * Pattern setters replace the list as a whole, and a later patternInit call overwrites
	 * whatever was set here.
	 */
	public void setRgbwStyles(List<LightStyle> rgbwStyles) {
		this.rgbwStyles = rgbwStyles;
	}

	public List<LightStyle> getRgbStyles() {
		return rgbStyles;
	}

	public void setRgbStyles(List<LightStyle> rgbStyles) {
		this.rgbStyles = rgbStyles;
	}

	public List<LightDIY> getRgbwDiys() {
		return rgbwDiys;
	}

	public void setRgbwDiys(List<LightDIY> rgbwDiys) {
		this.rgbwDiys = rgbwDiys;
	}

	public List<LightDIY> getRgbDiys() {
		return rgbDiys;
	}

	public void setRgbDiys(List<LightDIY> rgbDiys) {
		this.rgbDiys = rgbDiys;
	}

}
