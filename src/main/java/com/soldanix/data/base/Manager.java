/*
 * Builds command frames for a lighting controller and sends them over the socket layer. Each
 * public method creates a Cmd from a device code and a command type, fills in its zone bytes and
 * numbered data units from the arguments, and passes cmd.getCmd() and the target IP to
 * SocketManager.send. The methods share no state except the SocketManager taken once in the
 * constructor, so calls can come in any order and each call makes exactly one send. The groups
 * cover timers, colors, styles, custom color sequences, scenes, zone settings, learning, Wi-Fi
 * control and loop playback.
 */
package com.soldanix.data.base;

import android.content.Context;

import com.soldanix.base.util.O;
import com.soldanix.bean.Group;
import com.soldanix.bean.LightColor;
import com.soldanix.bean.LightDIY;
import com.soldanix.bean.LightStyle;
import com.soldanix.bean.Zone;
import com.soldanix.socket.SocketManager;
import com.soldanix.wifi104.cmd.Cmd;
import com.soldanix.wifi104.cmd.CmdConstant;
import com.soldanix.wifi104.cmd.UtilCmd;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is public, so getInstance is not the only way to get an instance.
 */
public class Manager {
	
	/**
	 * getInstance creates this lazily and then returns it for the life of the process.
	 */
	private static Manager manager;
	private SocketManager socketManager;
	public Manager(Context context) {
		super();
		this.socketManager = SocketManager.instance();
	}
	
	/**
	 * The instance is created on the first call only. Later calls return it whatever context they
	 * pass, and the constructor does not use the context. There is no locking, so two threads
	 * racing on the first call can each build one.
	 */
	public static Manager getInstance(Context context)
	{
		if(manager == null)
			manager = new Manager(context);
		return manager;
	}
	
	//----------------------------------定时--------------------------------------------
	public void synTime(int yearHigh, int yearLow, int month, int day, int week, int hour, int min, int sec, String ip)
	{
		// The year arrives already split into high and low parts, so units 0 and 1 carry it
		// together and units 2 to 7 carry month through second in order.
		Cmd cmd = new Cmd(CmdConstant.TIMING, CmdConstant.TYPE_SYN_TIME);
		cmd.setDataUnit(0, yearHigh);
		cmd.setDataUnit(1, yearLow);
		cmd.setDataUnit(2, month);
		cmd.setDataUnit(3, day);
		cmd.setDataUnit(4, week);
		cmd.setDataUnit(5, hour);
		cmd.setDataUnit(6, min);
		cmd.setDataUnit(7, sec);
		socketManager.send(cmd.getCmd(), ip);
	}
	
	public void createTiming(int no, int repeat, int hour, int min, int style, byte zone[], String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.TIMING, CmdConstant.TYPE_CREATE_TIMING);
		cmd.setDataUnit(0, no);
		cmd.setDataUnit(1, repeat);
		cmd.setDataUnit(2, hour);
		cmd.setDataUnit(3, min);
		cmd.setDataUnit(4, style);
		// zone must have at least four entries, or this throws ArrayIndexOutOfBoundsException. Its
		// bytes are signed, so a byte above 127 reaches setDataUnit as a negative int, for example
		// (byte)0xFF as -1.
		cmd.setDataUnit(5, zone[0]);
		cmd.setDataUnit(6, zone[1]);
		cmd.setDataUnit(7, zone[2]);
		cmd.setDataUnit(8, zone[3]);
		socketManager.send(cmd.getCmd(), ip);
	}
	
	public void delTiming(int no, String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.TIMING, CmdConstant.TYPE_DEL_TIMING);
		cmd.setDataUnit(0, no);
		// Deletion always puts 3 in unit 1, the same unit where onOffTiming puts 1 or 2.
		cmd.setDataUnit(1, 3);
		socketManager.send(cmd.getCmd(), ip);
	}
	public void onOffTiming(int no,boolean onOff, String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.TIMING, CmdConstant.TYPE_ON_OFF_TIMING);
		cmd.setDataUnit(0, no);
		// true sends 1 and false sends 2, so 0 is never sent in this unit.
		int value = onOff == true ? 1 : 2;
		cmd.setDataUnit(1, value);
		socketManager.send(cmd.getCmd(), ip);
	}
	
	public void synTiming(String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.TIMING, CmdConstant.TYPE_SYN_TIMING);
		// Only unit 1 is written, with 0; unit 0 is not set here.
		cmd.setDataUnit(1, 0);
		socketManager.send(cmd.getCmd(), ip);
	}
	
	//----------------------------------控制灯的颜色--------------------------------------------
	public void setColorDIM(int idx[],LightColor colorLight,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_DIM, CmdConstant.TYPE_COLOR);
		cmd.setZone(idx);
		// Only the W channel of the color is sent, and units 1 to 4 are zero.
		cmd.setDataUnit(0, colorLight.getW());
		cmd.setDataUnit(1, 0);
		cmd.setDataUnit(2, 0);
		cmd.setDataUnit(3, 0);
		cmd.setDataUnit(4, 0);
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void learnColorDIM(int idx[],LightColor colorLight,String ip)
	{
		// For the same arguments this builds the same frame as setColorDIM.
		Cmd cmd = new Cmd(CmdConstant.DEVICE_DIM, CmdConstant.TYPE_COLOR);
		cmd.setZone(idx);
		cmd.setDataUnit(0, colorLight.getW());
		cmd.setDataUnit(1, 0);
		cmd.setDataUnit(2, 0);
		cmd.setDataUnit(3, 0);
		cmd.setDataUnit(4, 0);
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void setColorCT1(int idx[],LightColor colorLight,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_CT1, CmdConstant.TYPE_COLOR);
		cmd.setZone(idx);
		System.out.println("hhhh" + colorLight.getNw()+"@"+ colorLight.getWw());
		// Units 0 and 1 carry the two white levels, units 2 and 3 are zero, and unit 4 carries
		// brightness.
		cmd.setDataUnit(0, colorLight.getNw());
		cmd.setDataUnit(1, colorLight.getWw());
		cmd.setDataUnit(2, 0);
		cmd.setDataUnit(3, 0);
		cmd.setDataUnit(4, colorLight.getBright());
		socketManager.send(cmd.getCmd(),ip);
	} 
	
	public void learnColorCT1(int idx[],LightColor colorLight,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_CT1, CmdConstant.TYPE_COLOR);
		cmd.setZone(idx);
		System.out.println("hhhh" + colorLight.getNw()+"@"+ colorLight.getWw());
		// The printed white levels are not sent. The frame always carries 255, 0, 255, 0 in units
		// 0 to 3, and only brightness comes from the color.
		cmd.setDataUnit(0, 255);
		cmd.setDataUnit(1, 0);
		cmd.setDataUnit(2, 255);
		cmd.setDataUnit(3, 0);
		cmd.setDataUnit(4, colorLight.getBright());
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void learnColorCT2(int idx[],LightColor colorLight,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_CT2, CmdConstant.TYPE_COLOR);
		cmd.setZone(idx);
		System.out.println("hhhh" + colorLight.getNw()+"@"+ colorLight.getWw());
		// This is the same fixed pattern as learnColorCT1, addressed with DEVICE_CT2.
		cmd.setDataUnit(0, 255);
		cmd.setDataUnit(1, 0);
		cmd.setDataUnit(2, 255);
		cmd.setDataUnit(3, 0);
		cmd.setDataUnit(4, colorLight.getBright());
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void setColorCT2(int idx[],LightColor colorLight,String ip)
	{
		// The device code here is the literal 2. The two white levels are written twice, into
		// units 0 and 1 and again into units 2 and 3.
		Cmd cmd = new Cmd( 2, CmdConstant.TYPE_COLOR);
		cmd.setZone(idx);
		cmd.setDataUnit(0, colorLight.getNw());
		cmd.setDataUnit(1, colorLight.getWw());
		cmd.setDataUnit(2, colorLight.getNw());
		cmd.setDataUnit(3, colorLight.getWw());
		cmd.setDataUnit(4, colorLight.getBright());
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void setColorRGB(int idx[],LightColor rgbColor,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_RGB, CmdConstant.TYPE_COLOR);
		cmd.setZone(idx);
		// R, G and B fill units 0 to 2. Unit 3 is zero, where setColorRGBW sends W.
		cmd.setDataUnit(0, rgbColor.getR());
		cmd.setDataUnit(1, rgbColor.getG());
		cmd.setDataUnit(2, rgbColor.getB());
		cmd.setDataUnit(3, 0);
		cmd.setDataUnit(4, rgbColor.getBright());
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void setColorRGBW(int idx[],LightColor rgbColor,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_RGBW, CmdConstant.TYPE_COLOR);
		cmd.setZone(idx);
		cmd.setDataUnit(0, rgbColor.getR());
		cmd.setDataUnit(1, rgbColor.getG());
		cmd.setDataUnit(2, rgbColor.getB());
		cmd.setDataUnit(3, rgbColor.getW());
		cmd.setDataUnit(4, rgbColor.getBright());
		socketManager.send(cmd.getCmd(),ip);
	}
	
	//----------------------------------控制灯的风格--------------------------------------------
	public void setStyleRGB(int idx[],LightStyle rgbStyle,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_RGB, CmdConstant.TYPE_STYLE);
		cmd.setZone(idx);
		cmd.setDataUnit(0, rgbStyle.getCombination());
		// Only types 1 to 4 write unit 1, each copying its own value; any other type leaves unit 1
		// unwritten here.
		if(rgbStyle.getType()==1){
			cmd.setDataUnit(1, 1);
		}else if(rgbStyle.getType()==2){
			cmd.setDataUnit(1, 2);
		}else if(rgbStyle.getType()==3){
			cmd.setDataUnit(1, 3);
		}else if(rgbStyle.getType()==4){
			cmd.setDataUnit(1, 4);
		}
		// Speed is sent one higher, so a speed of 0 goes out as 1 and 4 goes out as 5. Unit 4 is
		// zero, where setStyleRGBW sends the white brightness.
		cmd.setDataUnit(2, rgbStyle.getSpeed()+1);
		cmd.setDataUnit(3, rgbStyle.getBright());
		cmd.setDataUnit(4, 0);
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void setStyleRGBW(int idx[],LightStyle rgbStyle,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_RGBW, CmdConstant.TYPE_STYLE);
		cmd.setZone(idx);
		// The layout matches setStyleRGB except unit 4, which carries getWhiteBright.
		cmd.setDataUnit(0, rgbStyle.getCombination());
		if(rgbStyle.getType()==1){
			cmd.setDataUnit(1, 1);
		}else if(rgbStyle.getType()==2){
			cmd.setDataUnit(1, 2);
		}else if(rgbStyle.getType()==3){
			cmd.setDataUnit(1, 3);
		}else if(rgbStyle.getType()==4){
			cmd.setDataUnit(1, 4);
		}
		cmd.setDataUnit(2, rgbStyle.getSpeed()+1);
		cmd.setDataUnit(3, rgbStyle.getBright());
		cmd.setDataUnit(4, rgbStyle.getWhiteBright());
		socketManager.send(cmd.getCmd(),ip);
	}
			
	//----------------------------------控制灯的自定义--------------------------------------------
	public void setDiyRGB(int idx[],LightDIY rgbDiy,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_RGB, CmdConstant.TYPE_DIY);
		cmd.setZone(idx);
		cmd.setDataUnit(0, rgbDiy.getCombination());
		if(rgbDiy.getType()==1){
			cmd.setDataUnit(1, 1);
		}else if(rgbDiy.getType()==2){
			cmd.setDataUnit(1, 2);
		}else if(rgbDiy.getType()==3){
			cmd.setDataUnit(1, 3);
		}else if(rgbDiy.getType()==4){
			cmd.setDataUnit(1, 4);
		}
		cmd.setDataUnit(2, rgbDiy.getSpeed()+1);
		cmd.setDataUnit(3, rgbDiy.getBright());
		cmd.setDataUnit(4, 0);
		// Color i takes four units starting at 4i+5, so color 0 uses units 5 to 8 and color 2 uses
		// 13 to 16. This method writes only R, G and B, the first three of each.
		for(int i=0;i<rgbDiy.getRgbColors().size();i++)
		{
			LightDIY.rgbColor rgbColor =rgbDiy.getRgbColors().get(i);
			cmd.setDataUnit((i*4)+5, rgbColor.getR());
			cmd.setDataUnit((i*4)+6, rgbColor.getG());
			cmd.setDataUnit((i*4)+7, rgbColor.getB());
		}
		// The remaining slots up to eight colors are padded with four zero units each, so the
		// frame runs to unit 36. With eight or more colors this loop does nothing.
		for(int i=rgbDiy.getRgbColors().size();i<8;i++)
		{
			cmd.setDataUnit((i*4)+5, 0);
			cmd.setDataUnit((i*4)+6, 0);
			cmd.setDataUnit((i*4)+7, 0);
			cmd.setDataUnit((i*4)+8, 0);
		}
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void setDiyRGBW(int idx[],LightDIY rgbDiy,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_RGBW, CmdConstant.TYPE_DIY);
		cmd.setZone(idx);
		cmd.setDataUnit(0, rgbDiy.getCombination());
		if(rgbDiy.getType()==1){
			cmd.setDataUnit(1, 1);
		}else if(rgbDiy.getType()==2){
			cmd.setDataUnit(1, 2);
		}else if(rgbDiy.getType()==3){
			cmd.setDataUnit(1, 3);
		}else if(rgbDiy.getType()==4){
			cmd.setDataUnit(1, 4);
		}
		cmd.setDataUnit(2, rgbDiy.getSpeed()+1);
		cmd.setDataUnit(3, rgbDiy.getBright());
		cmd.setDataUnit(4, rgbDiy.getWhiteBright());
		// rgb builds a space-separated log line that O.o prints before sending; it does not change
		// the frame.
		String rgb=(rgbDiy.getType()+1)+" "+ (rgbDiy.getSpeed()+1)+" "+rgbDiy.getBright()+" "+rgbDiy.getWhiteBright();
		// This uses the same slot layout as setDiyRGB, but all four units of each color are
		// filled, with W going into unit 4i+8.
		for(int i=0;i<rgbDiy.getRgbwColors().size();i++)
		{
			LightDIY.rgbwColor rgbColor = rgbDiy.getRgbwColors().get(i);
			cmd.setDataUnit((i*4)+5, rgbColor.getR());
			cmd.setDataUnit((i*4)+6, rgbColor.getG());
			cmd.setDataUnit((i*4)+7, rgbColor.getB());
			cmd.setDataUnit((i*4)+8, rgbColor.getW());
			rgb+=" "+rgbColor.getR()+rgbColor.getG()+" "+rgbColor.getB()+" "+rgbColor.getW();
		}
		for(int i=rgbDiy.getRgbwColors().size();i<8;i++)
		{
			cmd.setDataUnit((i*4)+5, 0);
			cmd.setDataUnit((i*4)+6, 0);
			cmd.setDataUnit((i*4)+7, 0);
			cmd.setDataUnit((i*4)+8, 0);
		}
		O.o("rgb: "+rgb);
		socketManager.send(cmd.getCmd(),ip);
	}
	
	//----------------------------------场景设置--------------------------------------------
	public void saveScene(int scene,String ip)
	{
		// The frame is broadcast to zone 255, 255. Unit 0 selects the action (1 here, 2 in
		// sendScene) and unit 1 carries the scene number.
		Cmd cmd = new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_SCENE);
		cmd.setZone(255, 255);
		cmd.setDataUnit(0, 1);
		cmd.setDataUnit(1, scene );
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void sendScene(int scene,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_SCENE);
		cmd.setZone(255, 255);
		cmd.setDataUnit(0, 2);
		cmd.setDataUnit(1, scene );
		socketManager.send(cmd.getCmd(),ip);
	}
	
	//----------------------------------状态设置--------------------------------------------
	public void setPartitionStatus(int[]zones,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_GROUP_SETTING);
		cmd.setZone(255, 255);
		// UtilCmd.getZoneStatusData packs the zone array into the data units in a single call.
		cmd.setDataUnit(UtilCmd.getZoneStatusData(zones));
		socketManager.send(cmd.getCmd(),ip);
	}
	
	//----------------------------------学习--------------------------------------------
	public void learnDevice(int type,int []zones,String ip)
	{
		// The caller's type is used directly as the Cmd device code.
		Cmd cmd = new Cmd( type, CmdConstant.LEARN_DEVICE);
		cmd.setZone(zones);
		// With no action given, 0 is sent. Otherwise this frame matches the overload that
		// takes an action.
		cmd.setDataUnit(0, 0);
		socketManager.send(cmd.getCmd(),ip);
	}
	public void learnDevice(int type,int []zones,int action,String ip)
	{
		Cmd cmd = new Cmd( type, CmdConstant.LEARN_DEVICE);
		cmd.setZone(zones);
		cmd.setDataUnit(0, action);
		socketManager.send(cmd.getCmd(),ip);
	}
	
	//----------------------------------WIFI--------------------------------------------
	public void hardVersion(String ip)
	{
		// The device code here is the literal 9. Bytes 8 and 9 are set to 255 directly rather than
		// through setZone, and they reach the sent frame only if getCmd() returns the same array
		// on every call.
		Cmd cmd = new Cmd( 9, CmdConstant.HARD_VERSION);
		cmd.getCmd()[8]=(byte)255;
		cmd.getCmd()[9]=(byte)255;
		cmd.setDataUnit(0, 0);
		socketManager.send(cmd.getCmd(),ip);
	}
	
	/**
	 * 设置主机各分区的类型及所属分组
	 * @param zones
	 * @param groups
	 * @param ip
	 */
	public void setDeviceTypeGroup(List<Zone> zones, List<Group> groups,String ip)
	{
		Cmd cmd=new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_ZONE_STATUS_SETTING);
		cmd.setZone(255,255);
		// Zone i fills two units, its type at 2i and its group value at 2i+1, so zone 3 uses units
		// 6 and 7.
		for(int i=0;i<zones.size();i++)
		{
			Zone  zone=zones.get(i);
			int type=zone.getType();
			// Types 0 to 4 pass through unchanged and 5 is sent as 8. Any other value also passes
			// through unchanged, because no case matches it.
			switch(type)
			{
				case 0:type=0;
								break;
				case 1:type=1;
								break;
				case 2:type=2;
								break;
				case 3:type=3;
								break;
				case 4:type=4;
								break;
				case 5:type=8;
								break;
			}
			cmd.setDataUnit(i*2, type);
			List<Integer> intList=new ArrayList<Integer>();
			// This collects the index of every group that contains the zone. For example,
			// membership in groups 0 and 2 gives [0, 2], which UtilCmd.getGroupSettingData turns
			// into one value.
			for(int j=0;j<groups.size();j++)
			{
				if(groups.get(j).containZone(zone))
				{
					intList.add(j);
				}
			}
			int value[]=new int[intList.size()];
			for(int j=0;j<intList.size();j++)
				value[j]=intList.get(j);
			cmd.setDataUnit(i*2+1, UtilCmd.getGroupSettingData(value));
		}
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void queryZoneStatus(String ip)
	{
		// The query frames carry only the broadcast zone and set no data units.
		Cmd cmd=new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_GROUP_QUERY);
		cmd.setZone(255, 255);
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void queryZoneType(String ip)
	{
		Cmd cmd=new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_ZONE_STATUS_QUERY);
		cmd.setZone(255, 255);
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void disConnetCurrentNet(String ip)
	{
		Cmd cmd=new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_WIFI_CONTROL);
		cmd.setZone(255, 255);
		// Only unit 1 is written: 1 here to disconnect, and 2 in connetCurrentNet.
		cmd.setDataUnit(1, 1);
		socketManager.send(cmd.getCmd(),ip);
	}
	
	public void connetCurrentNet(String ip)
	{
		Cmd cmd=new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_WIFI_CONTROL);
		cmd.setZone(255, 255);
		cmd.setDataUnit(1, 2);
		socketManager.send(cmd.getCmd(),ip);
	}
	
	//--------------------------------loop--------------------------------
	
	public void loopPlayRgbw(int[] zone,int loop,int apha,int time,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_RGBW, CmdConstant.LOOP_PLAY);
		cmd.setZone(zone);
		// Units 0 to 2 carry loop, apha and time exactly as given.
		cmd.setDataUnit(0, loop);
		cmd.setDataUnit(1, apha);
		cmd.setDataUnit(2, time);	
		socketManager.send(cmd.getCmd(), ip);
	}
	
	public void loopPlayRgb(int[] zone,int loop,int apha,int time,String ip)
	{
		Cmd cmd = new Cmd(CmdConstant.DEVICE_RGB, CmdConstant.LOOP_PLAY);
		cmd.setZone(zone);
		cmd.setDataUnit(0, loop);
		cmd.setDataUnit(1, apha);
		cmd.setDataUnit(2, time);	
		socketManager.send(cmd.getCmd(), ip);
	}
	
	public void loopPlayDiyRgbw(int[] zone,int loop,int apha,int time,String ip)
	{
		// This builds the same frame as loopPlayRgbw for the same arguments.
		Cmd cmd = new Cmd(CmdConstant.DEVICE_RGBW, CmdConstant.LOOP_PLAY);
		cmd.setZone(zone);
		cmd.setDataUnit(0, loop);
		cmd.setDataUnit(1, apha);
		cmd.setDataUnit(2, time);	
		socketManager.send(cmd.getCmd(), ip);
	}
	
	public void loopPlayDiyRgb(int[] zone,int loop,int apha,int time,String ip)
	{
		// This builds the same frame as loopPlayRgb for the same arguments.
		Cmd cmd = new Cmd(CmdConstant.DEVICE_RGB, CmdConstant.LOOP_PLAY);
		cmd.setZone(zone);
		cmd.setDataUnit(0, loop);
		cmd.setDataUnit(1, apha);
		cmd.setDataUnit(2, time);	
		socketManager.send(cmd.getCmd(), ip);
	}
}
