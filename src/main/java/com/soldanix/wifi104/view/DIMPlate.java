/*
 * Builds the dimming panel for one zone. It inflates the layout, restores the zone's saved thumb
 * position and brightness, and links a ColorView strip, a SeekBar and a DIMValueEditText. The
 * thumb's horizontal position on the strip becomes a bar value pushed into the SeekBar. The
 * SeekBar's change callback then updates the text, the value field and the zone, and it sends the
 * brightness through Manager.setColorDIM except on the first change when isFirstCome is set. A
 * colour pick sends the current bar brightness, saves the point, colour and value on the zone, and
 * lights the group button. Both paths reset zone statuses and remove the MODE_SELECT preference.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

public class DIMPlate implements SeekBar.OnSeekBarChangeListener, OnColorChangedListener,
		ColorView.OnProgressChangedListener {

	private Context context;
	private View contentView;
	private SeekBar brightBar;
	private Wifi104Application application;
	private DIMValueEditText valueEditText;
	private ColorView colorView;
	private TextView brightText;
	private int[] zoneIndex;
	private String ip;
	private ZonesAdapter zonesAdapter;
	private ToggleButton groupBtn;
	private ToggleButton mainSwitch;
	private List<Zone> tempZones;
	/**
	 * When true, the first bar change after construction updates the UI and the zone but sends
	 * nothing.
	 */
	private boolean isFirstCome;
	private LightColor lightColor;
	private Zone zone;
	private List<Zone> zones;

	public DIMPlate(Context context, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter, ToggleButton groupBtn,
			ToggleButton mainSwitch, List<Zone> tempZones, boolean isFirstCome) {
		super();
		this.context = context;
		this.zoneIndex = zoneIndex;
		this.ip = ip;
		this.zonesAdapter = zonesAdapter;
		this.groupBtn = groupBtn;
		this.mainSwitch = mainSwitch;
		this.tempZones = tempZones;
		this.isFirstCome = isFirstCome;
		lightColor = new LightColor();
		contentView = LayoutInflater.from(context).inflate(R.layout.dim_plate, null);
		valueEditText = (DIMValueEditText) contentView.findViewById(R.id.dim_valueEdit);
		brightText = (TextView) contentView.findViewById(R.id.dim_barText);
		brightBar = (SeekBar) contentView.findViewById(R.id.dim_bar);
		colorView = (ColorView) contentView.findViewById(R.id.dim_colorView);
		colorView.setColorImg(R.drawable.colour5_2);
		colorView.setOnColorChangedListener(this);
		colorView.setOnProgressChangedListener(this);
		colorView.setThumbInRight(true);
		
		application = (Wifi104Application) context.getApplicationContext();
		zones = application.getLightData().getZones();
		// zoneIndex must not be empty. Only zoneIndex[0] picks the zone whose state is restored
		// and saved; the whole array goes to setColorDIM.
		zone = zones.get(zoneIndex[0]);
		Point point = zone.getPoint();
		if (point != null) {
			colorView.setThumbPosition(point);
		}else {
			// With no saved point, setIsFirst together with thumbInRight parks the thumb at the
			// bottom-right corner once the view is sized.
			colorView.setIsFirst(true);
		}
		valueEditText.setZoneIndex(zoneIndex);
		int progress = zone.getProgress();
		valueEditText.setW(zone.getWw());
		// A zone with neither progress nor colour starts at full 255.
		if (progress == 0 && zone.getColor() == 0) {
			progress = 255;
		}
		//设置亮度条的显示
		 colorView.appearThumb();
		 brightText.setText(String.valueOf(UtilBright.convert100(progress)));
		 // Overwrites the setW just above with the bar value.
		 valueEditText.setW(progress);
		 brightBar.setProgress(progress);
		 // The listener is attached after setProgress, so restoring the value fires no callback
		 // and sends no command.
		 brightBar.setOnSeekBarChangeListener(this);
		 brightBar.setOnTouchListener(brightBarOnTouchListener);

		valueEditText.setBackgroundColor(zone.getColor());
		lightColor.setW(valueEditText.getW());
		
		// setColor repaints the background white, using the alpha derived from progress, and
		// replaces the zone colour set just before.
		valueEditText.setColor(Color.WHITE);
		valueEditText.setOnTouchListener(onTouchListener);
		valueEditText.setOnEditDimChangeListener(onEditDimChangedListener);

	}

	/**
	 * Returns false so the SeekBar still handles the touch; the listener only hides the thumb.
	 */
	View.OnTouchListener brightBarOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			colorView.dismissThumb();
			return false;
		}
	};
	DIMValueEditText.OnEditDimChangedListener onEditDimChangedListener = new DIMValueEditText.OnEditDimChangedListener() {
		
		@Override
		public void onEditDimChanged(View v, int progress) {
			colorView.dismissThumb();
			// A typed value is floored at 3 and pushed into the bar, whose callback does the rest.
			if (progress < 3) {
				progress = 3;
			}
			brightBar.setProgress(progress);
		}
	};
	
	/**
	 * Only the view is returned. The DIMPlate stays reachable through the listeners it registered
	 * on its views.
	 */
	public static View getContentView(Context context, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter,
			ToggleButton groupBtn, ToggleButton mainSwitch, List<Zone> tempZones, boolean isFirstCome) {
		DIMPlate dimPlate = new DIMPlate(context, zoneIndex, ip, zonesAdapter, groupBtn, mainSwitch, tempZones, isFirstCome);
		return dimPlate.contentView;
	}
	
	//选择颜色
	@Override
	public void onColorChanged(View v, int color) {
		// If the main switch is on, the temporary zone list is cleared and the switch is turned
		// off before sending.
		if (mainSwitch.isChecked()) {
			tempZones.clear();
			mainSwitch.setChecked(false);
		}
		int progress = brightBar.getProgress();
		if (progress < 3) {
			progress = 3;
		}
		// lightColor carries the bar brightness and the W value; the picked colour is written only
		// to the zone below.
		lightColor.setBright(progress);
		Manager.getInstance(context).setColorDIM(zoneIndex, lightColor, ip);
			zone.setPoint(colorView.getThumbPosition());
			zone.setColor(color);
			zone.setWw(valueEditText.getW());
			zoneStatust();
			groupBtn.setTextColor(context.getResources().getColor(R.color.white));
			groupBtn.setBackgroundResource(R.drawable.group_big_on);
			// Putting null under the key removes it, and commit writes synchronously.
			context.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE).edit().putString("MODE_SELECT", null).commit();
	}
	
	private void zoneStatust() {
		// For zone 0, statuses 1 and 4 become 4, and 3 and 0 become 0. Status 4 then notifies the
		// adapter and ends at 0, and the loop resets any other zone at 4, so no zone in the list
		// keeps status 4. The loop notifies the adapter once per zone.
		if (zone.getIndex() == 0) {
			if (zone.getStatus() == 1 || zone.getStatus() == 4) {
				zone.setStatus(4);
			}else if (zone.getStatus() == 3 || zone.getStatus() == 0) {
				zone.setStatus(0);
			}
		}
		if (zone.getStatus() == 4) {
			zonesAdapter.notifyDataSetChanged();
			zone.setStatus(3);
			zone.setStatus(0);
			
		}
		for (int i = 0; i < zones.size(); i++) {
			Zone zone = zones.get(i);
			if (zone.getStatus() == 4) {
				zone.setStatus(0);
			}
			zonesAdapter.notifyDataSetChanged();
		}
	}
	//拖动亮度条
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Values below 3 are raised to 3 before display and sending, so the bar's 0 position still
		// sends 3.
		if (progress < 3) {
			progress = 3;
		}
		brightText.setText(UtilBright.convert100(progress)+"%");
		valueEditText.setW(progress);
		lightColor.setW(progress);
			zone.setProgress(progress);
			if (!isFirstCome) {
				Manager.getInstance(context).setColorDIM(zoneIndex, lightColor, ip);
			}
			isFirstCome = false;
			zoneStatust();	
			context.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE).edit().putString("MODE_SELECT", null).commit();
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onProgressChanged(int percent, int x) {
			colorView.appearThumb();
			int width = colorView.getWidth();
			// The incoming percent is ignored, and x is mapped with a 10 px margin at each end:
			// under 10 gives 3, the middle scales linearly from 3, and the last 10 px give 255.
			// Example with width 1080: x=540 gives 530*255/1060+3 = 130.5, which truncates to 130.
			if (x < 10) {
				percent = 3;
			}else if (x < width-10) {
				percent = (int)((x-10) * ((255.0)/(width-20)) + 3.0);
			}else {
				percent = 255;
			}
			// A result of 3 is sent to the bar as 0, and the bar callback floors it back to 3.
			if (percent == 3) {
				percent = 0;
			}
			brightBar.setProgress(percent);
	}
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			colorView.dismissThumb();
			return false;
		}
	};

}
