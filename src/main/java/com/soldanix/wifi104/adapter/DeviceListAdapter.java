/*
 * Builds the device list rows: each Device in the shared list shows its name, colon-formatted MAC,
 * image, Wi-Fi state and zone grid. The constructor adds devices remembered in
 * SharedPreferencesData to that list. getView reads zone status from the same store whenever a row
 * counts as connected. Row buttons report through one shared click listener to an
 * OnItemBtnClickListener, passing the row position. The editable flag switches rows between the
 * action buttons and a delete button.
 */
package com.soldanix.wifi104.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.base.util.UtilBitmap;
import com.soldanix.bean.Device;
import com.soldanix.data.base.SharedPreferencesData;
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.view.DeviceGridView;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DeviceListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Device> mData;
	private Context context;
	private SharedPreferencesData sharedPreferencesData;
	private boolean isEditable;
	private OnItemBtnClickListener btnClickListener;
	/**
	 * Shared by every row button. It routes a click by view id to the matching listener method and
	 * passes the position stored in the button's tag, so each button needs an Integer tag before
	 * it is clicked. Clicks are dropped while no listener is registered.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (btnClickListener != null) {
				switch (v.getId()) {
				case R.id.deviceItem_networkBtn:
					btnClickListener.onItemNetClick(v, (Integer) v.getTag());
					break;
				case R.id.deviceItem_zoneBtn:
					btnClickListener.onItemZoneClick(v, (Integer) v.getTag());
					break;
				case R.id.deviceItem_del:
					btnClickListener.onItemDelClick(v, (Integer) v.getTag());
					break;
				case R.id.deviceItem_photographBtn:
					btnClickListener.onItemCameraClick(v, (Integer) v.getTag());
					break;
				}
			}
		}
	};

	/**
	 * Appends one Device per MAC in the saved MAC set to the caller's list. IP and name are read
	 * from preferences for that MAC and the connect value is 0, so these entries render as
	 * disconnected until connect is changed.
	 */
	public DeviceListAdapter(Context context, List<Device> mData) {
		mInflater = LayoutInflater.from(context);
		this.mData = mData;
		this.context = context;
		this.sharedPreferencesData = SharedPreferencesData.instance(context);
		Set<String> macList = sharedPreferencesData.getMacSet();
		Iterator<String> it = macList.iterator();
		String mac = null;
		while (it.hasNext()) {
			mac = it.next();
			Device device = new Device();
			device.setMac(mac);
			device.setIp(sharedPreferencesData.getIp(mac));
			device.setName(sharedPreferencesData.getSsid(mac));
			device.setConnect(0);
			mData.add(device);
		}
		isEditable = false;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	public void setOnItemBtnClickListener(OnItemBtnClickListener listener) {
		this.btnClickListener = listener;
	}

	/**
	 * Every callback gets the row position read from the clicked button's tag.
	 */
	public interface OnItemBtnClickListener {
		public void onItemNetClick(View v, int position);

		public void onItemZoneClick(View v, int position);

		public void onItemDelClick(View v, int position);

		public void onItemCameraClick(View v, int position);

		public void onItemPermissionTips(int position);
	}

	public interface OnItemDelClickListener {
		public void OnItemDelClick(int position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up once per inflated row and kept in a holder on the view's tag;
		// recycled rows read the holder back below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.device_list_item, null);
			viewHolder.delBtn = (Button) convertView
					.findViewById(R.id.deviceItem_del);
			viewHolder.deviceView = (DeviceGridView) convertView
					.findViewById(R.id.deviceItem_zones);
			viewHolder.wifiImg = (ImageView) convertView
					.findViewById(R.id.deviceItem_wifi);
			viewHolder.netWorkBtn = (Button) convertView
					.findViewById(R.id.deviceItem_networkBtn);
			viewHolder.zoneBtn = (Button) convertView
					.findViewById(R.id.deviceItem_zoneBtn);
			viewHolder.photographBtn = (ImageButton) convertView
					.findViewById(R.id.deviceItem_photographBtn);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.deviceItem_name);
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.deviceItem_address);
			viewHolder.connectTo = (TextView) convertView
					.findViewById(R.id.deviceItem_connectTo);
			convertView.setTag(viewHolder);
		}

		viewHolder = (ViewHolder) convertView.getTag();

		// Normal mode wires the net, zone and camera buttons to the shared listener and hides
		// delete. Edit mode shows delete and makes the other three unclickable. Tags are rewritten
		// on each bind because a recycled view may now stand for another position.
		if (!isEditable) {
			viewHolder.netWorkBtn.setTag(position);
			viewHolder.netWorkBtn.setOnClickListener(clickListener);
			viewHolder.zoneBtn.setTag(position);
			viewHolder.zoneBtn.setOnClickListener(clickListener);
			viewHolder.photographBtn.setTag(position);
			viewHolder.photographBtn.setOnClickListener(clickListener);
			viewHolder.delBtn.setVisibility(View.GONE);
			viewHolder.netWorkBtn.setClickable(true);
			viewHolder.zoneBtn.setClickable(true);
			viewHolder.photographBtn.setClickable(true);
		} else {
			viewHolder.delBtn.setVisibility(View.VISIBLE);
			viewHolder.delBtn.setTag(position);
			viewHolder.delBtn.setOnClickListener(clickListener);
			viewHolder.netWorkBtn.setClickable(false);
			viewHolder.zoneBtn.setClickable(false);
			viewHolder.photographBtn.setClickable(false);
		}

		Device device = mData.get(position);
		viewHolder.name.setText(device.getName());

		// format the MAC as colon-separated pairs
		String strMac = device.getMac();
		StringBuffer strBuffer = new StringBuffer(strMac);
		// Inserting from index 10 down to 2 keeps the lower indices valid, so AABBCCDDEEFF becomes
		// AA:BB:CC:DD:EE:FF. A MAC shorter than 10 characters makes insert throw.
		for (int i = 10; i > 0; i -= 2) {
			strBuffer.insert(i, ":");
		}
		viewHolder.address.setText(strBuffer.toString());
		Bitmap bitmap = UtilBitmap.getBitmap(device.getImg(), 200, 200);
		// With no bitmap, the old image is cleared so a recycled row does not keep another
		// device's picture.
		if (bitmap != null) {
			viewHolder.deviceView.setImage(bitmap);
		} else {
			viewHolder.deviceView.clearImage();
		}
		// A row counts as connected only when connect is nonzero and the name is non-null and
		// non-empty.
		if (device.getConnect() != 0 && device.getName() != null
				&& !"".equals(device.getName())) {
			// connected
			viewHolder.wifiImg.setBackgroundResource(R.drawable.wifi_on);
			// In edit mode they stay off, as set above.
			viewHolder.netWorkBtn.setClickable(!isEditable);
			viewHolder.zoneBtn.setClickable(!isEditable);
			viewHolder.netWorkBtn
					.setBackgroundResource(R.drawable.default_button_selector);
			viewHolder.zoneBtn
					.setBackgroundResource(R.drawable.default_button_selector);
			// Zone status is reloaded from preferences by MAC on every bind and stored on the
			// Device before it is passed to the grid view.
			device.setZoneStatus((sharedPreferencesData.getZoneStaus(device
					.getMac())));
			viewHolder.deviceView.setZoneStatus(device.getZonesStatus());
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// Falls back to the device name when the reported SSID is Android's "<unknown ssid>",
			// ignoring case.
			if (wifiInfo.getSSID().equalsIgnoreCase("<unknown ssid>")) {
				viewHolder.connectTo.setText("Connect to " + device.getName());
			} else {
				viewHolder.connectTo.setText("Connect to " + wifiInfo.getSSID());
			}
		} else {
			// not Connected
			if (device == null) {
				device.setConnect(0);
			}
			viewHolder.wifiImg.setBackgroundResource(R.drawable.wifi_off);
			viewHolder.netWorkBtn.setClickable(false);
			viewHolder.zoneBtn.setClickable(false);
			viewHolder.netWorkBtn
					.setBackgroundResource(R.drawable.home_button_on);
			viewHolder.zoneBtn
					.setBackgroundResource(R.drawable.home_button_on);
			// Disconnected rows pass a null zone status to the grid view and store null on the
			// Device.
			device.setZoneStatus(null);
			viewHolder.deviceView.setZoneStatus(device.getZonesStatus());
			viewHolder.connectTo.setText("Disconnected");
		}
		return convertView;
	}

	public class ViewHolder {
		public Button netWorkBtn;
		DeviceGridView deviceView;
		public TextView name;
		public TextView address;
		public TextView connectTo;
		public ImageView wifiImg;
		public Button delBtn;
		public Button zoneBtn;
		public ImageButton photographBtn;
	}

	/**
	 * Redraws all rows so the mode switch in getView takes effect.
	 */
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
		notifyDataSetChanged();
	}

	public boolean getEditable() {
		return this.isEditable;
	}
}
