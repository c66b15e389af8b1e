/*
 * Lets the user edit a controller's zones: each zone's type, whether it exists, and the start of a
 * learn flow. The Device comes from the "device" extra and the ip from "ip". The screen works
 * directly on the zone list the application holds for that MAC, so the adapter, the toggle and the
 * type dialog all change the same shared Zone objects. Learning opens ZoneLearnActivity when the
 * device can learn, otherwise ActivityLearnActivity for a result. Leaving by either back path
 * sends the zone types and groups to the controller and saves each zone's exists flag in
 * preferences before finishing.
 */
package com.soldanix.wifi104;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.bean.Device;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.adapter.ZoneSetAdapter;
import com.soldanix.wifi104.util.Constant;
import com.soldanix.wifi104.view.ActionSelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域设置界面: per zone the name, the type, on/off (exists) and learning. Back sends the zone
 * types and groups to the controller.
 */
public class ZoneSetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra keys and values for ActivityLearnActivity.
	 */
	public static final String LearnTypeKey = "LearnTypeKey";
	public static final String ZoneIndexKey = "ZoneIndexKey";
	public static final String DeviceKey = "DeviceKey";
	/**
	 * LearnTypeKey carries one of these two values in a single int extra, so the two must stay
	 * distinct.
	 */
	public static final int LearnWirelessDriver = 1;
	public static final int LearnTouchPanel = 2;
	/**
	 * Result of ActivityLearnActivity when the user did not agree.
	 */
	public static final int LearnFailde = RESULT_FIRST_USER;

	/**
	 * Only the learn launch in showOldLearnDialog uses this code, and onActivityResult matches on
	 * it.
	 */
	private static final int REQ_LEARN = 1;

	private Wifi104Application application;
	private Device device;
	private String mac;
	private String ip;
	private ZoneSetAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_set);
		application = (Wifi104Application) getApplication();
		// The Device must be present, since its MAC is read on the next line. Without the "device"
		// extra this throws a NullPointerException.
		device = (Device) getIntent().getSerializableExtra("device");
		mac = device.getMac();
		// The ip comes from its own extra, not from the Device. The learn screens and back() both
		// send to it.
		ip = getIntent().getStringExtra("ip");

		// The live zone list of this device: the adapter and the listeners below change it.
		adapter = new ZoneSetAdapter(this, application.getLightData(mac).getZones(), mac, application);
		adapter.setOnToggleChangedListener(new ZoneSetAdapter.OnToggleChangedListener() {
			@Override
			public void onToggleChanged(int position, boolean isCheck) {
				// Writes straight into the shared zone object. Nothing reaches the controller
				// until back().
				application.getLightData(mac).getZone(position).setExist(isCheck);
			}
		});
		adapter.setOnTypeClickListener(new ZoneSetAdapter.OnTypeClickListener() {
			@Override
			public void onTypeClick(int position) {
				showTypeDialog(position);
			}
		});
		adapter.setLearnClickListener(new ZoneSetAdapter.OnLearnClickListener() {
			@Override
			public void onLearneClick(int position) {
				// canLearn picks the flow. The new one chooses the zone on the next screen; the
				// old one passes this position along.
				if (device.isCanLearn())
					showLearnDialog();
				else
					showOldLearnDialog(position);
			}
		});
		((ListView) findViewById(R.id.zone_list)).setAdapter(adapter);
		findViewById(R.id.zone_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zone_back)
			back();
	}

	@Override
	public void onBackPressed() {
		// super is not called: back() finishes after sending, so the system back key takes the
		// same path as the on-screen button.
		back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the "did not agree" result shows a message; RESULT_OK and RESULT_CANCELED pass
		// silently.
		if (requestCode == REQ_LEARN && resultCode == LearnFailde)
			showToast("Learning failed");
	}

	/**
	 * 类型选择: DIM, CT1, CT2, RGB, RGBW are types 1 to 5.
	 */
	private void showTypeDialog(final int position) {
		final String[] names = { "DIM", "CT1", "CT2", "RGB", "RGBW" };
		List<ActionSelectDialog.SelectItem> items = new ArrayList<ActionSelectDialog.SelectItem>();
		for (int i = 0; i < names.length; i++) {
			// Captured per item so each click sets its own value. Index 0 (DIM) gives type 1 and
			// index 4 (RGBW) gives 5, matching Zone's numbering.
			final int type = i + 1;
			items.add(new ActionSelectDialog.SelectItem(names[i], new ActionSelectDialog.ItemAction() {
				@Override
				public void act(View view, int p) {
					// The zone is looked up again at click time. notifyDataSetChanged then redraws
					// the row with its new type.
					application.getLightData(mac).getZone(position).setType(type);
					adapter.notifyDataSetChanged();
				}
			}));
		}
		showDialog(items);
	}

	/**
	 * 新学习 (the controller can learn): the controller learns a panel, driver or e-box, in
	 * ZoneLearnActivity, where the zone is picked.
	 */
	private void showLearnDialog() {
		String[] names = { "Touch panel", "LED driver", "E-box", "Knob panel" };
		// Parallel to names: item i sends types[i], so both arrays must keep the same order and
		// length.
		final String[] types = { Constant.LEARN_TOUCH_PANEL, Constant.LEARN_LED_DRIVER, Constant.LEARN_EBOX,
				Constant.LEARN_KNOB_PANEL };
		List<ActionSelectDialog.SelectItem> items = new ArrayList<ActionSelectDialog.SelectItem>();
		for (int i = 0; i < names.length; i++) {
			final String type = types[i];
			items.add(new ActionSelectDialog.SelectItem(names[i], new ActionSelectDialog.ItemAction() {
				@Override
				public void act(View view, int p) {
					Intent intent = new Intent(ZoneSetActivity.this, ZoneLearnActivity.class);
					intent.putExtra(Constant.DEVICE_MAC, mac);
					intent.putExtra(Constant.DEVICE_IP, ip);
					intent.putExtra(Constant.LEARN_TYPE, type);
					// Started without a result, so this screen is not told how that learning
					// ended.
					startActivity(intent);
				}
			}));
		}
		showDialog(items);
	}

	/**
	 * 旧学习: a wireless driver or touch panel learns this zone, in ActivityLearnActivity.
	 */
	private void showOldLearnDialog(final int position) {
		String[] names = { "Wireless driver", "Touch panel" };
		final int[] types = { LearnWirelessDriver, LearnTouchPanel };
		List<ActionSelectDialog.SelectItem> items = new ArrayList<ActionSelectDialog.SelectItem>();
		for (int i = 0; i < names.length; i++) {
			final int type = types[i];
			items.add(new ActionSelectDialog.SelectItem(names[i], new ActionSelectDialog.ItemAction() {
				@Override
				public void act(View view, int p) {
					Intent intent = new Intent(ZoneSetActivity.this, ActivityLearnActivity.class);
					intent.putExtra(LearnTypeKey, type);
					intent.putExtra(ZoneIndexKey, position);
					// DeviceKey carries the zone's current type as an int, read when the item is
					// clicked, not a Device object.
					intent.putExtra(DeviceKey, application.getLightData(mac).getZone(position).getType());
					intent.putExtra("ip", ip);
					// Started for a result so that LearnFailde can be reported in
					// onActivityResult.
					startActivityForResult(intent, REQ_LEARN);
				}
			}));
		}
		showDialog(items);
	}

	private void showDialog(List<ActionSelectDialog.SelectItem> items) {
		ActionSelectDialog dialog = new ActionSelectDialog(this);
		dialog.notifyData(items);
		dialog.show();
	}

	/**
	 * Sends the zone types and groups (twice, as GroupActivity does), keeps which zones exist for
	 * the device list, and closes.
	 */
	private void back() {
		// The same list the adapter and listeners edited, so it holds every change made on this
		// screen.
		List<Zone> zones = application.getLightData(mac).getZones();
		Manager.getInstance(this).setDeviceTypeGroup(zones, application.getLightData(mac).getGroups(), ip);
		Manager.getInstance(this).setDeviceTypeGroup(zones, application.getLightData(mac).getGroups(), ip);

		// One preferences file per device, named Constant.ZONE + mac. Each key ends in the zone
		// index, so zone 0's flag is stored under ZONE_STATUS_INDEX + 0.
		SharedPreferences.Editor editor = getSharedPreferences(Constant.ZONE + mac, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < zones.size(); i++) {
			editor.putBoolean(Constant.ZONE_STATUS_INDEX + i, zones.get(i).isExist());
		}
		// commit writes synchronously, so the flags are stored before the activity finishes.
		editor.commit();
		finish();
	}
}
