/*
 * Shared constants for the app: string keys and key prefixes for stored or passed values (scenes,
 * groups, zones, modes, colors, learn types, timing, device address), numeric style and result
 * codes, a cache directory and the brightness floor. Only SCENE_CACHE is not final, so it can be
 * reassigned at runtime while the rest stay fixed.
 */
package com.soldanix.wifi104.util;

import com.soldanix.base.util.UtilSystem;

public class Constant {
	// key of value which comming from the user selected
	public static final String SCENE_NAME    = "scene ";
	public static final String SCENE_NAME1   = "scene1";
	public static final String SCENE_NAME2   = "scene2";
	public static final String SCENE_NAME3   = "scene3";
	public static final String SCENE_NAME4   = "scene4";
	public static final String SCENE_NAME5   = "scene5";
	public static final String SCENE_NAME6   = "scene6";
	public static final String SCENE_NAME7   = "scene7";
	public static final String SCENE_NAME8   = "scene8";
	
	public static final String GROUP_STATUS_INDEX = "group_isUsing_";
	
	public static final String ZONE = "ZONE_";   
	/**
	 * These prefixes end in "_" so that appending an index gives one key per item, in the same way
	 * as the COLOREDIT_W pattern below.
	 */
	public static final String ZONE_STATUS_INDEX = "ZONE_STATUS_";
	public static final String ZONE_NAME_INDEX   = "ZONE_NAME_";
	public static final String ZONE_TYPE         = "ZONE_TYPE_";


	public static final String WIFI_NAME         = "WIFI_NAME";
	
	public static final String   MODE_WHITE = "MODE_WHITE";
	public static final String   MODE_BRIGHT = "MODE_BRIGHT";
	public static final String   MODE_SPEED = "MODE_SPEED";
	public static final String   MODE_STYLE = "MODE_STYLE";
	
	/**
	 * The four style codes are distinct integers from 1 to 4.
	 */
	public static final int STYLE_JUMP = 1;// jumping
	public static final int STYLE_GRADUAL = 2;// gradual change
	public static final int STYLE_STROBE	= 3;// strobe
	public static final int STYLE_FADEIN	= 4;// fade in and out
	
	
	public static final String   LOOP_STATUS = "LOOP_STATUS";
	/**
	 * Not final, so any code may reassign it and every later reader sees the new key.
	 */
	public static String 	 SCENE_CACHE = "SCENE_NAME";
	public static final String	 PREF_CACHE = "pref_";
	/**
	 * Evaluated once, when Constant is first loaded, so later changes to the storage path are not
	 * picked up.
	 */
	public static final String   CACHE_PATH = UtilSystem.getSDPath() + "/wifi106";
	public static final String   LEARN_EBOX = "learn_ebox";
	public static final String   LEARN_TOUCH_PANEL = "learn_touch_panel"; 
	public static final String   LEARN_KNOB_PANEL  = "learn_knob_panel";
	public static final String   LEARN_LED_DRIVER =  "learn_led_driver";
	public static final String   LEARN_TYPE = "learn_type";
	
	public static final String PREF_GROUP1 = "group1";
	public static final String PREF_GROUP2 = "group2"; 
	public static final String PREF_GROUP3 = "group3"; 
	public static final String NETWORK = "network";
	public static final String SELECTED_SCENE_NAME = "SELECTED_SCENE_NAME";
	public static final String SELECTED_SCENE_POSI = "SELECTED_SCENE_POSI";
	
	/**
	 * The result codes are all different, so a receiver can tell the flows apart by code alone.
	 */
	public static final int FtRepeatDayResultCode = 203;
	public static final int TimingSceneResultOk = 301;
	
	public static final int TimingDayResultOk = 302;
	
	public static final int TimingCreatedResultOk = 304;
	public static final int TimingEditResultOk = 305;
	
	public static final String  TimingOperationKey = "TimingOperationKey";
	public static final String  TimingRepeatDayResultKey = "TimingRepeatDayResultKey";
	
	public static final String  SELETED_DAYS = "SELETED_DAYS";
	
	
	
	public static final String AtTypeEditTiming = "AtTypeEditTiming";
	public static final String AtTypeAddTiming  = "AtTypeAddTiming";
	
	public static final String DEVICE_MAC = "device_mac";
	public static final String DEVICE_IP  = "device_ip";
	
	public static final String COLOR_CACHE = "mode";     
	public static final String COLOR_ITEM = "colorItem";
	public static final String COLOR_SIZE = "colorSize";
	public static final String COLOREDIT_W = "colorEdit_w_";//colorEdit_w_0, colorEdit_w_1, colorEdit_w_2, colorEdit_w_3 ; 
	
	/**
	 * Lowest raw brightness; UtilBright.convert100 maps 12..255 onto 5..100, e.g. 133.5 gives
	 * (121.5/243)*95+5 = 52.5, truncated to 52.
	 */
	public static final int BRIGHT_MIN = 12;
}
