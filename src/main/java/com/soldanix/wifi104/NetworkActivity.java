/*
 * Configures a device's network link. A toggle switches between joining an existing Wi-Fi network
 * and staying on the device's own network, and a list shows the access points that were found. The
 * work goes through NetworkDao, which reports back through wifiDataResult and rebootResult; those
 * callbacks post to handler, which refreshes the list and dismisses the progress dialog. A
 * 10-second timeout runnable dismisses the dialog if no answer arrives. The UDP channel is closed
 * in onPause and reopened in onResume, and onRestart obtains the DAO again.
 */
package com.soldanix.wifi104;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.bean.Device;
import com.soldanix.bean.WifiCell;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.adapter.NetsAdapter;
import com.soldanix.wifi104.net.NetworkDao;

import java.util.ArrayList;
import java.util.List;

public class NetworkActivity extends BaseActivity implements View.OnClickListener {
	protected static final String DEVICE = "device";
	protected static final String IP = "ip";
	
	/**
	 * Request codes for the password screen and the user-setting screen; onActivityResult tells
	 * the two results apart by them.
	 */
	private final int NETREQ_COD = 101;
	private final int USERSETTING_COD = 102;
	private LinearLayout showLAN;
	private ToggleButton lanTgBtn;
	private Button userSetBtn;
	private ListView wirelessList;
	private List<WifiCell> wifiCells;     //wifi广播包
	private NetworkDao netWorkDao;      //wifiAPi
	private String ip;
	private Device device;
	private NetsAdapter netsAdapter = null;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network);
		Intent intent = getIntent();
		// device is required, because onCreate calls device.getName() below and a missing DEVICE
		// extra throws.
		ip = intent.getStringExtra(IP);
		device = (Device) intent.getSerializableExtra(DEVICE);
		showLAN = (LinearLayout) findViewById(R.id.showLAN_setting);
		lanTgBtn = (ToggleButton) findViewById(R.id.lanTgBtn);
		userSetBtn = (Button) findViewById(R.id.user_setting_btn);
		wirelessList = (ListView) findViewById(R.id.wirelessList);

		lanTgBtn.setOnCheckedChangeListener(onCheckedChangeListener);
		userSetBtn.setOnClickListener(this);
		wirelessList.setOnItemClickListener(selectWifiListener);
		findViewById(R.id.network_back).setOnClickListener(this);
		findViewById(R.id.network_search).setOnClickListener(this);
		findViewById(R.id.network_search).setOnClickListener(this);
		wifiCells = new ArrayList<WifiCell>();

		// wifiCells is the list handed to both NetworkDao.instance and, later, NetsAdapter; the
		// handler re-notifies the adapter but never rebuilds the list.
		netWorkDao = NetworkDao.instance(this, wifiCells, device);
		
		// The SSID must have at least two characters for the substring below, which keeps
		// characters 1 to length-2. Because the toggle listener is already registered, a change to
		// checked runs the connect-and-search branch at once.
		WifiInfo wi = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		
		// SSID 带引号，去掉首尾后与设备名比较
		if(device.getName().equals(wi.getSSID().substring(1, wi.getSSID().length()-1)))
			lanTgBtn.setChecked(false);
		else
			lanTgBtn.setChecked(true);;
	}

	private final int H_WIFI_DATA_RESULT = 200;
	private final int H_HIDE_PROGRESS_DIALOG = 201;  //隐藏提示框消息
	/**
	 * Created on the main thread during construction, so its messages run on the main looper,
	 * where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case H_WIFI_DATA_RESULT:
				if (wifiCells != null) {
					if(progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					
					// The adapter is created once over wifiCells and reused; later results only
					// call notifyDataSetChanged.
					if (netsAdapter == null) {
						netsAdapter = new NetsAdapter(NetworkActivity.this, wifiCells);
						wirelessList.setAdapter(netsAdapter);
					}
					wirelessList.setVisibility(View.VISIBLE);

					netsAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(wirelessList);
				}
				break;
			case H_HIDE_PROGRESS_DIALOG:
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * This fallback only dismisses the progress dialog. It is posted 10 seconds ahead when a
	 * search or toggle starts, and removed when Wi-Fi data arrives or the screen is destroyed.
	 */
	Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};
	
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(buttonView == lanTgBtn){
				// On: join the network at ip and search. Off: leave it and reboot the device,
				// after which rebootResult closes this screen with RESULT_OK.
				handler.postDelayed(timeout, 10000);
				if(isChecked){
					showLAN.setVisibility(View.VISIBLE);
					Manager.getInstance(NetworkActivity.this).connetCurrentNet(ip);
					searchWiFi();
				}else{
					showLAN.setVisibility(View.GONE);
					Manager.getInstance(NetworkActivity.this).disConnetCurrentNet(ip);
					reboot();
				}
			}
		}
	};

	/**
	 * wifiAPi回调函数
	 */
	public void wifiDataResult() {
		// Removing the timeout first keeps it from firing after the results are already in.
		handler.removeCallbacks(timeout);
		handler.sendEmptyMessage(H_WIFI_DATA_RESULT);
	}

	/**
	 * wifiAPi返回重启成功
	 */
	public void rebootResult() {
		// The dismissal is queued on the handler, while setResult runs before finish so the caller
		// gets RESULT_OK.
		handler.sendEmptyMessage(H_HIDE_PROGRESS_DIALOG);			
		setResult(RESULT_OK, new Intent());
		finish();		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(timeout);
	}

	private void searchWiFi() {
		showProgress("Search...");
		netWorkDao.searchWifiTab();  //查询wifi列表
	}

	private void reboot() {
		showProgress("Restart device...");
		netWorkDao.reboot();
	}

	private void showConnectDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you connect to this WIFI")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showProgress("Connectting...");
						netWorkDao.sendNoPassword(position);

					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void setPassword() {
		startActivityForResult(new Intent(this, WifiPasswordActivity.class), NETREQ_COD);
	}

	/**
	 * Kept because the password screen returns later through onActivityResult, which needs the
	 * index that was tapped.
	 */
	private int selectIndex;
	private AdapterView.OnItemClickListener selectWifiListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			selectIndex = position;
			// getIsLock false (open) leads to a confirm dialog and sendNoPassword. true leads to
			// the password screen.
			if (!wifiCells.get(position).getIsLock()) {
				showConnectDialog(position);
			} else {
				setPassword();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NETREQ_COD) {
			if (resultCode == RESULT_OK) {
				showProgress("Connectting...");
				// The password comes back under WifiPasswordActivity.SSID_PW and is sent for the
				// access point remembered in selectIndex.
				String sssidPw = data.getStringExtra(WifiPasswordActivity.SSID_PW);
				netWorkDao.sendHavePassword(selectIndex, sssidPw);
			}
		}
		if(requestCode == USERSETTING_COD){
			if (resultCode == RESULT_OK) {
				// A successful user setting also ends this screen, passing RESULT_OK on to this
				// screen's caller.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}
	}

	private void showProgress(String msg) {
		// Each call makes a new dialog and stores it in progressDialog, which the handler, the
		// timeout and the back button dismiss.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.network_back) {
			// Back while a dialog is showing only dismisses it; a second press closes the screen.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			} else {
				finish();
			}
		} else if (v.getId() == R.id.user_setting_btn) {
			Intent intent = new Intent(this, UserSettingActivity.class);
			intent.putExtra(UserSettingActivity.DEVICE, device);
			startActivityForResult(intent, USERSETTING_COD);
		} else if (v.getId() == R.id.network_search) {
			handler.postDelayed(timeout, 10000);
			searchWiFi();
		}
	}

	/**
	 * Sums each row's height measured with measure(0, 0), which is unspecified width and height,
	 * then adds the dividers between rows and 20 px. Example: three 60 px rows with 2 px dividers
	 * give 180 + 4 + 20 = 204. With no rows the divider term is negative, so a 2 px divider gives
	 * 18.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {

		NetsAdapter listAdapter = (NetsAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 20;

		listView.setLayoutParams(params);
	}

	@Override
	protected void onPause() {
		// The UDP channel is released whenever the screen leaves the foreground, including while
		// the password or user-setting screen is open.
		super.onPause();
		if(netWorkDao != null)
			netWorkDao.closeUDPManager();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs before onStart and onResume, so onResume creates the UDP manager on this
		// newly obtained DAO.
		netWorkDao = NetworkDao.instance(this, wifiCells, device);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(netWorkDao != null)
			netWorkDao.createUdpManager();
	}
	
	
}
