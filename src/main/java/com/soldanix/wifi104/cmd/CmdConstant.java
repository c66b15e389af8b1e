/*
 * Holds the shared protocol constants. For UDP these are the port, the broadcast address and the
 * newline-terminated AT strings used for discovery and module setup. For TCP they are the port,
 * the command type codes written into byte 4 of a Cmd frame, the reply codes that listeners are
 * keyed on, and device-group bit masks. The AT strings ending in '=' carry no line end, unlike the
 * query strings.
 */
package com.soldanix.wifi104.cmd;

/**
 * Each reply code, and LOOP_PLAY_REQ, equals a request code with the 0x80 bit set:
 * TYPE_CREATE_TIMING 66 (0x42) gives 0xC2, and LOOP_PLAY 14 gives 0x8E. Some names share a value:
 * 67 serves both deleting and switching timers, 9 serves group and hardware-version queries, and
 * 0x89 and 0xC3 serve their replies. A listener registered by type code therefore receives both
 * kinds.
 */
public class CmdConstant {
	/*--------------------------UDP所用指令-----------------*/
	/**TCP_PORT:控制器TCP端口**/
	public static final int TCP_PORT = 8899;//8899
	/**TCP_ADDRESS:控制器TCP地址，默认为空**/
	public static final String TCP_ADDRESS = "";
	/**UDP_PORT:控制器UDP端口**/
	public static final int UDP_PORT = 48899;

	/**UDP_ADDRESS:控制器UDP广播地址**/
	public static final String UDP_ADDRESS = "255.255.255.255";
	/**WIFI_CONNECT:控制器UDP链接识别码**/
	public static final String WIFI_CONNECT = "HF-A11ASSISTHREAD";
	/**WIFI_CMD:控制器返回信息**/
	public static final String WIFI_CMD = "+ok";
	/**WAKEY:控制器状态**/
	public static final String WAKEY = "AT+WAKEY\n";
	/**KEEP_LINK:保持控制器常连**/
	public static final String KEEP_LINK = "AT+W\n";
	/**WIFI_QUIT_AT:退出控制器设置模式**/
	public static final String WIFI_QUIT_AT = "AT+Q\n";
	/**FAPSTA:控制器广播**/
	public static final String FAPSTA = "AT+FAPSTA=on\n";
	/**QUERY_WSSSID:查询模块SSID名称**/
	public static final String QUERY_WSSSID = "AT+WSSSID\n";
	/**QUERY_WSKEY:查询模块加密方式**/
	public static final String QUERY_WSKEY = "AT+WSKEY\n";
	/**QUERY_AP:查询AP名称**/
	public static final String QUERY_AP = "AT+WAP\n";
	/**QUERY_MODULE:查询模块版本(AT格式)**/
	public static final String QUERY_MODULE = "AT+VER\n";
	/**QUERY_LINKSTATUS:查询注册包种类**/
	public static final String QUERY_LINKSTATUS = "AT+WSLK\n";
	/**QUERY_WAN:查询路由器分配的IP地址**/
	public static final String QUERY_WAN = "AT+WANN\n";
	/**RESTART_DEVICE:重启AT模块**/
	public static final String RESTART_DEVICE = "AT+Z\n";

	/**SET_WSKEY:设置模块加密方式**/
	public static final String SET_WSKEY = "AT+WSKEY=";
	/**SET_WAKEY:设置模块加密密码**/
	public static final String SET_WAKEY = "AT+WAKEY=";
	/**SET_WSSSID:设置模块SSID名称**/
	public static final String SET_WSSSID = "AT+WSSSID=";
	/**SET_AP:设置AP名称**/
	public static final String SET_AP = "AT+WAP=";
	/**SET_MODE:设置AT模块工作模式**/
	public static final String SET_MODE = "AT+WMODE=";
	/**WIFI_MODE:查询AT模块工作模式**/
	public static final String WIFI_MODE = "AT+WMODE\n";
	/**WIFI_SEARCH:搜索周围可连接AP**/
	public static final String WIFI_SEARCH = "AT+WSCAN\n";

    /*--------------TCP所用指令-----------------*/
    /**同步时间**/
    public final static int TYPE_SYN_TIME = 65;
    /**灯控单元调试工具查询**/
    public final static int TYPE_ZONE_STATUS_QUERY = 11;
    /**灯控单元调试工具设置**/
    public final static int TYPE_ZONE_STATUS_SETTING = 10;
    /**灯光类/联动类设置**/
    public final static int TYPE_COLOR = 1;
    /**
     * Cmd gives color and style commands the same 5 data bytes, making a 19-byte frame.
     */
    public final static int TYPE_STYLE = 2;
    /**
     * This is the largest data block Cmd sizes: 37 bytes, giving a 51-byte frame.
     */
    public final static int TYPE_DIY = 3;
    /**
     * Cmd gives scene, group setting and timer delete/switch the same 2-byte data block.
     */
    public final static int TYPE_SCENE = 4;
    /**群组设置**/
    public final static int TYPE_GROUP_SETTING = 8;
    /**创建定时器**/
    public final static int TYPE_CREATE_TIMING = 66;
    /**删除定时器**/
    public final static int TYPE_DEL_TIMING = 67;
    /**控制定时器启用**/
    public final static int TYPE_ON_OFF_TIMING = 67;
    /**同步定时器**/
    public final static int TYPE_SYN_TIMING = 68;
    /**群组查询*/
    public final static int TYPE_GROUP_QUERY = 9;
    /**硬件版本**/
    public final static int HARD_VERSION = 9;
    /**定时**/
    public final static int TIMING = 15;
    /*----返回----*/
    /**返回群组者查询*/
    public final static int TYPE_GROUP_RESULT = 0x89;
    /**返回灯控单元调试工具查询信息**/
    public final static int TYPE_ZONE_STATUS_RESULT = 0x8B;
    /**返回硬件版本查询*/
    public final static int TYPE_HARD_VERSION_RESULT = 0x89;
    /**返回创建定时器结果**/
    public final static int TYPE_CREATE_TIMING_RESULT = 0xC2;
    /**返回删除定时器结果**/
    public final static int TYPE_DEL_TIMING_RESULT = 0xC3;
    /**返回控制定时器结果**/
    public final static int TYPE_ON_OFF_TIMING_RESULT = 0xC3;
    /**返回同步时间结果**/
    public final static int TYPE_SYN_TIME_RESULT = 0xC1;
    /**返回同步定时器结果**/
    public final static int TYPE_SYN_TIMING_RESULT = 0xC4;
    /**返回学习遥控结果*/
    public final static int TYPE_LEARN_DEVICE_RESULT = 0xC5;
    /**循环播放**/
    public final static int LOOP_PLAY = 14;
    /**循环播放请求*/
    public final static int LOOP_PLAY_REQ = 0x8E;
    // 遥控
    public final static int LEARN_DEVICE = 69;
    /**学习遥控开始*/
    public final static int LEARN_TYPE_START = 0x01;
    /**学习遥控确认*/
    public final static int LEARN_TYPE_CONFIRM = 0x02;
    /**学习遥控停止*/
    public final static int LEARN_TYPE_STOP = 0x03;
    /**WIFI设置**/
    public final static int TYPE_WIFI_CONTROL = 17;
    /**WIFI扫描*/
    public final static int TYPE_WIFI_SEARCH = 18;
    /**返回WIFI扫描结果*/
    public final static int TYPE_WIFI_SEARCH_RESULT = 0x92;
    /**设备分组**/
    public final static int DEVICE_DIM = 0x01;
    /**
     * Each device mask is a single bit, so masks can be ORed into one selector.
     */
    public final static int DEVICE_CT1 = 0x02;
    public final static int DEVICE_RGB = 0x04;
    /**
     * This is the same bit as DEVICE_RGB, so a mask holding 0x04 cannot tell RGB from CT2.
     */
    public final static int DEVICE_CT2 = 0x04;
    public final static int DEVICE_RGBW = 0x08;
    /**
     * 0x01 | 0x02 | 0x04 | 0x08 = 0x0f, which has every group bit set.
     */
    public final static int DEVICE_ALL = 0x0f;
}
