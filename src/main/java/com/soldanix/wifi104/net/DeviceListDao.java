/*
 * Finds Wi-Fi controllers on the local network and keeps the shared device list connected to them.
 * UDP replies arrive in receiveListener, which adds or renames devices through the main-thread
 * handler. Each added device goes to a single-thread executor that opens a TCP link and asks for
 * its zone types. The zone-type reply stores the device address, zones and groups and then asks
 * for zone status, and that reply sets each zone on or off. instance() rebinds the singleton to a
 * context and list, and start() or searchWifiTab() run a search on a new thread.
 */
package com.soldanix.wifi104.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.soldanix.base.util.UtilMath;
import com.soldanix.bean.Device;
import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.data.base.SharedPreferencesData;
import com.soldanix.data.base.UDPManager;
import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.socket.OnCmdReturnListener;
import com.soldanix.socket.SocketManager;
import com.soldanix.wifi104.DeviceListActivity;
import com.soldanix.wifi104.Wifi104Application;
import com.soldanix.wifi104.cmd.Cmd;
import com.soldanix.wifi104.cmd.CmdConstant;
import com.soldanix.wifi104.util.Constant;
import com.soldanix.wifi104.util.StringUtils;

import java.net.SocketException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class DeviceListDao {
    /**
     * instance() replaces the context and list on every call, so refreshes go to the latest
     * caller's activity.
     */
    public static DeviceListDao netDao;
    UDPManager udpManager;
    Context context;
    /**
     * The time in milliseconds that wifiRunnable sleeps, twice, between its steps.
     */
    private final int REFRESH_WIF_OUT_TIME = 3000;
    private final int H_START_RECEIVE = 1000;
    private final int H_SEARCHWIFI_RECEIVE = 1001;
    private List<Device> deviceList;
    /**
     * With one worker thread, devices are connected one at a time in the order they are found.
     */
    private final Executor connector = Executors.newSingleThreadExecutor();
    /**
     * The no-argument Handler runs messages on the looper of the thread that builds the DAO. Each
     * of the two codes starts a fresh thread for a search runnable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case H_START_RECEIVE:
                    new Thread(android8WifiRunnable).start();
                    break;
                case H_SEARCHWIFI_RECEIVE:
                    new Thread(wifiRunnable).start();
                    break;
            }
        }
    };
    DatagramSocketConnector.ReceiveListener receiveListener = new DatagramSocketConnector.ReceiveListener() {
        @Override
        public void afterReceive(String ip, String result) throws InterruptedException {
            // Branches are tried in order, so a reply exactly equal to the quit string never
            // reaches the patterns. refreshUI runs after every datagram, even one that matches no
            // branch.
            if (CmdConstant.WIFI_QUIT_AT.equals(result)) {
                Thread.sleep(30);
                udpManager.connectWiFi();
            }
            //判断设备UDP广播包正则表达式
            // The device list is shared with the screen, so it is read and changed on the main
            // thread only.
            else if (Pattern.matches(ipAtFront, result)) {
                Thread.sleep(30);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        add2DeviceList(result, ip);
                    }
                });
            }
            else if (CmdConstant.WIFI_CMD.equals(result)) {
                udpManager.queryAP();
            } else if (Pattern.matches(ssidRegex, result.trim()) && ip != null && !"".equals(ip.trim())) {
                final String[] data = result.split(",");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Device device : deviceList) {
                            if (ip.equals(device.getIp())) {
                                device.setName(data[1]);
                                SharedPreferencesData.instance(context).setSsid(data[1], device.getMac());
                                break;
                            }
                        }
                    }
                });
            }
            refreshUI();
        }

    };
    //查找wifi模块
    private Runnable android8WifiRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each command goes out twice, 30 ms apart, so losing one datagram still lets the
                // other reach the modules.
                udpManager.QuitAt();
                Thread.sleep(30);
                udpManager.QuitAt();
                onRefreshWiFi = false;//刷新标示符
                // While the list is empty the runnable stops here, so cmdForWifi is sent only once
                // at least one device is known.
                if (deviceList.size() == 0) {
                    return;
                }
                //找接入模块
                udpManager.cmdForWifi();
                Thread.sleep(30);
                udpManager.cmdForWifi();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    private Runnable wifiRunnable = new Runnable() {
        public void run() {
            try {
                // With a non-empty list the search command goes out after 1 s + 3 s + 3 s = 7 s.
                // With an empty list the runnable stops after 4 s.
                Thread.sleep(1000);
                udpManager.QuitAt();
                Thread.sleep(REFRESH_WIF_OUT_TIME);
                onRefreshWiFi = false;
                if (deviceList.size() == 0) {
                    return;
                }
                Thread.sleep(REFRESH_WIF_OUT_TIME);
                ((DeviceListActivity) context).updateAdapter();
                udpManager.cmdForWifi();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    //ip地址的正则表达式
    private final String ipAtFront = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}(.+?)";
    //处理注册包正则表达式
    private final String ssidRegex = "((\\+ok=11)(BG||B||G||BGN||N)){1}(.+?),(.+?),(.+?)";
    //SocketManager断开监听
    SocketManager.SocketManagerDisconnectListener socketManagerDisconnectListener = new SocketManager.SocketManagerDisconnectListener() {
        @Override
        public void disconnect(final String ip) {
            // Marks only the first device with this IP as disconnected, which lets connect() link
            // to it again. It runs on the main thread, where the list changes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < deviceList.size(); i++) {
                        Device de = deviceList.get(i);
                        if (de.getIp().equals(ip)) {
                            de.setConnect(0);
                            break;
                        }
                    }
                    refreshUI();
                }
            });
        }
    };

    /**
     * Callers reach the shared object only through instance().
     */
    private DeviceListDao() {
    }

    /**
     * The UDP side is built only when there is none or the existing one reports its parts null, so
     * repeated instance() calls reuse one receiver. A SocketException is only printed and leaves
     * udpManager unchanged, and if it is still null start() shows a toast.
     */
    public void createUdpManager() {
        try {
            if (udpManager == null || udpManager.checkManagerNull()) {
                udpManager = UDPManager.getInstance(context, CmdConstant.UDP_PORT);
                udpManager.setUdpReceiveListener(receiveListener);
                udpManager.startUdpReceive();
                SocketManager.instance().setSocketManagerDisconnectListener(socketManagerDisconnectListener);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public void closeUDPManager() {
        if (udpManager != null)
            udpManager.closeDatagramSocketConnector();
    }

    /**
     * The context and list are rebound before createUdpManager, so the listeners then read the
     * list just passed, which the DAO keeps and changes directly.
     */
    public static DeviceListDao instance(Context ctx, List<Device> deviceList) {
        if (netDao == null) {
            netDao = new DeviceListDao();
        }
        netDao.context = ctx;
        netDao.deviceList = deviceList;
        netDao.createUdpManager();
        return netDao;
    }

    /**
     * The receive listener is set again because removeSearchCmdListener clears it.
     */
    public void start() {
        if (udpManager != null) {
            udpManager.setUdpReceiveListener(receiveListener);
            //开启线程去搜索wifi模块
            handler.sendEmptyMessage(H_START_RECEIVE);

        } else {
            Toast.makeText(context, "The software broadcast port is occupied", Toast.LENGTH_LONG).show();//软件公用广播端口被占用！
        }
    }

    public void searchWifiTab() {
        if (udpManager != null)
            handler.sendEmptyMessage(H_SEARCHWIFI_RECEIVE);
    }

    private void refreshUI() {
        ((DeviceListActivity) context).refreshUI();
    }

    /**
     * reconnectWiFi and setOnRefreshWiFi set this flag, and both search runnables clear it once
     * their quit commands are out.
     */
    private boolean onRefreshWiFi = true;

    public void setOnRefreshWiFi(boolean onRefreshWiFi) {
        this.onRefreshWiFi = onRefreshWiFi;
    }

    public void reconnectWiFi() {
        onRefreshWiFi = true;
        if (udpManager != null)
            udpManager.QuitAt();
    }

    /**
     * deviceId is the MAC from the reply: a MAC "ab" gives CACHE_PATH/device-ab.png.
     */
    private String getImgName(String deviceId) {
        return Constant.CACHE_PATH + "/device-" + deviceId + ".png";
    }


    /**
     * Guards the MAC search in add2DeviceList.
     */
    private Object syncObject = new Object();

    /**
     * 添加设备到设备列表中
     *
     * @param result 返回设备列表信息
     * @param ip     设备IP
     */
    private void add2DeviceList(String result, String ip) {
        // Field 0 of the reply is the IP text saved under the MAC, and field 1 is the MAC that
        // keys the device.
        String[] data = result.split(",");
        Device device = new Device();

        device.setIp(ip);

        device.setMac(data[1]);
        SharedPreferencesData.instance(context).setIp(data[0], data[1]);

        // A device already listed under this MAC is taken out and kept with the new IP. Its
        // connect state and other data carry over, and it moves to the front instead of being
        // listed twice.
        synchronized (syncObject) {
            for (int i = 0; i < deviceList.size(); i++) {
                Device de = deviceList.get(i);
                if (de.getMac().equals(data[1])) {
                    deviceList.remove(de);
                    de.setIp(device.getIp());
                    device = de;
                }
            }
        }
        // The image path is set the same way on a kept device and on a new one.
        device.setImg(getImgName(data[1]));
        refreshUI();
        deviceList.add(0, device);
        // Connecting blocks, so it runs off the main thread, one device after another.
        final Device added = device;
        connector.execute(new Runnable() {
            @Override
            public void run() {
                connect(added);
            }
        });
    }

    /**
     * Only devices whose connect state is 0 are linked, so a device kept from an earlier reply
     * with state 1 is skipped. On success the zone-type query goes out and the 0x8B reply listener
     * is registered.
     */
    public void connect(Device device) {
        if (device.getConnect() != 0)
            return;
        SocketManager manager = SocketManager.instance();
        if (manager.connect(device.getIp(), CmdConstant.TCP_PORT)) {
            Manager.getInstance(context).queryZoneType(device.getIp());
            manager.addCmdListener(CmdConstant.TYPE_ZONE_STATUS_RESULT, zoneTypeReturnListener);
        }
    }

    /**
     * Zone types are queried again only for devices with a nonzero connect state, and the replies
     * reach the listener registered in connect().
     */
    public void getAllInfo() {
        for (int i = 0; i < deviceList.size(); i++) {
            Device device = deviceList.get(i);
            if (device.getConnect() != 0) {
                Manager.getInstance(context).queryZoneType(device.getIp());
            }

        }
    }

    //查询灯控单元调试信息回显
    private OnCmdReturnListener zoneStautReturnListener = new OnCmdReturnListener() {

        @Override
        public void onCmdReturn(byte[] data, String ip) {
            System.out.println("zoneStautReturnListener" + StringUtils.btye2Str3(data));
            // Replies under 14 bytes are dropped, which keeps the reads of data[11] and data[12]
            // in range.
            if (data == null || data.length < 14) {
                return;
            }
            Wifi104Application application = (Wifi104Application) ((DeviceListActivity) context).getApplication();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                int value = UtilMath.getInt(data[i]);
                String hex = String.valueOf(Integer.toHexString(value));
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                sb.append(hex + " ");
            }
            // Byte 11 carries zones 0–7 and byte 12 zones 8–11, one bit per zone.
            byte[] statu = new byte[]{0x00, 0x00};
            for (int i = 0; i < 2; i++) {
                byte b = data[i + 11];
                statu[i] = b;
            }
            String mac = null;
            for (int i = 0; i < deviceList.size(); i++) {
                if (ip.trim().equals(deviceList.get(i).getIp())) {
                    mac = deviceList.get(i).getMac();
                    // The device can learn when characters 26–27 of StringUtils.btye2Str(data),
                    // read as hex, equal 0xf1.
                    boolean isCanLearn = Integer.parseInt(StringUtils.btye2Str(data).substring(26, 28), 16) == 0xf1;
                    deviceList.get(i).setCanLearn(isCanLearn);
                    break;

                }
            }
            // Bit j of byte i gives zone i*8+j, stopping at 12 zones. For example, data[11]=0x05
            // and data[12]=0x01 give status 3 to zones 0, 2 and 8 and status 1 to the rest. A set
            // top bit still reads as on, because mask & b keeps r positive.
            for (int i = 0; i < 2; i++) {
                byte b = statu[i];
                for (int j = 0; j < 8; j++) {
                    int index = (i * 8 + j);
                    if (index >= 12) {
                        break;
                    }
                    int mask = 1 << j;
                    int r = mask & b;
                    boolean open = r > 0;
                    if (open) {

                        application.getLightData(mac).setZoneStatus(index, 3);
                    } else {
                        application.getLightData(mac).setZoneStatus(index, 1);
                    }

                }
            }
            refreshUI();

        }
    };
    //请求灯控类型
    private OnCmdReturnListener zoneTypeReturnListener = new OnCmdReturnListener() {

        @Override
        public void onCmdReturn(byte[] data, String ip) {
            System.out.println("zoneTypeReturnListener" + StringUtils.btye2Str3(data));
            // A reply needs at least 35 bytes because the loop below reads data[11] through
            // data[34].
            if (data == null || data.length < 35) {
                return;
            }
            Device device = null;
            for (int i = 0; i < deviceList.size(); i++) {
                Device de = deviceList.get(i);
                if (ip.equals(de.getIp())) {
                    device = de;
                    break;
                }
            }
            // No device with this IP: a reply to an earlier list's query, or one that a search
            // is re-adding; it is dropped.
            if (context == null || device == null) {
                return;
            }
            SharedPreferences sp = context.getSharedPreferences(Constant.ZONE + device.getMac(), Context.MODE_PRIVATE);
            SocketManager manager = SocketManager.instance();
            Wifi104Application application = (Wifi104Application) ((DeviceListActivity) context).getApplication();
            // Bytes 5–7 become the device's address and, through Cmd.setAddress, the address of
            // every Cmd built afterwards. New frames therefore target the last device to reply.
            byte[] address = new byte[3];
            address[0] = data[5];
            address[1] = data[6];
            address[2] = data[7];
            Cmd.setAddress(address);
            device.setAddress(address);
            // Setting connect to 1 here is what makes connect() skip this device later.
            device.setConnect(1);
            // Group membership is rebuilt from this reply, so old members are cleared first.
            for (int i = 0; i < 3; i++) {
                Group group = application.getLightData(device.getMac()).getGroup(i);
                if (group.size() != 0)
                    group.removeAllZone();
            }
            // i steps through 0, 2, ..., 22. Zone i/2 reads its type at data[11+i] and its group
            // bits at data[12+i], so i=4 is zone 2 with bytes 15 and 16.
            for (int i = 0; i < 23; i += 2) {
                int x = i / 2;
                Zone zone = application.getLightData(device.getMac()).getZone(x);
                zone.setName(sp.getString(Constant.ZONE_NAME_INDEX + x, "CONTROLLER" + (x + 1)));
                // Types 1–4 keep their number, 8 maps to 5, and 0 marks the zone absent. Any other
                // value leaves the zone's earlier exist flag and type in place.
                switch (data[i + 11]) {
                    case 0:
                        zone.setExist(false);
                        zone.setType(0);
                        break;
                    case 1:
                        zone.setExist(true);
                        zone.setType(1);
                        break;
                    case 2:
                        zone.setExist(true);
                        zone.setType(2);
                        break;
                    case 3:
                        zone.setExist(true);
                        zone.setType(3);
                        break;
                    case 4:
                        zone.setExist(true);
                        zone.setType(4);
                        break;
                    case 8:
                        zone.setExist(true);
                        zone.setType(5);
                        break;
                }
                byte star = data[i + 1 + 11];
                // Entries 0–2 of UtilMath.checkBit's result decide membership of groups 0–2.
                int[] bit = UtilMath.checkBit(star);
                for (int j = 0; j < 3; j++) {
                    Group group = application.getLightData(device.getMac()).getGroup(j);
                    if (bit[j] == 1) {
                        group.addZone(zone);
                    }
                }
            }

            List<Group> groups = application.getLightData(device.getMac()).getGroups();
            for (int i = 0; i < groups.size(); i++) {
                // A group counts as in use only when it holds two or more zones.
                if (groups.get(i).size() < 2) {
                    groups.get(i).setUsing(false);
                } else {
                    groups.get(i).setUsing(true);
                }
            }
            SharedPreferences sp2 = context.getSharedPreferences(Constant.ZONE + device.getMac(), Context.MODE_PRIVATE);
            List<Zone> zones = application.getLightData(device.getMac()).getZones();

            int[] zone = new int[12];
            // Each zone's exist flag is saved with its own commit. Zone 0 is then forced to exist,
            // with type 5 if its type was 0. This happens after its flag was saved at j=0, so the
            // saved value for zone 0 is the one from the reply.
            for (int j = 0; j < 12; j++) {
                if (zones.get(j).isExist()) {
                    zone[j] = 1;
                    sp2.edit().putBoolean(Constant.ZONE_STATUS_INDEX + j, true).commit();
                } else {
                    zone[j] = 0;
                    sp2.edit().putBoolean(Constant.ZONE_STATUS_INDEX + j, false).commit();
                }
                zones.get(0).setExist(true);
                if (zones.get(0).getType() == 0) {
                    zones.get(0).setType(5);
                }
            }

            device.setZoneStatus(SharedPreferencesData.instance(context).getZoneStaus(device.getMac()));
            ((DeviceListActivity) context).refreshUI();
            // The status reply (0x89, TYPE_GROUP_RESULT) goes to zoneStautReturnListener.
            Manager.getInstance(context).queryZoneStatus(ip);
            manager.addCmdListener(CmdConstant.TYPE_GROUP_RESULT, zoneStautReturnListener);
        }
    };

    /**
     * Stops search replies and unregisters both TCP reply listeners. start() restores the UDP
     * listener, and connect() and zoneTypeReturnListener register the TCP ones again.
     */
    public void removeSearchCmdListener() {
        if (udpManager != null) {
            udpManager.setUdpReceiveListener(null);
        }
        SocketManager manager = SocketManager.instance();
        manager.removeCmdListener(CmdConstant.TYPE_GROUP_RESULT);
        manager.removeCmdListener(CmdConstant.TYPE_ZONE_STATUS_RESULT);

    }


}
