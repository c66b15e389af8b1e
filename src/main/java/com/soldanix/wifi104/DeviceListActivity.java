/*
 * Lists devices found on the current Wi-Fi network and opens the screens for each one. A search
 * marks every listed device as disconnected and shows a dialog that cannot be cancelled. It then
 * asks DeviceListDao to probe twice, three seconds apart, and the handler's H_TIME_OUT message
 * ends it after six seconds. The adapter and DeviceListDao are given the same devices list. The
 * SSID stored under Constant.WIFI_NAME is checked on resume, so joining another network starts a
 * new search. Row buttons store the chosen device's address in Cmd before starting another
 * activity, and OK results re-search, re-read info or copy a device picture.
 */
package com.soldanix.wifi104;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.base.util.UtilFile;
import com.soldanix.bean.Device;
import com.soldanix.data.base.SharedPreferencesData;
import com.soldanix.wifi104.adapter.DeviceListAdapter;
import com.soldanix.wifi104.cmd.Cmd;
import com.soldanix.wifi104.net.DeviceListDao;
import com.soldanix.wifi104.util.Constant;
import com.soldanix.wifi104.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Device集合的UI界面
 */
public class DeviceListActivity extends BaseActivity implements View.OnClickListener
{
    private ListView deviceListView;
    private DeviceListAdapter deviceListAdapter;
    private ProgressDialog progressDialog;
    /**
     * One list object handed to both the adapter and DeviceListDao; the removals and connect flags
     * set here show in the list view after updateAdapter.
     */
    private List<Device> devices;
    DeviceListDao deviceListDao;
    /**
     * Row whose picture or zones screen was last opened; onActivityResult uses it to pick the
     * device for a REQUEST_IMAGE result.
     */
    private int deviceIndex;
    /**
     * What-codes for handler messages; the request codes below tell onActivityResult which screen
     * returned, and REQUEST_IMAGE is shared by the picture and permission-tips screens.
     */
    private final int H_TIME_OUT = 1000;
    private final int H_UPDATE_ADAPTER = 1001;
    private final int REQUEST_IMAGE = 0;
    private final int NETWORK_COD = 100;
    private final int MAINRUE_COD = 200;
    private boolean isConnect = false;

    /**
     * Private preferences file named by Constant.WIFI_NAME, holding the last seen SSID under that
     * same key.
     */
    SharedPreferences preferences;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        for (int i = 9; i < 20; i++)
        {
            System.out.println(i);
        }
        WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        // Stores the SSID exactly as returned, so onResume searches again only when the network
        // name differs from this one.
        preferences = this.getSharedPreferences(Constant.WIFI_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(Constant.WIFI_NAME, wifiInfo.getSSID()).commit();
        devices = new ArrayList<Device>();
        deviceListView = (ListView) findViewById(R.id.devicelistView);
        deviceListAdapter = new DeviceListAdapter(this, devices);
        // DeviceListDao must be set here because searchDevice, called at the end of onCreate, uses
        // it.
        deviceListDao = DeviceListDao.instance(DeviceListActivity.this, devices);
        deviceListView.setAdapter(deviceListAdapter);
        deviceListView.setOnItemClickListener(itemClickListener);
        deviceListAdapter.setOnItemBtnClickListener(itemBtnClickListener);
        findViewById(R.id.deviceList_del).setOnClickListener(this);
        findViewById(R.id.devicelist_search).setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Search...");
        progressDialog.setCancelable(false);
        // A search starts on every creation; the dialog is built first because searchDevice shows
        // it.
        searchDevice();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (deviceListDao != null)
        {
            // Closes the UDP manager while the screen is hidden; onRestart and onResume fetch the
            // instance again.
            deviceListDao.closeUDPManager();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        deviceListDao = DeviceListDao.instance(DeviceListActivity.this, devices);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A search still running ends here, as its time-out would end it, and its pending
        // messages and second probe are dropped with its dialog.
        if (isSearching && deviceListDao != null)
            deviceListDao.removeSearchCmdListener();
        // Drops any pending time-out, update or second-probe runnable so none runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        progressDialog.dismiss();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        deviceListDao = DeviceListDao.instance(DeviceListActivity.this, devices);
        WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        wifiInfo.getSSID();
        getWifiName(this);

        // If the stored SSID differs from the current one, for example stored "Home" and now
        // "Office", the new name is saved and a search starts; searchDevice ignores the call while
        // a search is still running.
        if (!preferences.getString(Constant.WIFI_NAME, "").equals(wifiInfo.getSSID()))
        {
            preferences.edit().putString(Constant.WIFI_NAME, wifiInfo.getSSID()).commit();
            searchDevice();
        }
        updateAdapter();

    }

    /**
     * Strips one pair of surrounding quotes, so "\"Lab\"" becomes "Lab"; strings of two characters
     * or fewer come back unchanged, a null SSID comes back as null, and "" is returned when there
     * is no manager or connection info.
     */
    public String getSSid()
    {

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null)
        {
            WifiInfo winfo = wm.getConnectionInfo();
            if (winfo != null)
            {
                String s = winfo.getSSID();
                if (s != null && s.length() > 0)
                {
                    if (s.length() > 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"')
                    {
                        return s.substring(1, s.length() - 1);
                    }
                }
                return s;
            }
        }
        return "";
    }

    /**
     * Gives the raw SSID only when Wi-Fi is enabled and the supplicant state maps to CONNECTED or
     * OBTAINING_IPADDR; in every other case it returns null.
     */
    public String getWifiName(Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled())
        {

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null)
            {

                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR)
                {
                    return wifiInfo.getSSID();
                }
            }
        }
        return null;
    }

    //界面延时更新
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The handler is created with the activity, so messages run on the main thread and may
            // safely touch the views.
            switch (msg.what)
            {
                case H_TIME_OUT:
                    // The time-out ends the search: the flag is cleared so searchDevice can run
                    // again, the search listener is removed and the dialog is closed, and the list
                    // is redrawn only if it holds devices.
                    isSearching = false;
                    if (deviceListDao != null)
                        deviceListDao.removeSearchCmdListener();
                    progressDialog.dismiss();
                    if (devices.size() > 0)
                        updateAdapter();
                    break;
                case H_UPDATE_ADAPTER:
                    deviceListAdapter.notifyDataSetChanged();
                    break;

            }

        }
    };

    /**
     * Requests an immediate redraw through the handler, so callers need not be on the main thread.
     */
    public void updateAdapter()
    {
        handler.sendEmptyMessage(H_UPDATE_ADAPTER);
    }

    /**
     * Debounces redraws: each call cancels the pending update and schedules a new one after 500
     * ms, so three calls 100 ms apart produce one redraw 500 ms after the last call.
     */
    public void refreshUI()
    {
        if (handler.hasMessages(H_UPDATE_ADAPTER))
        {
            handler.removeMessages(H_UPDATE_ADAPTER);
        }
        handler.sendEmptyMessageDelayed(H_UPDATE_ADAPTER, 500);
    }

    /**
     * Makes the list tall enough for all rows: each row is built and measured unconstrained, the
     * heights are summed, and dividers between rows are added, so three 60 px rows with 2 px
     * dividers give 184 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView)
    {
        DeviceListAdapter listAdapter = (DeviceListAdapter) listView.getAdapter();
        if (listAdapter == null)
        {
            // 当没有适配器
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // 获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 设置高度
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Device d = devices.get(position);
            // searchDevice sets connect to 0 on every device before probing, and such devices are
            // not opened.
            if (d.getConnect() == 0)
            {
                Toast.makeText(DeviceListActivity.this, "Disconnected this device", Toast.LENGTH_SHORT).show();
                return;
            }
            // Cmd's address and the application's current MAC are set before MainActivity starts;
            // the address is also passed as a string extra.
            Cmd.setAddress(d.getAddress());
            ((Wifi104Application) getApplication()).setCurrent(d.getMac());
            Intent intent = new Intent(DeviceListActivity.this, MainActivity.class);
            intent.putExtra(MainActivity.IP, d.getIp());
            intent.putExtra(MainActivity.DEVICE_MAC, d.getMac());
            intent.putExtra(MainActivity.DEVICE_ADDRESS, StringUtils.btye2Str(d.getAddress()));
            System.out.println(d.toString());
            // The MAINRUE_COD result makes onActivityResult call getAllInfo.
            startActivityForResult(intent, MAINRUE_COD);
        }
    };

    private DeviceListAdapter.OnItemBtnClickListener itemBtnClickListener = new DeviceListAdapter.OnItemBtnClickListener()
    {
        @Override
        public void onItemDelClick(View view, int position)
        {
            Device d = devices.get(position);
            // The first file is per device, keyed by MAC; the device's MAC also leaves the stored
            // list of devices, the others stay.
            SharedPreferences sp1 = DeviceListActivity.this.getSharedPreferences(Constant.PREF_CACHE + d.getMac(),
                    Context.MODE_PRIVATE);
            sp1.edit().clear().commit();
            SharedPreferencesData.instance(DeviceListActivity.this).removeMac(d.getMac());
            devices.remove(position);
            updateAdapter();
        }

        @Override
        public void onItemNetClick(View view, int position)
        {
            Cmd.setAddress(devices.get(position).getAddress());
            Intent intent = new Intent(DeviceListActivity.this, NetworkActivity.class);
            intent.putExtra(NetworkActivity.IP, devices.get(position).getIp());
            intent.putExtra(NetworkActivity.DEVICE, devices.get(position));
            // An OK return from NetworkActivity starts a new search in onActivityResult.
            DeviceListActivity.this.startActivityForResult(intent, NETWORK_COD);
        }

        @Override
        public void onItemZoneClick(View view, int position)
        {
            Cmd.setAddress(devices.get(position).getAddress());
            Intent intent = new Intent(DeviceListActivity.this, ZoneSetActivity.class);
            // The row index is remembered and sent as the zoneset extra; this screen is started
            // without asking for a result.
            deviceIndex = position;
            intent.putExtra("device", devices.get(position));
            intent.putExtra("zoneset", deviceIndex);
            intent.putExtra("ip", devices.get(position).getIp());
            DeviceListActivity.this.startActivity(intent);
        }

        @Override
        public void onItemCameraClick(View view, int position)
        {
            Cmd.setAddress(devices.get(position).getAddress());
            deviceIndex = position;
            Intent intent = new Intent(DeviceListActivity.this, PhotoSettingActivity.class);
            // The picture screen gets this device's per-MAC path and a 200 by 200 size;
            // onActivityResult copies its result to that same path.
            intent.putExtra(PhotoSettingActivity.IMAGE_PATH, Constant.CACHE_PATH + "/device-" + devices.get(position).getMac() + ".png");
            intent.putExtra(PhotoSettingActivity.IMAGE_WIDTH, 200);
            intent.putExtra(PhotoSettingActivity.IMAGE_HEIGHT, 200);

            DeviceListActivity.this.startActivityForResult(intent, REQUEST_IMAGE);
        }


        @Override
        public void onItemPermissionTips(int index)
        {
            Intent intent = new Intent(DeviceListActivity.this, PhotoSettingPermissionTipsActivity.class);
            intent.putExtra(PhotoSettingPermissionTipsActivity.IMAGE_TIPS, index);
            // This uses REQUEST_IMAGE too, so an OK result from the tips screen also goes through
            // the picture copy.
            DeviceListActivity.this.startActivityForResult(intent, REQUEST_IMAGE);
        }
    };

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.deviceList_del)
        {
            // Flips the adapter's edit mode on each tap.
            deviceListAdapter.setEditable(!deviceListAdapter.getEditable());
        }
        else if (v.getId() == R.id.devicelist_search)
        {
            searchDevice();
        }
    }

    /**
     * Set by searchDevice and cleared only by the H_TIME_OUT message, so at most one search runs
     * at a time.
     */
    private boolean isSearching = false;

    private void searchDevice()
    {
        if (isSearching) return;
        isSearching = true;
        // Every known device is marked disconnected first, so none can be opened until something
        // sets its connect flag again.
        for (int i = 0; i < devices.size(); i++)
        {
            devices.get(i).setConnect(0);
        }
        // Edit mode is switched off before a search begins.
        if (deviceListAdapter.getEditable())
        {
            deviceListAdapter.setEditable(!deviceListAdapter.getEditable());
        }
        showProgress();
        deviceListDao.setOnRefreshWiFi(true);
        // Probes once now and once more after 3 s, and the time-out at 6 s closes the dialog, so
        // each search lasts about six seconds.
        deviceListDao.start();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                deviceListDao.start();
            }
        }, 3000);
        handler.sendEmptyMessageDelayed(H_TIME_OUT, 6000);
    }

    private void showProgress()
    {
        progressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns change nothing, not even the NETWORK_COD search.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_IMAGE)
        {
            String imagePath = data.getStringExtra(PhotoSettingActivity.IMAGE_PATH);
            // Copies the chosen picture to this device's per-MAC path: the crop lies in the app's
            // cache, the path on external storage, which a rename cannot reach. When imageSelected
            // is 0, the file at the returned path is also deleted. The device then points to the
            // new path.
            File file = new File(imagePath);
            // For a device whose MAC is X, the target is CACHE_PATH/device-X.png.
            String path = Constant.CACHE_PATH + "/device-" + devices.get(deviceIndex).getMac() + ".png";
            try
            {
                FileInputStream in = new FileInputStream(file);
                UtilFile.saveFile(in, path);
                // If an IOException occurs it is printed, and the device still gets the new path
                // below.
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            if (data.getIntExtra(PhotoSettingActivity.IMAGE_SELECTED, -1) == PhotoSettingActivity.IMAGE_REMOVE)
            {
                new File(imagePath).delete();
            }
            devices.get(deviceIndex).setImg(path);
        }
        // After the network screen the devices are searched again, and after the main screen
        // DeviceListDao re-reads all info; every OK result then redraws the list.
        if (requestCode == NETWORK_COD)
            searchDevice();
        if (requestCode == MAINRUE_COD)
            deviceListDao.getAllInfo();
        updateAdapter();
    }
}
