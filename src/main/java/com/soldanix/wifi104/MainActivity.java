/*
 * Main control screen for one lighting device, picked by the MAC, address and IP in the starting
 * intent. It shows the device's zones in a grid, lets the user pick one zone or one of three
 * groups, shows a colour plate for that zone type, and after each change sends the device, through
 * Manager, the list of zones to open. The selection lives as integer status codes on the Zone
 * objects of the application's light data: each handler rewrites those codes, recolours the group
 * buttons, refreshes the adapter and then calls sendZoneOpenCmd. onCreate builds the views,
 * simulates a click on zone 0, queries the hardware version and registers a wifi receiver.
 * onResume loads the groups that the group handlers read. Back needs a double press to leave, and
 * on a wifi disconnect a reconnect to the first SSID seen is attempted.
 */
package com.soldanix.wifi104;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.socket.OnCmdReturnListener;
import com.soldanix.socket.SocketManager;
import com.soldanix.wifi104.adapter.ZonesAdapter;
import com.soldanix.wifi104.cmd.CmdConstant;
import com.soldanix.wifi104.util.Constant;
import com.soldanix.wifi104.util.StringUtils;
import com.soldanix.wifi104.util.WifiAutoConnectManager;
import com.soldanix.wifi104.util.WifiReceiver;
import com.soldanix.wifi104.view.CT1Plate1;
import com.soldanix.wifi104.view.CT2Plate1;
import com.soldanix.wifi104.view.DIMPlate;
import com.soldanix.wifi104.view.MyModeClickListener;
import com.soldanix.wifi104.view.RGBPlate;
import com.soldanix.wifi104.view.RGBWPlate;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 主界面，有数据更新和显示
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MyModeClickListener, WifiReceiver.WifiStateListener {
    /**
     * Request code for ActivityMoreActivity; a RESULT_OK reply resends the open command for every
     * zone of the device.
     */
    public static final int RESEND_COD = 100;
    /**
     * Request code for SceneActivity; a RESULT_OK reply selects zone 0 again through a simulated
     * grid click.
     */
    public static final int TRIGGER_SCENE = 222;
    /**
     * Request code for ModeActivity, started from modeClick; its reply can set the RGBW plate's
     * white bar.
     */
    private static final int REQ_MODE = 0x6f;
    private Wifi104Application application;
    /**
     * Static flag read only in onActivityResult: when it is true after any RESULT_OK reply, the
     * main switch is unchecked. Nothing in this class sets it.
     */
    public static Boolean onOff = false;

    private GridView zonesGridView;
    private ToggleButton mainSwitch ;
    /**
     * Set by setColorPlate: true for a type 4 plate and false for type 5. Other types keep the
     * previous value, and it stays null until one of those two plates is shown. Being static, it
     * is shared by every instance.
     */
    public static Boolean isRgb;
    private ZonesAdapter zonesAdapter;
    /**
     * Zone list fetched once in onCreate; handlers change these Zone objects' status codes in
     * place. sendZoneOpenCmd sends codes 0 and 3 and leaves out 1, 4 and 2; the handlers give 0 or
     * 4 to the current selection and 3 or 1 to the other zones.
     */
    private List<Zone> allZones;
    /**
     * Copies of the zones taken when the user turns the main switch on; turning it off restores
     * the statuses from these copies by position. A grid click made while the switch is on clears
     * them.
     */
    private List<Zone> tempZones;
    /**
     * zoneGroup1 to zoneGroup3 stand for groups 0 to 2. zoneGroup4 gets no listener here;
     * initColorPlate hands it to the plate when a single zone is selected.
     */
    private ToggleButton zoneGroup1;
    private ToggleButton zoneGroup2;
    private ToggleButton zoneGroup3;
    private ToggleButton zoneGroup4;
    private TextView nameText;
    private LinearLayout body;
    private String ip;
    private List<Group> groups;
    /**
     * 0 while a single zone is selected, otherwise the number of the chosen group, 1 to 3, which
     * is its index in groups plus one.
     */
    private int groupFlag = 0;
    /**
     * Zone indices handed to the colour plates and to learn commands. Each selection, and each
     * sendZoneOpenCmd, replaces it with a new array, so it ends up holding the last indices sent.
     */
    private int[] zoneIndex;

    /**
     * Grid position clicked by the delayed startup message; nothing here changes it from 0.
     */
    private int performIndex = 0;
    /**
     * Position of the last zone selected on its own; onResume uses it and modeClick passes it to
     * ModeActivity.
     */
    private int resumeIndex = 0;
    /**
     * Zones whose indices modeClick passes to ModeActivity: the one clicked zone, or the members
     * of the chosen group that have code 0.
     */
    private List<Zone> modeZones;
    private Button modeBtn;
    private String deviceMac;
    private String deviceAddress;
    /**
     * Created on the thread that creates the activity. Its only message, sent 500 ms after
     * onCreate, repeats the simulated click at performIndex and then clears isFirstCome. Because
     * the flag is cleared after the click, the plate built during that click still receives true.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            zonesGridView.performItemClick(null, performIndex, 0);
            isFirstCome = false;
        }
    };
    /**
     * Stays true until the delayed startup click ends; while it is true, grid clicks build plates
     * with this flag set and send no open command.
     */
    public boolean isFirstCome = true;
    /**
     * Static reference to the most recently created activity, set in onCreate and not cleared in
     * this class.
     */
    public static MainActivity instance;
    /**
     * Set when a matching hard-version reply has a nonzero byte 12; nothing here resets it to
     * false.
     */
    public boolean isNew104Hardware = false;
    private OnCmdReturnListener hardVersionListener;
    private WifiReceiver wifiReceiver;
    /**
     * Static, so it is shared across instances; it is true for two seconds after the first back
     * press.
     */
    private static Boolean isExit = false;

    public static final String IP = "ip";
    public static final String DEVICE_MAC = "device_mac";
    public static final String DEVICE_ADDRESS = "device_address";
    public static final String MODE_INDEX = "mode_index";
    public static final String MODE_CODE = "mode_code";
    public static final String MODE_ISRGB = "mode_rgb";
    static final String MODE_WHITE = "mode_white";
    WifiAutoConnectManager wifiAutoConnectManager;
    /**
     * First SSID reported through onConnet, kept as the reconnect target; empty until a report
     * arrives.
     */
    String connetedSsid = "";
    boolean isFirstGetWifiSsid = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

        zoneIndex = new int[1];
        modeZones = new ArrayList<Zone>();
        Intent i = getIntent();
        // deviceMac selects this device's light data and keys; deviceAddress is matched against
        // hard-version replies.
        deviceMac = i.getStringExtra(DEVICE_MAC);
        deviceAddress = i.getStringExtra(DEVICE_ADDRESS);
        // Builds a device-specific key by appending "SCENE_NAME" to the MAC and stores it in a
        // shared static.
        Constant.SCENE_CACHE = deviceMac + "SCENE_NAME";
        ip = i.getStringExtra(IP);
        body = (LinearLayout) findViewById(R.id.body);
        zonesGridView = (GridView) findViewById(R.id.grid_zones);
        application = (Wifi104Application) getApplication();
        allZones = application.getLightData(deviceMac).getZones();
        tempZones = new ArrayList<Zone>();

        nameText = (TextView) findViewById(R.id.zoneBoard_name);
        zonesAdapter = new ZonesAdapter(this, application.getLightData(deviceMac).getZones());
        zonesGridView.setAdapter(zonesAdapter);
        zonesGridView.setOnItemClickListener(zoneItemClickListener);
        zonesGridView.setOnItemLongClickListener(itemLongClickListener);


        zoneGroup1 = (ToggleButton) findViewById(R.id.zone_group1);
        zoneGroup2 = (ToggleButton) findViewById(R.id.zone_group2);
        zoneGroup3 = (ToggleButton) findViewById(R.id.zone_group3);
        zoneGroup4 = (ToggleButton) findViewById(R.id.zone_group4);
        zoneGroup1.setOnLongClickListener(groupLongClickListener);
        zoneGroup2.setOnLongClickListener(groupLongClickListener);
        zoneGroup3.setOnLongClickListener(groupLongClickListener);

        zoneGroup1.setOnCheckedChangeListener(groupChangeListener);
        zoneGroup2.setOnCheckedChangeListener(groupChangeListener);
        zoneGroup3.setOnCheckedChangeListener(groupChangeListener);

        findViewById(R.id.main_list).setOnClickListener(this);// 返回按钮
        findViewById(R.id.main_group).setOnClickListener(this);// 情景按钮
        findViewById(R.id.main_scene).setOnClickListener(this);
        modeBtn = (Button) findViewById(R.id.main_mode);
        modeBtn.setOnClickListener(this);
        mainSwitch = (ToggleButton) findViewById(R.id.main_switch);// 主界面滑块
        // The switch listener is set before the startup clicks just below. Both clicks pass a null
        // view and run while isFirstCome is true, so they build the plate and set the statuses but
        // send no open command.
        mainSwitch.setOnCheckedChangeListener(zoneSwitchListener);

        //延迟500毫秒，执行这里
        handler.sendMessageDelayed(handler.obtainMessage(), 500);
        //模拟点击指定的view，和人为点击一样
        zonesGridView.performItemClick(null, resumeIndex, 0);
        // Registers the hardware-version listener and sends the query; the wifi receiver
        // registered next is unregistered in onDestroy.
        hardVersion();
        wifiReceiver = new WifiReceiver();
        wifiReceiver.setWifiStateListener(this);
        IntentFilter intentFilter = new IntentFilter();
        // WifiReceiver gets network state, wifi enable and connectivity broadcasts and reports
        // them through onConnet and onDisconnet.
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(wifiReceiver, intentFilter);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiAutoConnectManager = new WifiAutoConnectManager(wifiManager);
    }


    /***
     * 判断硬件版本
     */
    private void hardVersion() {
        // The listener is kept in hardVersionListener. A matching reply removes it by type, and
        // onDestroy removes it by object.
        SocketManager.instance().addCmdListener(CmdConstant.TYPE_HARD_VERSION_RESULT, hardVersionListener = new OnCmdReturnListener() {
            @Override
            public void onCmdReturn(byte[] datas, String value) {
                // The reply is read as hex text and characters 10 to 15 are compared with
                // deviceAddress. Replies from other devices return early and leave the listener
                // registered until a matching reply arrives or onDestroy removes it. A text
                // shorter than 16 characters throws here.
                String MAC_SIGN = StringUtils.btye2Str(datas).substring(10, 16);
                if (deviceAddress.equalsIgnoreCase(MAC_SIGN)) {
                    SocketManager.instance().removeCmdListener(CmdConstant.TYPE_HARD_VERSION_RESULT);
                } else {
                    return;
                }
                // Long.toString(x, 2) writes no leading zeros, so its first digit is "1" for any
                // nonzero byte and "0" only for zero. For example, 0x05 gives "101" and sets the
                // flag, while 0x00 gives "0" and leaves it unset. The reply must hold at least 13
                // bytes.
                int type = datas[12] & 0xff;
                String firstDigit = Long.toString(type, 2).substring(0, 1);
                if (firstDigit.equalsIgnoreCase("1")) {
                    isNew104Hardware = true;
                }
            }
        });
        // Each request is sent twice in a row, like every Manager command in this class; the reply
        // comes later through the listener above.
        Manager.getInstance(this).hardVersion(ip);
        Manager.getInstance(this).hardVersion(ip);
    }


    /**
     * 按分区类型设置色板
     *
     * @param position
     * @param type
     */
    private void initColorPlate(int position, int type) {
        // position is ignored. Flag 4 falls to the else branch of setColorPlate, so a single-zone
        // plate gets zoneGroup4 as its toggle button.
        setColorPlate(type, 4);
    }

    ;


    /**
     * 设置色板
     *
     * @param type
     * @param flag
     */
    private void setColorPlate(int type, int flag) {
        // A flag of 0 to 2 picks the matching group button; any other value picks zoneGroup4.
        ToggleButton toggleButton = null;
        if (flag == 0) {
            toggleButton = zoneGroup1;
        } else if (flag == 1) {
            toggleButton = zoneGroup2;
        } else if (flag == 2) {
            toggleButton = zoneGroup3;
        } else {
            toggleButton = zoneGroup4;
        }
        // Types 1 to 5 each replace the content of body with their plate: DIM, CT1, CT2, RGB and
        // RGBW. Any other type leaves the current plate in place. Each plate gets the zoneIndex
        // array current at that moment, plus ip, the adapter, the toggle, the main switch,
        // tempZones and isFirstCome.
        switch (type) {
            case 1:
                View view1 = DIMPlate.getContentView(this, zoneIndex, ip, zonesAdapter, toggleButton, mainSwitch, tempZones, isFirstCome);
                body.removeAllViews();
                body.addView(view1);
                modeStatus(false);
                break;
            case 2:
                View view2 = CT1Plate1.getContentView(this, zoneIndex, ip, zonesAdapter, toggleButton, mainSwitch, tempZones, isFirstCome);
                body.removeAllViews();
                body.addView(view2);
                modeStatus(false);
                break;
            case 3:
                View view3 = CT2Plate1.getContentView(this, zoneIndex, ip, zonesAdapter, toggleButton, mainSwitch, tempZones, isFirstCome);
                body.removeAllViews();
                body.addView(view3);
                modeStatus(false);
                break;
            case 4:
                System.out.println("TYPE_RGB");
                // The RGB and RGBW plates also get this activity as their MyModeClickListener,
                // which is how their mode button reaches modeClick.
                View view4 = RGBPlate.getContentView(this, this, zoneIndex, ip, zonesAdapter, toggleButton, mainSwitch, tempZones, isFirstCome);
                body.removeAllViews();
                body.addView(view4);
                isRgb = true;
                modeStatus(true);
                break;
            case 5:
                System.out.println("TYPE_RGBW");
                View view5 = RGBWPlate.getContentView(this, this, zoneIndex, ip, zonesAdapter, toggleButton, mainSwitch, tempZones, isFirstCome);
                body.removeAllViews();
                body.addView(view5);
                isRgb = false;
                modeStatus(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_list:
                // Returns to the caller with RESULT_OK and an empty intent.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            case R.id.main_group:
                Intent intent = new Intent(this, SelectSceneActivity.class);
                intent.putExtra(IP, ip);
                startActivity(intent);
                break;
            case R.id.main_mode:
                Intent intent2 = new Intent(this, ActivityMoreActivity.class);
                intent2.putExtra(IP, ip);
                intent2.putExtra(DEVICE_MAC, deviceMac);
                startActivityForResult(intent2, RESEND_COD);
                break;
            case R.id.main_scene:
                // Sends the current open command before opening SceneActivity; a RESULT_OK reply
                // from it selects zone 0 again.
                sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
                Intent intent1 = new Intent(this, SceneActivity.class);
                intent1.putExtra(DEVICE_MAC, deviceMac);
                intent1.putExtra(IP, ip);
                startActivityForResult(intent1, TRIGGER_SCENE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Groups are reloaded on every resume. The group handlers read this field, so they rely on
        // onResume having run once, and the loops below read groups 0 to 2, so at least three
        // groups must exist.
        groups = application.getLightData(deviceMac).getGroups();
        // In single-zone mode the resumed zone goes back into the selected pair of codes: 1 or 4
        // becomes 4, and 3 or 0 becomes 0.
        if (groupFlag == 0) {
            Zone zone = allZones.get(resumeIndex);
            if (zone.getStatus() == 1 || zone.getStatus() == 4) {
                zone.setStatus(4);
            } else if (zone.getStatus() == 3 || zone.getStatus() == 0) {
                zone.setStatus(0);
            }
        }
        Group group = null;
        // If groupFlag points past the list, group stays null and the name below falls back to
        // "Group" plus the number.
        if (groupFlag > 0 && groupFlag - 1 < groups.size()) {
            group = groups.get(groupFlag - 1);
        }
        // In group mode every zone with code 0 becomes 3; the branches for 3 and 4 leave those
        // codes as they are.
        if (groupFlag != 0) {
            for (int i = 0; i < allZones.size(); i++) {
                if (allZones.get(i).getStatus() == 3) {
                    allZones.get(i).setStatus(3);
                } else if (allZones.get(i).getStatus() == 4) {
                    allZones.get(i).setStatus(4);
                } else if (allZones.get(i).getStatus() == 0) {
                    allZones.get(i).setStatus(3);
                }
            }
        }
        // A group with fewer than two zones is marked unused, which hides its button further down.
        // For the active group, member zones with code 3 become 0 and its button text turns white.
        for (int i = 0; i < 3; i++) {
            Group groupTemp = groups.get(i);
            if (groupTemp.getZones().size() < 2) {
                groupTemp.setUsing(false);
                continue;
            }
            for (int k = 0; k < groupTemp.getZones().size(); k++) {
                Zone tempZone = groupTemp.getZones().get(k);
                if (groupTemp.containZone(tempZone)) {
                    ToggleButton toggleButton = null;
                    if (i == 0) {
                        toggleButton = zoneGroup1;
                    } else if (i == 1) {
                        toggleButton = zoneGroup2;
                    } else if (i == 2) {
                        toggleButton = zoneGroup3;
                    }
                    if (toggleButton != null && groupFlag == i + 1 && groupTemp.getZones().get(k).getIndex() == tempZone.getIndex()) {
                        if (tempZone.getStatus() == 1) {
                            tempZone.setStatus(1);
                        } else if (tempZone.getStatus() == 3) {
                            tempZone.setStatus(0);
                        }
                        toggleButton.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        }
        // For each group this counts the zones with code 4 or 1 that containZone accepts. When the
        // count equals group.size(), the text turns gray, otherwise white. For example, a two-zone
        // group with codes 4 and 1 turns gray, and one with 4 and 0 turns white.
        for (int i = 0; i < 3; i++) {// 设定按钮ITEM的颜色
            Group group1 = groups.get(i);
            int sum = 0;
            for (Zone zone : group1.getZones()) {
                if (group1.containZone(zone) && (zone.getStatus() == 4 || zone.getStatus() == 1)) {
                    sum++;
                }
            }
            if (sum == group1.size()) {
                if (i == 0) {
                    zoneGroup1.setTextColor(Color.GRAY);
                } else if (i == 1) {
                    zoneGroup2.setTextColor(Color.GRAY);
                } else if (i == 2) {
                    zoneGroup3.setTextColor(Color.GRAY);
                }
            } else {
                if (i == 0) {
                    zoneGroup1.setTextColor(Color.WHITE);
                } else if (i == 1) {
                    zoneGroup2.setTextColor(Color.WHITE);
                } else if (i == 2) {
                    zoneGroup3.setTextColor(Color.WHITE);
                }
            }
        }
        // For example, groupFlag 2 with an empty group name shows "Group2".
        if (groupFlag > 0) {
            String name = group == null ? null : group.getName();
            if (name == null || "".equals(name)) {
                name = "Group" + groupFlag;
            }
            nameText.setText(name);
        }
        // If the active group's button gets hidden, the screen drops back to single-zone mode
        // through a simulated click on zone 0. That click has a null view, so it sends no open
        // command.
        if (groups.get(0).isUsing()) {
            zoneGroup1.setVisibility(View.VISIBLE);
        } else {
            zoneGroup1.setVisibility(View.GONE);
            if (groupFlag == 1) {
                zonesGridView.performItemClick(null, 0, 0);
            }
        }
        if (groups.get(1).isUsing()) {
            zoneGroup2.setVisibility(View.VISIBLE);
        } else {
            zoneGroup2.setVisibility(View.GONE);
            if (groupFlag == 2) {
                zonesGridView.performItemClick(null, 0, 0);
            }
        }
        if (groups.get(2).isUsing()) {
            zoneGroup3.setVisibility(View.VISIBLE);
        } else {
            zoneGroup3.setVisibility(View.GONE);
            if (groupFlag == 3) {
                zonesGridView.performItemClick(null, 0, 0);
            }
        }
        zonesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause asks the device for its zone types, twice.
        Manager.getInstance(this).queryZoneType(ip);
        Manager.getInstance(this).queryZoneType(ip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes onCreate's registration of the receiver and removes both socket listeners; the
        // learn listener is removed by its type.
        unregisterReceiver(wifiReceiver);
        // The hard-version listener is removed here too when no matching reply has come.
        SocketManager.instance().removeCmdListener(CmdConstant.TYPE_LEARN_DEVICE_RESULT);
        SocketManager.instance().removeCmdListener(hardVersionListener);
    }

    /**
     * Public form of the open command for the device's whole zone list; through the static
     * instance field, other classes can reach it.
     */
    public void sendZoneOpenCmd() {
        sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
    }


    /**
     * Handles real taps and simulated ones. performItemClick(null, ...) from onCreate, the
     * handler, onResume and onActivityResult passes a null view, which changes the status update
     * below and holds back the open command.
     */
    private AdapterView.OnItemClickListener zoneItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (mainSwitch.isChecked()) {//如果是开启状态的话，切换Item时都要关闭，并把temp：List中的数据清空
                tempZones.clear();
                // zoneSwitchListener returns early when the switch is not pressed, so this uncheck
                // restores nothing and sends nothing.
                mainSwitch.setChecked(false);
            }
            // These fields change before the existence check. A click on a zone that does not
            // exist still switches to single-zone mode at that position but keeps the old plate
            // and name.
            groupFlag = 0;
            zoneIndex = new int[1];
            zoneIndex[0] = position;
            resumeIndex = position; //再次进入，默认为之前的ITEM
            modeZones.clear();
            modeZones.add(allZones.get(position));
            final Zone zone = application.getLightData(deviceMac).getZone(position);
            if (!zone.isExist()) {
                return;
            }
            // In each pass, a zone read through getZone with code 4 first becomes 1. On a real tap
            // the clicked zone becomes 0 and other zones with 0 become 3. For example, codes
            // [0,3,1,4] with position 1 tapped become [3,0,1,1]. With a null view and the clicked
            // zone at 1 or 4, that zone ends at 4 and the others get only the 4-to-1 step.
            for (int i = 0; i < allZones.size(); i++) {
                Zone temp = application.getLightData(deviceMac).getZone(i);
                if (temp.getStatus() == 4) {
                    temp.setStatus(1);
                }
                if (view == null && (allZones.get(position).getStatus() == 1 || allZones.get(position).getStatus() == 4)) {
                    allZones.get(position).setStatus(4);
                } else if (i == position) {
                    temp.setStatus(0);
                } else if (temp.getStatus() == 0) {
                    temp.setStatus(3);
                } else if (temp.getStatus() == 4) {
                    temp.setStatus(3);
                }
            }
            // This loop only ever sets text to white, for a group that holds any zone at code 0 or
            // 3; it never turns a button gray.
            for (int i = 0; i < 3; i++) { // 设定按钮ITEM的颜色
                Group group = application.getLightData(deviceMac).getGroup(i);
                for (Zone zone1 : group.getZones()) {
                    if (group.containZone(zone1) && (zone1.getStatus() == 3 || zone1.getStatus() == 0)) {
                        if (i == 0) {
                            zoneGroup1.setTextColor(getResources().getColor(R.color.white));
                        } else if (i == 1) {
                            zoneGroup2.setTextColor(getResources().getColor(R.color.white));
                        } else if (i == 2) {
                            zoneGroup3.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
            }
            zonesAdapter.notifyDataSetChanged();
            nameText.setText(zone.getName());
            initColorPlate(position, zone.getType());

            // Only real taps after startup send the open command here; simulated clicks with a
            // null view send nothing from this handler.
            if (view != null && !isFirstCome) {
                sendZoneOpenCmd(allZones);
            }
            // The group buttons are reset to unchecked with the off background, because the grid
            // now holds the selection.
            zoneGroup1.setClickable(true);
            zoneGroup2.setClickable(true);
            zoneGroup3.setClickable(true);
            zoneGroup1.setChecked(false);
            zoneGroup2.setChecked(false);
            zoneGroup3.setChecked(false);
            zoneGroup1.setBackgroundResource(R.drawable.group_big_off);
            zoneGroup2.setBackgroundResource(R.drawable.group_big_off);
            zoneGroup3.setBackgroundResource(R.drawable.group_big_off);
            // Every change of selection or switch clears MODE_SELECT in the MODE_SELECT
            // preferences file; commit writes it before returning.
            MainActivity.this.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE).edit().putString("MODE_SELECT", null).commit();
        }
    };


    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // zoneIndex is set before the existence check, so it changes even for a zone that does
            // not exist.
            zoneIndex = new int[1];
            zoneIndex[0] = position;
            final Zone zone = application.getLightData(deviceMac).getZone(position);
            if (!zone.isExist()) {
                return true;
            }
            // A long press is ignored when a checked group button's group contains the zone.
            int flag = -1;
            if (zoneGroup1.isChecked()) {
                flag = 0;
            } else if (zoneGroup2.isChecked()) {
                flag = 1;
            } else if (zoneGroup3.isChecked()) {
                flag = 2;
            }
            if (flag >= 0 && application.getLightData(deviceMac).getGroup(flag).containZone(zone)) {
                return true;
            }
            int allZonesSize = allZones.size();
            // Only the pressed position changes: 0 becomes 4, 4 keeps its code but the item view
            // stops taking clicks, and any other code becomes 1. In each case the zone ends
            // outside the set that sendZoneOpenCmd sends.
            for (int i = 0; i < allZonesSize; i++) {
                if (i == position) {
                    if (allZones.get(i).getStatus() == 0) {
                        allZones.get(i).setStatus(4);
                    } else if (allZones.get(i).getStatus() == 4) {
                        view.setClickable(false);
                    } else {
                        allZones.get(i).setStatus(1);
                    }
                }
            }
            // Unlike the other colour loops, this one only turns gray the groups whose zones are
            // all at 4 or 1, and never sets white.
            for (int i = 0; i < 3; i++) {// 设定按钮ITEM的颜色
                Group group1 = groups.get(i);
                int sum = 0;
                for (Zone zone1 : group1.getZones()) {
                    if (group1.containZone(zone1) && (zone1.getStatus() == 4 || zone1.getStatus() == 1)) {
                        sum++;
                    }
                }
                if (sum == group1.size()) {
                    if (i == 0) {
                        zoneGroup1.setTextColor(Color.GRAY);
                    } else if (i == 1) {
                        zoneGroup2.setTextColor(Color.GRAY);
                    } else if (i == 2) {
                        zoneGroup3.setTextColor(Color.GRAY);
                    }
                }
            }
            sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
            zonesAdapter.notifyDataSetChanged();
            MainActivity.this.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE).edit().putString("MODE_SELECT", null).commit();
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    private CompoundButton.OnCheckedChangeListener groupChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // This uncheck is programmatic, so zoneSwitchListener ignores it.
            mainSwitch.setChecked(false);
            int flag = 0;
            if (isChecked) {
                if (buttonView == zoneGroup1) {
                    zoneGroup1.setChecked(true);
                    zoneGroup2.setChecked(false);
                    zoneGroup3.setChecked(false);
                    zoneGroup1.setTextColor(Color.WHITE);
                    zoneGroup1.setBackgroundResource(R.drawable.group_big_on);
                    zoneGroup2.setBackgroundResource(R.drawable.group_big_off);
                    zoneGroup3.setBackgroundResource(R.drawable.group_big_off);

                    // CompoundButton does not call a listener again for a setChecked made from
                    // inside that listener. So this leaves the tapped button unchecked without a
                    // second callback, the choice shows through its group_big_on background and
                    // groupFlag, and the next tap checks it again.
                    buttonView.setChecked(false);
                    // groupFlag is the group number, one more than flag, which is the index into
                    // groups.
                    groupFlag = 1;
                    flag = 0;
                } else if (buttonView == zoneGroup2) {
                    zoneGroup2.setChecked(true);
                    zoneGroup1.setChecked(false);
                    zoneGroup3.setChecked(false);
                    zoneGroup2.setTextColor(Color.WHITE);
                    zoneGroup1.setBackgroundResource(R.drawable.group_big_off);
                    zoneGroup2.setBackgroundResource(R.drawable.group_big_on);
                    zoneGroup3.setBackgroundResource(R.drawable.group_big_off);
                    buttonView.setChecked(false);
                    groupFlag = 2;
                    flag = 1;
                } else if (buttonView == zoneGroup3) {
                    zoneGroup3.setChecked(true);
                    zoneGroup2.setChecked(false);
                    zoneGroup1.setChecked(false);
                    zoneGroup3.setTextColor(Color.WHITE);
                    zoneGroup1.setBackgroundResource(R.drawable.group_big_off);
                    zoneGroup2.setBackgroundResource(R.drawable.group_big_off);
                    zoneGroup3.setBackgroundResource(R.drawable.group_big_on);
                    buttonView.setChecked(false);
                    groupFlag = 3;
                    flag = 2;
                }
                // Member zones become 0. Other zones with 0 become 3 and those with 4 become 1, so
                // only the group stays in the selected codes.
                Group group = groups.get(flag);
                for (Zone zone : application.getLightData(deviceMac).getZones()) {
                    if (group.containZone(zone)) {
                        zone.setStatus(0);
                    } else {
                        if (zone.getStatus() == 0) {
                            zone.setStatus(3);
                        } else if (zone.getStatus() == 4) {
                            zone.setStatus(1);
                        }
                    }
                }
                // zoneIndex takes the members' getIndex values; for example, members with indices
                // 2 and 5 give [2,5].
                List<Zone> zones = group.getZones();
                zoneIndex = new int[zones.size()];
                for (int i = 0; i < zones.size(); i++) {
                    zoneIndex[i] = zones.get(i).getIndex();
                }
                String name = group.getName();
                if (name == null || "".equals(name)) {
                    name = "Group" + groupFlag;
                }
                nameText.setText(name);
                // A new adapter over the device's zone list replaces the one from onCreate. Later
                // updates and plates use this field.
                zonesAdapter = new ZonesAdapter(MainActivity.this, application.getLightData(deviceMac).getZones());
                zonesGridView.setAdapter(zonesAdapter);
                // The plate follows the first member's type; an empty group keeps the current
                // plate.
                if (zones.size() > 0) {
                    setColorPlate(zones.get(0).getType(), flag);
                }
                modeZones.clear();
                // Mode界面用到的临时远程
                for (int i = 0; i < zones.size(); i++) {
                    if (zones.get(i).getStatus() == 0) {
                        modeZones.add(zones.get(i));
                    }
                }
            }
            // Recolours all three group buttons whether the change was a check or an uncheck.
            for (int i = 0; i < 3; i++) { // 设定按钮ITEM的颜色
                Group group = application.getLightData(deviceMac).getGroup(i);
                int sum = 0;
                for (Zone zone1 : group.getZones()) {
                    if (group.containZone(zone1) && (zone1.getStatus() == 4 || zone1.getStatus() == 1)) {
                        sum++;
                    }
                }
                if (sum == group.size()) {
                    if (i == 0) {
                        zoneGroup1.setTextColor(Color.GRAY);
                    } else if (i == 1) {
                        zoneGroup2.setTextColor(Color.GRAY);
                    } else if (i == 2) {
                        zoneGroup3.setTextColor(Color.GRAY);
                    }
                } else {
                    if (i == 0) {
                        zoneGroup1.setTextColor(Color.WHITE);
                    } else if (i == 1) {
                        zoneGroup2.setTextColor(Color.WHITE);
                    } else if (i == 2) {
                        zoneGroup3.setTextColor(Color.WHITE);
                    }
                }
            }
            MainActivity.this.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE).edit().putString("MODE_SELECT", null).commit();
            // After the group is applied, every zone with code 0 or 3 is sent.
            sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
            zonesAdapter.notifyDataSetChanged();
        }
    };

    private CompoundButton.OnCheckedChangeListener zoneSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every setChecked call in this class runs while the switch is not pressed, so such
            // calls stop here, and only a user's press goes on.
            if (buttonView.isPressed() == false) {
                return;
            }
            if (isChecked) {
                // Turning on saves copies of every zone, then sets 0 and 4 to 4 and all other
                // codes to 1. No zone is left at 0 or 3, so the open command carries an empty
                // index list. For example, [0,3,1] becomes [4,1,1].
                tempZones.clear();
                for (Zone zone : zonesAdapter.getZones()) {
                    tempZones.add(zone.copy());
                }
                for (Zone zone : allZones) {
                    if (zone.getStatus() == 0) {
                        zone.setStatus(4);
                    } else if (zone.getStatus() == 4) {
                        zone.setStatus(4);
                    } else {
                        zone.setStatus(1);
                    }
                }
                // The loop below recolours groups 0 to 2 again, so the gray set here lasts only
                // for groups whose zones all end at 4 or 1.
                zoneGroup1.setTextColor(Color.GRAY);
                zoneGroup2.setTextColor(Color.GRAY);
                zoneGroup3.setTextColor(Color.GRAY);
            } else {
                // Turning off copies each saved status back by position, so [4,1,1] returns to
                // [0,3,1], and the command then lists positions 0 and 1. With no saved copies the
                // codes stay as they are. When there are copies, tempZones must hold at least as
                // many entries as the zone list.
                int size = application.getLightData(deviceMac).getZones().size();
                for (int i = 0; i < size; i++) {
                    Zone zone = application.getLightData(deviceMac).getZone(i);
                    if (tempZones.size() != 0) {
                        zone.setStatus(tempZones.get(i).getStatus());
                    }
                }
                zoneGroup1.setTextColor(Color.WHITE);
                zoneGroup2.setTextColor(Color.WHITE);
                zoneGroup3.setTextColor(Color.WHITE);
            }
            for (int i = 0; i < 3; i++) {
                Group group = application.getLightData(deviceMac).getGroup(i);
                int sum = 0;
                for (Zone zone1 : group.getZones()) {
                    if (group.containZone(zone1) && (zone1.getStatus() == 4 || zone1.getStatus() == 1)) {
                        sum++;
                    }
                }
                if (sum == group.size()) {
                    if (i == 0) {
                        zoneGroup1.setTextColor(Color.GRAY);
                    } else if (i == 1) {
                        zoneGroup2.setTextColor(Color.GRAY);
                    } else if (i == 2) {
                        zoneGroup3.setTextColor(Color.GRAY);
                    }
                } else {
                    if (i == 0) {
                        zoneGroup1.setTextColor(Color.WHITE);
                    } else if (i == 1) {
                        zoneGroup2.setTextColor(Color.WHITE);
                    } else if (i == 2) {
                        zoneGroup3.setTextColor(Color.WHITE);
                    }
                }
            }
            MainActivity.this.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE).edit().putString("MODE_SELECT", null).commit();
            zonesAdapter.notifyDataSetChanged();
            sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
        }
    };

    private View.OnLongClickListener groupLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only zoneGroup1 to zoneGroup3 carry this listener; flag starts at 0.
            int flag = 0;
            if (v == zoneGroup1) {
                zoneGroup1.setTextColor(Color.GRAY);
                flag = 0;
            } else if (v == zoneGroup2) {
                zoneGroup2.setTextColor(Color.GRAY);
                flag = 1;
            } else if (v == zoneGroup3) {
                flag = 2;
                zoneGroup3.setTextColor(Color.GRAY);
            }
            Group group = groups.get(flag);
            // Moves the group's zones out of the open set: 3 becomes 1 and 0 becomes 4, and other
            // codes stay.
            for (Zone zone : group.getZones()) {
                if (group.containZone(zone)) {
                    if (zone.getStatus() == 3) {
                        zone.setStatus(1);
                    } else if (zone.getStatus() == 0) {
                        zone.setStatus(4);
                    }
                }
            }
            MainActivity.this.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE).edit().putString("MODE_SELECT", null).commit();
            sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
            zonesAdapter.notifyDataSetChanged();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    };

    /**
     * 发送打开指令
     *
     * @param zones 哪些需要开启
     */
    private void sendZoneOpenCmd(List<Zone> zones) {
        // Collects list positions, not getIndex values, of the existing zones whose code is not 1,
        // 4 or 2. For example, codes [0,1,3,2,4] with every zone present give [0,2].
        List<Integer> indexs = new ArrayList<Integer>();
        for (int i = 0; i < zones.size(); i++) {
            if (!zones.get(i).isExist()) {
                continue;
            }
            int status = zones.get(i).getStatus();
            if (status == 1 || status == 4 || status == 2) {
                continue;
            }
            indexs.add(i);
        }
        // The result also replaces zoneIndex; when no zone qualifies, an empty array is sent.
        zoneIndex = new int[indexs.size()];
        for (int i = 0; i < zoneIndex.length; i++) {
            zoneIndex[i] = indexs.get(i);
        }
        Manager.getInstance(this).setPartitionStatus(zoneIndex, ip);
        Manager.getInstance(this).setPartitionStatus(zoneIndex, ip);
    }

    /**
     * 发送学习指令
     *
     * @param zone
     * @param position
     */
    private void learnDeivce(final Zone zone, final int position) {
        // Returns early once the zone at position is marked as learned.
        if (application.getLightData(deviceMac).getZone(position).isLearnDevice()) {
            return;
        }
        int command;
        // Maps zone type to a command value: 1 gives 1, 2 gives 2, 3 and 4 give 4, 5 gives 8, and
        // any other type gives 1.
        switch (zone.getType()) {
            case 1:
                command = 1;
                break;
            case 2:
                command = 2;
                break;
            case 3:
            case 4:
                command = 4;
                break;
            case 5:
                command = 8;
                break;
            default:
                command = 1;
                break;
        }
        // The command uses the current zoneIndex array, not position, and goes out twice before
        // the reply listener below is added.
        Manager.getInstance(this).learnDevice(command, zoneIndex, ip);
        Manager.getInstance(this).learnDevice(command, zoneIndex, ip);
        // Any learn reply marks this position as learned. onDestroy removes this listener.
        SocketManager.instance().addCmdListener(CmdConstant.TYPE_LEARN_DEVICE_RESULT, new OnCmdReturnListener() {
            @Override
            public void onCmdReturn(byte[] data, String value) {
                application.getLightData(deviceMac).getZone(position).setLearnDevice(true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false without calling super; the back key also runs exitBy2Click.
        if (keyCode == (KeyEvent.KEYCODE_BACK)) {
            exitBy2Click();
        }
        return false;
    }

    private void exitBy2Click() {
        Timer tExit = null;
        // The first back press sets isExit and schedules a Timer task that clears it after 2000 ms
        // on the timer's own thread. A second press inside that window sends the home intent,
        // which brings up the launcher; this method never calls finish.
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "Quit On Double Click", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply other than RESULT_OK also skips the onOff check at the end.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RESEND_COD) {
            sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
        } else if (requestCode == REQ_MODE) {
            // When the last plate was RGBW, this sets that plate's static isFistCome and moves its
            // second brightness bar to the MODE_WHITE extra, or to 255 when the extra is absent.
            if (isRgb == false) {// RGB则不设置这个变量
                RGBWPlate.isFistCome = true;
                int progress = data.getIntExtra(MODE_WHITE, 255);
                RGBWPlate.brightBar2.setProgress(progress);
            }
            zonesAdapter.notifyDataSetChanged();
        } else if (requestCode == TRIGGER_SCENE) {
            // 触发情景
            zonesGridView.performItemClick(null, 0, 0);
        }
        // 让出开关
        if (onOff) {
            // The uncheck is programmatic, so zoneSwitchListener returns early and sends nothing.
            mainSwitch.setChecked(false);
        }
    }

    private void modeStatus(boolean isRgb) {
    }

    @Override
    //ModeButton的点击监听
    public void modeClick() {
        // modeCodes holds the getIndex values of modeZones, and they are also used as positions in
        // allZones. A zone there with code 4 ends at 0, so the open command sent before
        // ModeActivity starts includes it.
        int m = 0;
        int[] modeCodes = new int[modeZones.size()];
        for (Zone zone : modeZones) {
            modeCodes[m] = zone.getIndex();
            if (allZones.get(modeCodes[m]).getStatus() == 4) {
                allZones.get(modeCodes[m]).setStatus(3);
                allZones.get(modeCodes[m]).setStatus(0);
            }

            m++;
        }
        sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
        Intent intent = new Intent(this, ModeActivity.class);// Mode子界面
        intent.putExtra(IP, ip);
        // ModeActivity gets ip, isRgb, resumeIndex and modeCodes; its RESULT_OK reply comes back
        // under REQ_MODE.
        intent.putExtra(MODE_ISRGB, isRgb);
        intent.putExtra(MODE_INDEX, resumeIndex);
        intent.putExtra(MODE_CODE, modeCodes);
        startActivityForResult(intent, REQ_MODE);
    }

    @Override
    public void onDisconnet() {
        // After one second, a reconnect is attempted to the first SSID seen: its saved entry, or
        // else an open network with no password. If no SSID was ever seen, the name is empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wifiAutoConnectManager.connect(connetedSsid, "",
                        WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS);
            }
        }, 1000);
    }

    @Override
    public void onConnet(String ssid) {
        // Only the first reported SSID is kept; later reports are ignored for the rest of this
        // activity's life.
        if (isFirstGetWifiSsid) {
            connetedSsid = ssid;
            isFirstGetWifiSsid = false;
        }
    }
}
