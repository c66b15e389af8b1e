/*
 * Builds the RGBW control panel for light zones and keeps the panel, the stored zone state and the
 * device in step. The constructor inflates the layout, reads the zone picked by the first entry of
 * zoneIndex from the application's light data, and seeds the wheel thumb, the R, G, B and W fields
 * and both seek bars from it. Later input from the wheel, the brightness bar, the white bar or the
 * W field updates one shared LightColor and the zone, then sends it through Manager.setColorRGBW.
 * Each change also runs zoneStatus; the static isFistCome flag, when set, holds back the first
 * seek-bar send.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.bean.LightColor;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.Wifi104Application;
import com.soldanix.wifi104.adapter.ZonesAdapter;
import com.soldanix.wifi104.util.UtilBright;

import java.util.List;

/**
 * Match the RGBW control panel
 *
 */
public class RGBWPlate implements SeekBar.OnSeekBarChangeListener, OnColorChangedListener, OnFingerChangedListener {

	private Context context; //The caller's context
	private View contentView; //Dashboard View
	MyModeClickListener myModeClickListener; // Select the listener for the mode

	private RGB2ValueEditText valueEditText;
	private TextView brightText1;
	private TextView brightText2;
	private SeekBar brightBar1;
	private ImageButton btMode;
	public static SeekBar brightBar2;
	private ColorView colorView;

	private LightColor lightColor;

	public static boolean isFistCome;
	private int[] zoneIndex; //Light block

	private List<Zone> zones;
	private Zone zone;
	private String ip;

	private ColorEditText rEditText;
	private ColorEditText gEditText;
	private ColorEditText bEditText;
	private ColorEditText wEditText;

	private Wifi104Application application;

	private ToggleButton mainSwitch;//主开关
	private List<Zone> tempZones;
	private ZonesAdapter zonesAdapter;
	private ToggleButton groupBtn;

	/**
	 * Only the view is returned, but the plate object stays reachable because it is registered as
	 * the listener of its color view and seek bars.
	 */
	public static View getContentView(Context context, MyModeClickListener myModeClickListener, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter, ToggleButton btn_zoneGroup, ToggleButton btn_all, List<Zone> tempZones, boolean isFistcome) {
		return new RGBWPlate(context, myModeClickListener, zoneIndex, ip, zonesAdapter, btn_zoneGroup, btn_all, tempZones, isFistcome).contentView;
	}

	private RGBWPlate(Context context, MyModeClickListener myModeClickListener, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter, ToggleButton btn_zoneGroup, ToggleButton btn_all, List<Zone> tempZones, boolean isFistCome) {
		this.context = context;
		this.myModeClickListener = myModeClickListener;
		this.zoneIndex = zoneIndex;
		this.ip = ip;
		this.zonesAdapter = zonesAdapter;
		this.groupBtn = btn_zoneGroup;
		this.mainSwitch = btn_all;
		this.tempZones = tempZones;
		// The flag is static, so every plate shares it; the last constructed plate sets it and the
		// first seek-bar change of any plate clears it.
		RGBWPlate.isFistCome = isFistCome;
		lightColor = new LightColor();
		contentView = LayoutInflater.from(context).inflate(R.layout.rgb2_plate, null);
		valueEditText = (RGB2ValueEditText) contentView.findViewById(R.id.rgb2_valueEdit);
		valueEditText.setZoneIndex(zoneIndex);
		valueEditText.setIP(ip);
		valueEditText.setLightColor(lightColor);

		brightText1 = (TextView) contentView.findViewById(R.id.rgb2_barText1);
		brightText2 = (TextView) contentView.findViewById(R.id.rgb2_barText2);
		brightBar1 = (SeekBar) contentView.findViewById(R.id.rgb2_bar1);
		btMode = (ImageButton) contentView.findViewById(R.id.bt_mode);
		btMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RGBWPlate.this.myModeClickListener != null) {
					RGBWPlate.this.myModeClickListener.modeClick();
				}
			}
		});
		brightBar2 = (SeekBar) contentView.findViewById(R.id.rgb2_bar2);
		colorView = (ColorView) contentView.findViewById(R.id.rgb2_colorView);
		colorView.setColorImg(R.drawable.color_rgb);
		colorView.setOnColorChangedListener(this);
		colorView.setOnFingerChangedListener(this);
		application = (Wifi104Application) context.getApplicationContext();

		// 得到当前区域
		zones = application.getLightData().getZones();
		// Only the first entry selects which zone's saved state is shown, while the whole array is
		// passed on for sending; an index outside the zone list makes get throw.
		zone = zones.get(zoneIndex[0]);

		Point point = zone.getPoint();
		// A saved thumb point is restored; without one the color view is told it is starting
		// fresh.
		if (point != null) {
			colorView.setThumbPosition(point);
		} else {
			colorView.setIsFirst(true);
		}

		rEditText = (ColorEditText) valueEditText.findViewById(R.id.rgb2ValueEdit_r);
		gEditText = (ColorEditText) valueEditText.findViewById(R.id.rgb2ValueEdit_g);
		bEditText = (ColorEditText) valueEditText.findViewById(R.id.rgb2ValueEdit_b);
		wEditText = (ColorEditText) valueEditText.findViewById(R.id.rgb2ValueEdit_w);

		// The listener field is already set here because field initializers run before the
		// constructor body.
		rEditText.setOnTouchListener(onTouchListener);
		gEditText.setOnTouchListener(onTouchListener);
		bEditText.setOnTouchListener(onTouchListener);
		wEditText.setOnTouchListener(onTouchListener);

		int progress = zone.getProgress();
		// A zone with both progress and color 0 counts as never set and starts at full 255; any
		// value is then raised to at least 13, so a stored 5 shows as 13.
		if (progress == 0 && zone.getColor() == 0) {
			progress = 255;
		}
		if (progress < 13) {
			progress = 13;
		}
		brightText1.setText(UtilBright.convert100(progress) + "%");

		int white = zone.getWhite();

		// 如果白色值为0，并且color也为0
		if (white == 0 && zone.getColor() == 0) {
			white = 255;
		}

		brightText2.setText(UtilBright.convert100(white) + "%");

		int color = zone.getColor();
		// 提取颜色值
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		rEditText.setColor(red);
		gEditText.setColor(green);
		bEditText.setColor(blue);
		wEditText.setColor(white);

		// initAlpha gets the raw stored progress, while the LightColor and the bar get the clamped
		// value.
		valueEditText.initAlpha(zone.getProgress());

		lightColor.setR(red);
		lightColor.setG(green);
		lightColor.setB(blue);
		lightColor.setW(white);
		lightColor.setBright(progress);

		// Only the W field gets an edit listener; its edits move brightBar2, which sends the white
		// value through onProgressChanged.
		wEditText.setOnEditColorChangeListener(onEditColorChangedListener);

		if (!isFistCome) {
			valueEditText.setColor(zone.getColor());
		} else {
			valueEditText.setColor(0xFFFFFFFF);
		}
		valueEditText.setAplha(progress);
		// This runs last, so the field ends with the stored color when it is non-zero and opaque
		// white otherwise.
		if (zone.getColor() != 0) {
			valueEditText.setColor(zone.getColor());
		} else {
			valueEditText.setColor(0xFFFFFFFF);
		}

		// Progress is set before the listeners are attached, so these starting values neither run
		// onProgressChanged nor send anything.
		brightBar1.setProgress(progress);
		brightBar2.setProgress(white);
		brightBar1.setOnSeekBarChangeListener(this);
		brightBar2.setOnSeekBarChangeListener(this);
	}

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
				case R.id.rgb2ValueEdit_r:
				case R.id.rgb2ValueEdit_g:
				case R.id.rgb2ValueEdit_b:
					colorView.dismissThumb();
					break;
			}
			// Returning false leaves the touch unconsumed, so the field still gets focus and
			// input; touching R, G or B hides the wheel thumb, W does not.
			return false;
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is not checked, so changes made by code, such as the W field moving brightBar2,
		// are sent as well. Brightness is floored at 3 here: a drag to 1 stores and sends 3.
		if (seekBar.getId() == R.id.rgb2_bar1) {
			if (progress < 3) {
				progress = 3;
			}
			brightText1.setText(UtilBright.convert100(progress) + "%");
			valueEditText.setAplha(progress);
			lightColor.setBright(progress);
			zone.setProgress(progress);

			// A zone with no color gets R, G and B forced to 255, so the device receives white
			// instead of black.
			if (!isFistCome) {
				if (zone.getColor() == 0) {
					lightColor.setR(0xFF);
					lightColor.setG(0xFF);
					lightColor.setB(0xFF);
				}
				Manager.getInstance(context).setColorRGBW(zoneIndex, lightColor, ip);
			}
			isFistCome = false;
		} else if (seekBar.getId() == R.id.rgb2_bar2) {
			brightText2.setText(UtilBright.convert100(progress) + "%");
			valueEditText.setW(progress);
			lightColor.setW(progress);
			zone.setWhite(progress);

			if (!isFistCome) {
				if (zone.getColor() == 0) {
					lightColor.setR(0xFF);
					lightColor.setG(0xFF);
					lightColor.setB(0xFF);
				}

				Manager.getInstance(context).setColorRGBW(zoneIndex, lightColor, ip);
			}
			isFistCome = false;
		}

		zoneStatus();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	ColorEditText.OnEditColorChangedListener onEditColorChangedListener = new ColorEditText.OnEditColorChangedListener() {

		@Override
		public void onEditColorChanged(View editText, int color) {
			switch (editText.getId()) {

				case R.id.rgb2ValueEdit_w:
					// brightBar2 is static, so this moves the bar of the most recently built
					// plate.
					RGBWPlate.brightBar2.setProgress(color);
					break;

			}
		}
	};

	@Override
	public void onColorChanged(View view, int color) {
		System.out.println("onColorChanged = " + color);
		valueEditText.setColor(color);
		// 提取颜色值
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		int w = valueEditText.getW();

		int bright_p = 0;
		if (brightBar1.getProgress() < 3) {
			bright_p = 3;
		} else {
			bright_p = brightBar1.getProgress();
		}

		lightColor.setR(r);
		lightColor.setG(g);
		lightColor.setB(b);
		lightColor.setW(w);
		lightColor.setBright(bright_p);

		// 保存Thumb的位置
		zone.setPoint(colorView.getThumbPosition());

		// Storing color and white in the zone lets the next plate restore them in the constructor.
		zone.setColor(color);
		zone.setWhite(w);
		zoneStatus();

		Manager.getInstance(context).setColorRGBW(zoneIndex, lightColor, ip);

		// 让场景选择模式无效
		SharedPreferences.Editor editor = context.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE).edit();
		// Putting null removes the key, so no scene mode stays selected after a manual color;
		// commit writes synchronously.
		editor.putString("MODE_SELECT", null);
		editor.commit();

	}

	/**
	 * 重置主开关和各区域的效果状态，并刷新区域列表
	 */
	private void zoneStatus() {
		// Any change here takes the panel out of main-switch mode: the temporary zone list is
		// emptied and the switch turned off.
		if (mainSwitch.isChecked()) {
			tempZones.clear();
			mainSwitch.setChecked(false);
		}
		if (zone.getStatus() == 4) {
			zone.setStatus(3);
			zone.setStatus(0);
			zonesAdapter.notifyDataSetChanged();
		}
		// Every zone with status 4 goes back to 0 and the adapter is told to redraw the list.
		for (int i = 0; i < zones.size(); i++) {
			if (zones.get(i).getStatus() == 4) {
				zones.get(i).setStatus(0);
			}
			zonesAdapter.notifyDataSetChanged();
		}
		groupBtn.setTextColor(context.getResources().getColor(R.color.white));
		groupBtn.setBackgroundResource(R.drawable.group_big_on);

		// Only the zone whose index is 0 is touched: status 1 becomes 4, and 0 or 3 stays or
		// becomes 0; other values are left as they are.
		if (zone.getIndex() == 0) {
			if (zone.getStatus() == 1 || zone.getStatus() == 4) {
				zone.setStatus(4);
			} else if (zone.getStatus() == 3 || zone.getStatus() == 0) {
				zone.setStatus(0);
			}
		}
	}

	@Override
	public void onFingerDown() {
		// The mode button is hidden while a finger is on the color wheel and shown again on
		// release.
		btMode.setVisibility(View.GONE);
	}

	@Override
	public void onFingerUp() {
		btMode.setVisibility(View.VISIBLE);

	}

}
