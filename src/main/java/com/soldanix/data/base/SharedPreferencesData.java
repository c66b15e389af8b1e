/*
 * Stores the lighting app's settings in Android SharedPreferences through one shared instance that
 * holds the application context. The host list is kept as one comma-joined string under the key
 * set in its own file and mirrored in lightDataNameSet. getMacSet fills that set, and addMac and
 * removeMac write it back in full. Per-host name, IP, SSID and group data go in a file named
 * Constant.PREF_CACHE plus the MAC, zone switches in Constant.ZONE plus the MAC, and loop, style,
 * speed and brightness values in shared files keyed by mode and index, with fixed defaults for
 * anything unset.
 */
package com.soldanix.data.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldanix.bean.Group;
import com.soldanix.wifi104.util.Constant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SharedPreferencesData {
	/**
	 * The constructor stores the application context, so the instance does not keep whichever
	 * Context was passed first.
	 */
	private Context context;
	private static SharedPreferencesData sharedPreferencesData;
	private String SET_NAME="set";
	private final String PREFERENCES_SET_NAME="pref_light_data_Set";
	
	/**
	 * This starts empty and gets stored entries only when getMacSet runs.
	 */
	private Set<String> lightDataNameSet=new HashSet<String>();
	
	private SharedPreferencesData(Context cxt)
	{
		context=cxt.getApplicationContext();
	}
	
	/**
	 * The instance is created on the first call only, with no locking, and later context arguments
	 * are ignored.
	 */
	public static SharedPreferencesData instance(Context context) {
		if(sharedPreferencesData==null)
			sharedPreferencesData= new SharedPreferencesData(context);
		return sharedPreferencesData;
	}
	
	
	//主机列表
	public Set<String> getMacSet()
	{
		// The stored string is split on commas, so "a,b" gives a and b. A MAC that itself contains
		// a comma would come back as two entries.
		String value=context.getSharedPreferences(PREFERENCES_SET_NAME,
				Context.MODE_PRIVATE).getString(SET_NAME, null);
		// With nothing stored this returns a fresh empty set, not the field. Otherwise it returns
		// the field itself, so callers that change it change the list that addMac and removeMac
		// save.
		if(value==null)
			return new HashSet<String>();
		String []values=value.split(",");
		for(int i=0;i<values.length;i++)
			lightDataNameSet.add(values[i]);
		return lightDataNameSet;
	}
	
	public void addMac(String mac)
	{
		if(mac==null)
			return;
		
		// Call getMacSet before this, because the saved value is rebuilt from the in-memory set
		// alone and any entries stored earlier but not loaded would be dropped. A duplicate MAC
		// leaves the set unchanged but still rewrites the stored value.
		lightDataNameSet.add(mac);
		Iterator<String> it=lightDataNameSet.iterator();
		String value="";
		// Each entry gets a leading comma and the first one is then cut, so {a, b} gives ",a,b"
		// and then "a,b". The set holds at least mac here, so value is never empty when cut. Order
		// follows HashSet iteration, not insertion order.
		while(it.hasNext())
			value+=","+it.next();
		value=value.substring(1);
		context.getSharedPreferences(PREFERENCES_SET_NAME, Context.MODE_PRIVATE)
		.edit().putString(SET_NAME, value)
				.commit();
	}
	
	public void removeMac(String mac)
	{
		// Removing a MAC that is not in the set still rewrites the stored value from memory.
		lightDataNameSet.remove(mac);
		Iterator<String> it=lightDataNameSet.iterator();
		String value="";
		while(it.hasNext())
			value+=","+it.next();
		// no host left: drop the stored list instead of cutting an empty string
		if(value.length()==0)
		{
			context.getSharedPreferences(PREFERENCES_SET_NAME, Context.MODE_PRIVATE)
			.edit().remove(SET_NAME)
					.commit();
			return;
		}
		value=value.substring(1);
		context.getSharedPreferences(PREFERENCES_SET_NAME, Context.MODE_PRIVATE)
		.edit().putString(SET_NAME, value)
				.commit();
	}
	
	
	public ArrayList<Group> getGroupList(String mac)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.PREF_CACHE+mac, Context.MODE_PRIVATE);
		ArrayList<Group> groupList=new ArrayList<Group>();
		// The list always has three groups. Names use the one-based keys group1 to group3, while
		// the in-use flags use the zero-based keys group_isUsing_0 to 2. A missing name reads as
		// an empty string and a missing flag as false.
		for(int i=0;i<3;i++)
		{
			Group group=new Group();
			if(i==0)
				group.setName(sp.getString("group1", ""));
			else if(i==1)
				group.setName(sp.getString("group2", ""));
			else 
				group.setName(sp.getString("group3", ""));
			
			if(sp.getBoolean("group_isUsing_"+i, false))
				group.setUsing(true);
			else
				group.setUsing(false);
			groupList.add(group);
		}
		return groupList;
	}
	
	public void saveGroupName(int id,String name,String mac)
	{
		SharedPreferences.Editor ed=context.getSharedPreferences(Constant.PREF_CACHE+mac, Context.MODE_PRIVATE).edit();
		// id 0 and 1 select group1 and group2; every other id, including negative ids and ids
		// above 2, writes group3. The in-use flag is left unchanged.
		if(id==0)
			ed.putString("group1", name);
		else if(id==1)
			ed.putString("group2", name);
		else 
			ed.putString("group3", name);
		ed.commit();
	}
	
	public String getDeviceName(String mac)
	{
		// This returns null when no name was saved for this MAC. The IP and SSID getters below
		// work the same way on the same per-MAC file.
		return context.getSharedPreferences(Constant.PREF_CACHE+mac, Context.MODE_PRIVATE).getString("device_name", null);
	}
	
	public void setDeviceName(String value,String mac)
	{
		SharedPreferences.Editor ed=context.getSharedPreferences(Constant.PREF_CACHE+mac, Context.MODE_PRIVATE).edit();
		ed.putString("device_name", value);
		ed.commit();
	}
	
	public String getIp(String mac)
	{
		return context.getSharedPreferences(Constant.PREF_CACHE+mac, Context.MODE_PRIVATE).getString("device_ip", null);
	}
	
	public void setIp(String ip,String mac)
	{
		SharedPreferences.Editor ed=context.getSharedPreferences(Constant.PREF_CACHE+mac, Context.MODE_PRIVATE).edit();
		ed.putString("device_ip", ip);
		ed.commit();
	}
	
	public String getSsid(String mac)
	{
		return context.getSharedPreferences(Constant.PREF_CACHE+mac, Context.MODE_PRIVATE).getString("device_ssid", null);
	}
	
	public void setSsid(String ssid,String mac)
	{
		SharedPreferences.Editor ed=context.getSharedPreferences(Constant.PREF_CACHE+mac, Context.MODE_PRIVATE).edit();
		ed.putString("device_ssid", ssid);
		ed.commit();
	}
	
	public int[] getZoneStaus(String mac)
	{
		// This always reads twelve zones. A zone never saved counts as on, so an empty file gives
		// twelve 1s.
		int a[]=new int[12];
		SharedPreferences sp=context.getSharedPreferences(Constant.ZONE+mac, Context.MODE_PRIVATE);
		for(int i=0;i<12;i++)
		{
			boolean isOnOff=sp.getBoolean(Constant.ZONE_STATUS_INDEX+i, true);
			if(isOnOff)
				a[i]=1;
			else
				a[i]=0;
		}
		return a;
	}
	
	
	public boolean getRgbStyleLoop(int i)
	{
		// Loop flags default to true when unset, and each is keyed by mode name and index in the
		// Constant.LOOP_STATUS file.
		SharedPreferences sp=context.getSharedPreferences(Constant.LOOP_STATUS, Context.MODE_PRIVATE);
		return sp.getBoolean("rgbStyle_"+i, true);
	}
	
	public boolean getRgbwStyleLoop(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.LOOP_STATUS, Context.MODE_PRIVATE);
		return sp.getBoolean("rgbwStyle_"+i, true);
	}
	
	public boolean getRgbDiyLoop(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.LOOP_STATUS, Context.MODE_PRIVATE);
		return sp.getBoolean("rgbDiy_"+i, true);
	}
	
	public boolean getRgbwDiyLoop(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.LOOP_STATUS, Context.MODE_PRIVATE);
		return sp.getBoolean("rgbwDiy_"+i, true);
	}
	
	public int getRgbStyle(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.MODE_STYLE, Context.MODE_PRIVATE);
		// Style, speed and brightness live in separate files, so a key such as defRgb_0 holds a
		// different value in each.
		return sp.getInt("defRgb_"+i, 1);
	}
	
	public int getRgbwStyle(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.MODE_STYLE, Context.MODE_PRIVATE);
		return sp.getInt("defRgbw_"+i, 1);
	}
	
	public int getRgbDiyStyle(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.MODE_STYLE, Context.MODE_PRIVATE);
		// Custom-mode styles default to 2, where the def-mode style getters above default to 1.
		return sp.getInt("cusRgb_"+i, 2);
	}
	
	public int getRgbwDiyStyle(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.MODE_STYLE, Context.MODE_PRIVATE);
		return sp.getInt("cusRgbw_"+i, 2);
	}
	
	public int getRgbDefSpeed(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.MODE_SPEED, Context.MODE_PRIVATE);
		// Speeds default to 4 when unset. If that value reaches Manager.setStyleRGB as the speed,
		// it is sent as 5.
		return sp.getInt("defRgb_"+i, 4);
	}
	
	public int getRgbwDefSpeed(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.MODE_SPEED, Context.MODE_PRIVATE);
		return sp.getInt("defRgbw_"+i, 4);
	}
	
	public int getRgbCusSpeed(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.MODE_SPEED, Context.MODE_PRIVATE);
		return sp.getInt("cusRgb_"+i, 4);
	}
	
	public int getRgbwCusSpeed(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.MODE_SPEED, Context.MODE_PRIVATE);
		return sp.getInt("cusRgbw_"+i, 4);
	}
	
	public int getRgbDefBright(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.MODE_BRIGHT, Context.MODE_PRIVATE);
		// Brightness defaults to 255 when unset, for both the def and cus keys of either device
		// kind.
		return sp.getInt("defRgb_"+i, 255);
	}
	
	public int getRgbwDefBright(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.MODE_BRIGHT, Context.MODE_PRIVATE);
		return sp.getInt("defRgbw_"+i, 255);
	}
	
	public int getRgbCusBright(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.MODE_BRIGHT, Context.MODE_PRIVATE);
		return sp.getInt("cusRgb_"+i, 255);
	}
	
	public int getRgbwCusBright(int i)
	{
		SharedPreferences sp=context.getSharedPreferences(Constant.MODE_BRIGHT, Context.MODE_PRIVATE);
		return sp.getInt("cusRgbw_"+i, 255);
	}
}
