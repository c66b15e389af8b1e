/*
 * Runs the screen where the user picks a lighting effect for a set of zones and sends it to the
 * device at ip through Manager. A radio pair swaps the grid between the default LightStyle list
 * and the custom LightDIY list. Tapping an item plays it alone. The play toggle or btPlay instead
 * sends a loop command built from every item's loop flag. Speed, brightness and, on RGBW lights,
 * white-brightness bars edit the selected item and resend it at once. The chosen tab and item and
 * the custom color sets are kept in SharedPreferences and restored by initSelect; onBackPressed
 * writes the lists back to the application's light data and returns the white value.
 */
package com.soldanix.wifi104;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.base.util.UtilMath;
import com.soldanix.bean.LightDIY;
import com.soldanix.bean.LightStyle;
import com.soldanix.bean.ModeColor;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.adapter.ModeCusGridAdapter;
import com.soldanix.wifi104.adapter.ModeDefGridAdapter;
import com.soldanix.wifi104.util.Constant;
import com.soldanix.wifi104.util.UtilBright;
import com.soldanix.wifi104.view.ColorShower;

import java.util.ArrayList;
import java.util.List;

public class ModeActivity extends BaseActivity {

	/**
	 * Intent extra keys shared with ColorEditActivity; go2ColorEdit fills them and onCreate reads
	 * IP.
	 */
	public static final String 		EDITITEM 	= "item";
	public static final String 		ISRGB 		= "isrgb";
	public static final String 		ITEM_COLORS = "item_colors";
	public static final String 		IP 			= "ip";
	
	/**
	 * Request codes that onActivityResult switches on; only REQ_STYLE and REQ_EDIT results are
	 * acted on, so a REQ_SET result falls to the default case.
	 */
	private static final int REQ_STYLE = 1;
	private static final int REQ_SET   = 2;
	private static final int REQ_EDIT  = 3;
	
	private GridView 				gridView;
	private RadioGroup 				radioGroup;
	private RadioButton 			defaultRbt;
	private RadioButton 			customRbt;
	private ToggleButton 			play;
	private Button 					btPlay;
	private TextView 				number;
	private TextView 				speedText;
	private TextView 				brightText;
	private SeekBar 				speed;
	private SeekBar 				bright;
	
	// 白光亮度(RGBW 时显示)
	private LinearLayout 			wLayout;
	private SeekBar 				wBright;
	private TextView 				wBrightText;
	private Button 					edit;

	/**
	 * Returning true consumes every touch, so the read-only copy bars it is attached to never move
	 * under the finger.
	 */
	private View.OnTouchListener 	touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			return true;
		}
	};
	
	// 只读副本, 禁用调节时显示
	private SeekBar 				speed2;
	private SeekBar 				bright2;
	private SeekBar 				wBright2;
	private TextView 				speedText2;
	private TextView 				brightText2;
	private LinearLayout 			wLayout2;
	private TextView 				wBrightText2;
	
	private LinearLayout 			seekBarLayout;
	private LinearLayout 			seekBarLayout2;
	
	private ColorShower 			colorShower;

	private ModeDefGridAdapter 		defAdapter;
	private ModeCusGridAdapter 		cusAdapter;
	private List<LightStyle> 		lightStyles;
	private List<LightDIY> 			lightDIYs;

	/**
	 * Selected position in each tab, kept apart so switching tabs restores that tab's own
	 * selection; onBackPressed saves the current one, or 12 when the loop is playing.
	 */
	private int 					defIndex;
	private int 					cusIndex;
	/**
	 * Position of the last long-pressed item, kept because requestStyle runs later from
	 * onActivityResult and needs to know which item the chosen style belongs to.
	 */
	private int 					longIndex;
	private List<ModeColor> 		defColors;
	private List<ModeColor> 		cusColors;
	// 设备ip
	private String 					ip;
	
	private Wifi104Application 		app;
	private SharedPreferences 		preferences;
	/**
	 * True for RGB lights, false for RGBW; decides which light-data lists, send methods and
	 * preference key prefixes are used.
	 */
	private Boolean 				isRgb;
	/**
	 * Zone indexes from the launching intent; every command targets all of them, and the RGBW
	 * white value shown at start is read from the first.
	 */
	private int[] zones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mode_new);

		Intent intent = getIntent();

		ip 		= intent.getStringExtra(IP);
		// Falls back to MainActivity.isRgb when the caller did not pass the flag.
		isRgb 	= intent.getBooleanExtra(MainActivity.MODE_ISRGB, MainActivity.isRgb);
		zones 	= intent.getIntArrayExtra(MainActivity.MODE_CODE);
		
		app 	= (Wifi104Application)getApplicationContext();

		gridView = (GridView) findViewById(R.id.mode_grid);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemLongClickListener(longClickListener);

		colorShower = (ColorShower) findViewById(R.id.mode_colorShower);

		radioGroup = (RadioGroup) findViewById(R.id.mode_radioGroup);
		radioGroup.setOnCheckedChangeListener(radioChangeListener);

		defaultRbt = (RadioButton) findViewById(R.id.mode_default);
		customRbt  = (RadioButton) findViewById(R.id.mode_custom);
		play 	   = (ToggleButton) findViewById(R.id.mode_play);
		btPlay 	   = (Button) findViewById(R.id.bt_mode_play);
		
		speedText  = (TextView) findViewById(R.id.mode_speed_text);
		brightText = (TextView) findViewById(R.id.mode_bright_text);
		wBrightText = (TextView) findViewById(R.id.mode_whitebright_text);
		
		speed 	  = (SeekBar) findViewById(R.id.mode_speedbar);
		bright    = (SeekBar) findViewById(R.id.mode_brightbar);
		wBright   = (SeekBar) findViewById(R.id.mode_whitebrightbar);

		// Speed and brightness listeners are attached before anything sets those bars, so defPlay
		// and cusPlay, which set the bars from the item, also store and resend through these
		// listeners whenever the value changes.
		speed.setOnSeekBarChangeListener(speedBarChangeListener);
		bright.setOnSeekBarChangeListener(brightBarChangeListener);

		speedText2  = (TextView) findViewById(R.id.mode_speed_text_copy);
		brightText2 = (TextView) findViewById(R.id.mode_bright_text_copy);
		wBrightText2 = (TextView) findViewById(R.id.mode_whitebright_text_copy);
		
		speed2 	  = (SeekBar) findViewById(R.id.mode_speedbar_copy);
		bright2   = (SeekBar) findViewById(R.id.mode_brightbar_copy);
		wBright2  = (SeekBar) findViewById(R.id.mode_whitebrightbar_copy);
		
		// The copies show the last speed and brightness while the live bars are hidden;
		// seekBarSwitch copies the values across.
		speed2.setFocusable(false);
		speed2.setOnTouchListener(touchListener);
		bright2.setOnTouchListener(touchListener);
		wBright2.setOnTouchListener(touchListener);
		
		seekBarLayout 	= (LinearLayout) findViewById(R.id.mode_seekbar_control);
		seekBarLayout2	= (LinearLayout) findViewById(R.id.mode_seekbar_control_copy);
		
		number 	   = (TextView) findViewById(R.id.mode_num);

		edit = (Button) findViewById(R.id.mode_edit);
		edit.setOnClickListener(clickListener);

		findViewById(R.id.mode_back).setOnClickListener(clickListener);
		findViewById(R.id.mode_set).setOnClickListener(clickListener);
		
		// 当前白光值
		if(!isRgb){
			// The white bar is set before its listener is attached on the next lines, so showing
			// the stored value does not send a command or rewrite the zones.
			Zone zone = app.getLightData().getZone(zones[0]);

			wBrightText.setText(UtilBright.convert100(zone.getWhite())+"%");
			wBrightText2.setText(UtilBright.convert100(zone.getWhite())+"%");
			wBright.setProgress(zone.getWhite());
			wBright2.setProgress(zone.getWhite());
			wBright.setOnSeekBarChangeListener(wBrightBarChangeListener);	
		} else {
			wLayout  = (LinearLayout) findViewById(R.id.wLayout);
			wLayout2 = (LinearLayout) findViewById(R.id.wLayout_copy);
			wLayout.setVisibility(View.GONE);
			wLayout2.setVisibility(View.GONE);
		}
		
		// Starts with the editable bars hidden; they appear only after an item is tapped or the
		// loop is stopped.
		seekBarSwitch(false);
		
		defColors = new ArrayList<ModeColor>();
		cusColors = new ArrayList<ModeColor>();

		// The listener comes first, so initSelect's click on play restores a playing loop.
		play.setOnCheckedChangeListener(playChangeListener);
		// initSelect may click play or a grid item, which in turn reach the adapters and color
		// lists, so the color lists must already exist here.
		initSelect();
		
		btPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				System.out.println("btPlay.setOnClickListener");
				// Replays the loop in the current tab; it does the same work as the checked branch
				// of playChangeListener without touching the toggle's checked state.
				modeZoneSwitch(false);
				seekBarSwitch(false);
				
				if (defaultRbt.isChecked()) {
					if (isRgb) {
						sendDefRgbCmd();
					} else {
						sendDefRgbwCmd();
					}
				} else {
					if (isRgb) {
						sendCusRgbCmd();
					} else {
						sendCusRgbwCmd();
					}
				}
				
				edit.setSelected(true);
				play.setClickable(false);
			}
		});
		
		// 进入模式界面 默认开启模式灯效
		MainActivity.onOff = true;
	}

	/**
	 * 初始化选中项目(从本地存储中 读取 记忆)
	 */
	private void initSelect(){
		
		// The stored value has the form "type@index", such as "def@3" or "cus@12", where 12 means
		// the loop was playing rather than a single item.
		preferences = getSharedPreferences("MODE_SELECT", Activity.MODE_PRIVATE);
		String select = preferences.getString("MODE_SELECT", null);
		
		if (select != null) {
			String[] sels = select.split("@");
			String type = sels[0];
			int index = Integer.valueOf(sels[1]);
			
			if ("def".equals(type)) {
				// 默认种类
				setDefData();
				
				// If this changes the checked button, radioChangeListener runs and clears the
				// stored selection and isTouch; the clicks below set isTouch again, so the
				// selection is saved on the next back press.
				defaultRbt.setChecked(true);

				// Index 12 stands for the playing loop, not a grid position: the toggle is clicked
				// to restart the loop and the first color set is shown.
				if (index == 12) {
					play.performClick();
					colorShower.initColor(getDefColor(0));
				} else {
					// Simulating the tap runs itemClickListener, which records defIndex and plays
					// that item.
					gridView.performItemClick(null, index, 0L);

					colorShower.initColor(getDefColor(index));
				}
				
				edit.setSelected(true);
				edit.setClickable(false);
			} else if ("cus".equals(type)) {
				// 自定义
				setCusData();
				// The preset sets must exist before initCustomColor overlays the stored ones and
				// before cusColors is read below.
				initCustomItem();
				customRbt.setChecked(true);
				if (index == 12) {
					play.performClick();
					initCustomColor();
					colorShower.initColor(cusColors.get(0).getColors());
				} else {
					// Set before the simulated tap so the color preview below reads the right set;
					// itemClickListener then sets it to the same value and plays the item.
					cusIndex = index;
					initCustomColor();
					colorShower.initColor(cusColors.get(cusIndex).getColors());	
					gridView.performItemClick(null, index, 0l);
				}
			}
		} else {
			// With nothing stored, the default tab is shown with its first color set and the
			// custom color sets are prepared for a later tab switch.
			setDefData();
			edit.setSelected(true);
			edit.setClickable(false);
			colorShower.initColor(getDefColor(0));
			initCustomItem();
			initCustomColor();
		}
	}
	
	/**
	 * 初始化自定义颜色
	 */
	private void initCustomColor() {

		preferences = getSharedPreferences(Constant.COLOR_CACHE, Activity.MODE_PRIVATE);
		
		// Each set i is replaced only when "colorSize-i" holds a positive count; a missing key
		// gives -1 and a stored 0 also leaves the preset. For example colorSize-3 = 2 reads
		// colorItem-3-0 and colorItem-3-1 into set 3, and a missing item key reads as black.
		for (int i = 0; i < cusColors.size(); i++) {
			ModeColor item = cusColors.get(i);
			int size = preferences.getInt("colorSize-"+i, -1);
			
			List<Integer> colors = new ArrayList<Integer>();
			for (int j = 0; j < size; j++) {
				int color = preferences.getInt("colorItem-"+i+"-"+j, Color.BLACK);
				colors.add(color);	
			}
			
			if (size > 0) {
				item.setColors(colors);
				cusColors.set(i, new ModeColor(colors));
			}
		}
		
	}

	/**
	 * 保存自定义颜色
	 */
	private void saveCustomColor(){
		
		preferences = getSharedPreferences(Constant.COLOR_CACHE, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		// Writes a count and one key per color for each set; entries past the new count are left
		// in place but initCustomColor never reads them because it stops at the count.
		for (int i = 0; i < cusColors.size(); i++) {
			
			List<Integer> colors = cusColors.get(i).getColors();
			editor.putInt("colorSize-"+i, colors.size());
			
			for (int j = 0; j < colors.size(); j++) {
				editor.putInt("colorItem-"+i+"-"+j, colors.get(j));	
			}
		}
		
		// commit writes synchronously, so a later initCustomColor in this screen sees the new
		// sets.
		editor.commit();
	}
	
	private void setDefData() {

		// The adapter and its list are built once from the application's light data; later calls
		// only reattach the same adapter to the shared grid.
		if (defAdapter == null) {
			
			if (isRgb) {
				lightStyles = app.getLightData().getRgbStyles();
			} else {
				lightStyles = app.getLightData().getRgbwStyles();
			}
			
			defAdapter = new ModeDefGridAdapter(this, lightStyles);
			gridView.setAdapter(defAdapter);
			
		} else {
			gridView.setAdapter(defAdapter);
		}
		
		defAdapter.notifyDataSetChanged();
	}

	private void setCusData() {

		if (cusAdapter == null) {
			
			if (isRgb) {
				lightDIYs = app.getLightData().getRgbDiys();
			} else {
				lightDIYs = app.getLightData().getRgbwDiys();
			}
			
			cusAdapter = new ModeCusGridAdapter(this, lightDIYs);
			gridView.setAdapter(cusAdapter);
		} else {
			gridView.setAdapter(cusAdapter);
		}
		
		cusAdapter.notifyDataSetChanged();
	}
	
	/**
	 * "关" 分别禁用speed & bright
	 */
	private void seekBarSwitch(boolean flag){

		if (flag) {
			seekBarLayout.setVisibility(View.VISIBLE);
			seekBarLayout2.setVisibility(View.GONE);
		} else {
			speedText2.setText(speedText.getText().toString());
			brightText2.setText(brightText.getText().toString());
			speed2.setProgress(speed.getProgress());
			bright2.setProgress(bright.getProgress());
			seekBarLayout.setVisibility(View.GONE);
			seekBarLayout2.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置当前选中项目的状态
	 */
	private void modeZoneSwitch(boolean flag){
		
		// Sets the status flag of the selected item in the visible tab, then redraws the grid;
		// positions of 12 or more are skipped because no item has such an index.
		if (defaultRbt.isChecked()) {

			if (defIndex < 12) {
				lightStyles.get(defIndex).setStatus(flag);
			}
			
			defAdapter.notifyDataSetChanged();
		} else if (customRbt.isChecked()){

			if (cusIndex < 12) {
				lightDIYs.get(cusIndex).setStatus(flag);
			}
			
			cusAdapter.notifyDataSetChanged();
		}	
	}

	/**
	 * 默认模式演示
	 */
	private void defPlay() {
		
		// Marks the item as the playing one and loads its speed and brightness into the bars
		// before sending it.
		defAdapter.setSelectedPosition(defIndex);
		lightStyles.get(defIndex).setStatus(true);
		
		LightStyle style = lightStyles.get(defIndex);
		speed.setProgress(style.getSpeed());
		bright.setProgress(style.getBright());
		
		if (isRgb) {		
			Manager.getInstance(app).setStyleRGB(zones, style, ip);
		} else {
			// RGBW styles carry the white bar's current value, so the device keeps the white level
			// the user set.
			style.setWhiteBright(wBright.getProgress());
			Manager.getInstance(app).setStyleRGBW(zones, style, ip);
		}
		
		defAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 自定义模式演示
	 */
	private void cusPlay() {

		// Same steps as defPlay for the custom list, sending the LightDIY through the DIY methods.
		cusAdapter.setSelectedPosition(cusIndex);
		lightDIYs.get(cusIndex).setStatus(true);
		
		LightDIY diy = lightDIYs.get(cusIndex);
		speed.setProgress(diy.getSpeed());
		bright.setProgress(diy.getBright());
		
		if (isRgb) {
			Manager.getInstance(app).setDiyRGB(zones, diy, ip);
		} else {
			diy.setWhiteBright(wBright.getProgress());
			Manager.getInstance(app).setDiyRGBW(zones, diy, ip);
		}
		
		cusAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
		// 保存自定义颜色
		saveCustomColor();

		// 渐变模式应用修改数据中心
		if(defaultRbt.isChecked()){
			if (isRgb) {
				app.getLightData().setRgbStyles(lightStyles);
			} else {
				app.getLightData().setRgbwStyles(lightStyles);
			}
		}else if(customRbt.isChecked()){
			if (isRgb) {
				app.getLightData().setRgbDiys(lightDIYs);
			} else {
				app.getLightData().setRgbwDiys(lightDIYs);
			}
		}

		preferences = getSharedPreferences("MODE_SELECT", Activity.MODE_PRIVATE);

		// isTouch is true only after the user played something since the last tab switch;
		// otherwise putString with null removes the stored selection and the next visit starts
		// from the default tab.
		if (isTouch) {
			if (play.isChecked()) {
				if (defaultRbt.isChecked()) {
					preferences.edit().putString("MODE_SELECT", "def@12").commit();
				}else if (customRbt.isChecked()) {
					preferences.edit().putString("MODE_SELECT", "cus@12").commit();
				}
			} else {
				if (defaultRbt.isChecked()) {
					preferences.edit().putString("MODE_SELECT", "def@" + defIndex).commit();
				} else if (customRbt.isChecked()) {
					preferences.edit().putString("MODE_SELECT", "cus@" + cusIndex).commit();
				}
			}
		} else {
			preferences.edit().putString("MODE_SELECT", null).commit();
		}

		Intent intent = new Intent();
		// Returns the white bar position to the caller, whether or not the light is RGBW.
		intent.putExtra(MainActivity.MODE_WHITE, wBright.getProgress());

		setResult(RESULT_OK, intent);
		finish();
	}

	private void go2ModeSet() {

		Intent intent = new Intent(ModeActivity.this, ModeSetActivity.class);
		if (defaultRbt.isChecked()) {
			// ModeSetActivity is told which list to edit and which color kind applies.
			intent.putExtra(ModeSetActivity.MODE_ISDEF, true);
			intent.putExtra(ModeSetActivity.MODE_ISRGB, isRgb);
		} else if (customRbt.isChecked()) {
			intent.putExtra(ModeSetActivity.MODE_ISDEF, false);
			intent.putExtra(ModeSetActivity.MODE_ISRGB, isRgb);
		}

		startActivityForResult(intent, REQ_SET);
	}

	private void go2ColorEdit() {

		Intent intent = new Intent(ModeActivity.this, ColorEditActivity.class);
		intent.putExtra(IP, ip);
		// Sends the selected set's colors and its index; the edited list comes back through
		// REQ_EDIT.
		intent.putIntegerArrayListExtra(ITEM_COLORS, (ArrayList<Integer>) cusColors.get(cusIndex).getColors());
		intent.putExtra(EDITITEM, cusIndex);
		intent.putExtra(ISRGB, isRgb);
		intent.putExtra("zones", zones);
		
		startActivityForResult(intent, REQ_EDIT);
	}
	
	private boolean isTouch;
	/**
	 * Clears isTouch and the stored selection on any tab change, so backing out right after
	 * switching tabs saves nothing.
	 */
	private RadioGroup.OnCheckedChangeListener  radioChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			isTouch = false;
			preferences = getSharedPreferences("MODE_SELECT", Activity.MODE_PRIVATE);
			preferences.edit().putString("MODE_SELECT", null).commit();
			
			if (checkedId == R.id.mode_default) {

				// Shows the position as one-based and locks the edit button, since only custom
				// sets can be recolored.
				number.setText((defIndex + 1) + "");
				edit.setSelected(true);
				edit.setClickable(false);
				
				setDefData();
				
				lightStyles.get(defIndex).setStatus(false);
				colorShower.initColor(getDefColor(defIndex));
				
				seekBarSwitch(false);
				defAdapter.notifyDataSetInvalidated();
				
			} else if (checkedId == R.id.mode_custom) {

				// Unlocks the edit button and rebuilds the custom color sets from the presets plus
				// the stored overrides before showing the selected set.
				number.setText((cusIndex + 1) + "");
				edit.setSelected(false);
				edit.setClickable(true);
				
				setCusData();
				
				lightDIYs.get(cusIndex).setStatus(false);
				initCustomItem();
				initCustomColor();
				
				if (cusColors.get(cusIndex).getColors() != null) {
					colorShower.initColor(cusColors.get(cusIndex).getColors());
				}
							
				seekBarSwitch(false);
				cusAdapter.notifyDataSetInvalidated();
			}
			
			// Unchecking fires playChangeListener, which shows btPlay and sets isTouch; the lines
			// after it put the toggle back in view and clear isTouch again, so this order must be
			// kept.
			if (play.isChecked()) {
				play.setChecked(false);
				btPlay.setVisibility(View.GONE);
				play.setVisibility(View.VISIBLE);
				isTouch = false;
			}
		}
	};
	
	private CompoundButton.OnCheckedChangeListener playChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			System.out.println("onCheckedChanged");
			isTouch = true;
			MainActivity.onOff = true;
			// Checked means loop mode: the single-item highlight is cleared, the bars are locked
			// and the loop command for the current tab and color kind is sent.
			if (isChecked) {
				
				modeZoneSwitch(false);
				seekBarSwitch(false);
				
				if (defaultRbt.isChecked()) {
					if (isRgb) {
						sendDefRgbCmd();
					} else {
						sendDefRgbwCmd();
					}
				} else {
					if (isRgb) {
						sendCusRgbCmd();
					} else {
						sendCusRgbwCmd();
					}
				}
				
				edit.setSelected(true);
				play.setClickable(false);
			} else {
				// Unchecked returns to the single selected item and lets the bars edit it.
				seekBarSwitch(true);
				modeZoneSwitch(true);
				play.setClickable(true);
			}
			
			// After any change the toggle is hidden and btPlay takes its place for replaying the
			// loop.
			btPlay.setVisibility(View.VISIBLE);
			play.setVisibility(View.GONE);
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			seekBarSwitch(true);
			MainActivity.onOff = true;
			isTouch = true;
			
			number.setText((position + 1) + "");
			// Stops loop mode first; if the toggle was checked this runs playChangeListener, whose
			// visibility change is undone by the two lines after it.
			play.setChecked(false);
			btPlay.setVisibility(View.GONE);
			play.setVisibility(View.VISIBLE);

			if (defaultRbt.isChecked()) {
				defIndex = position;
				defPlay();
				colorShower.initColor(getDefColor(position));
			} else if (customRbt.isChecked()) {
				edit.setSelected(false);
				edit.setClickable(true);
				
				cusIndex = position;
				cusPlay();
				colorShower.initColor(cusColors.get(position).getColors());
				
				// Pushes the set's colors into the LightDIY and sends them, so the device plays
				// the colors shown.
				setCustomItemColor(cusColors.get(position).getColors());
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener speedBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// The label is one higher than the bar, so progress 0 reads "1".
			speedText.setText(String.valueOf(progress + 1));
			MainActivity.onOff = true;
			
			// Each item's speed is stored under a key built from the tab, color kind and index,
			// such as "defRgbw_4" for item 5 of the default RGBW list.
			SharedPreferences preferences = getSharedPreferences(Constant.MODE_SPEED, Activity.MODE_PRIVATE);
			
			if (defaultRbt.isChecked()) {

				LightStyle style = lightStyles.get(defIndex);
				// The stored item and the device are updated on every change, including those set
				// from code.
				style.setSpeed(speed.getProgress());
				
				if (isRgb) {
					preferences.edit().putInt("defRgb_" + defIndex, speed.getProgress()).commit();
					Manager.getInstance(app).setStyleRGB(zones, style, ip);
				} else {
					preferences.edit().putInt("defRgbw_" + defIndex, speed.getProgress()).commit();
					Manager.getInstance(app).setStyleRGBW(zones, style, ip);
				}

				defAdapter.notifyDataSetChanged();

			} else {

				LightDIY diy = lightDIYs.get(cusIndex);
				diy.setSpeed(speed.getProgress());
				
				if (isRgb) {
					preferences.edit().putInt("cusRgb_" + cusIndex, speed.getProgress()).commit();
					Manager.getInstance(app).setDiyRGB(zones, diy, ip);
				} else {
					preferences.edit().putInt("cusRgbw_" + cusIndex, speed.getProgress()).commit();
					Manager.getInstance(app).setDiyRGBW(zones, diy, ip);
				}
				
				cusAdapter.notifyDataSetChanged();
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener brightBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			// 最低亮度为3
			if (progress < 3) {
				progress = 3;
			}
			
			MainActivity.onOff = true;
			brightText.setText(UtilBright.convert100(progress)+"%");
			
			SharedPreferences preferences = getSharedPreferences(Constant.MODE_BRIGHT, Activity.MODE_PRIVATE);
			
			if (defaultRbt.isChecked()) {

				LightStyle style = lightStyles.get(defIndex);
				style.setBright(progress);
				
				if (isRgb) {
					preferences.edit().putInt("defRgb_" + defIndex, bright.getProgress()).commit();
					Manager.getInstance(app).setStyleRGB(zones, style, ip);
				} else {
					preferences.edit().putInt("defRgbw_" + defIndex, bright.getProgress()).commit();
					Manager.getInstance(app).setStyleRGBW(zones, style, ip);
				}

				defAdapter.notifyDataSetChanged();

			} else {

				LightDIY diy = lightDIYs.get(cusIndex);
				diy.setBright(progress);
				
				if (isRgb) {
					preferences.edit().putInt("cusRgb_" + cusIndex, bright.getProgress()).commit();
					Manager.getInstance(app).setDiyRGB(zones, diy, ip);
				} else {
					preferences.edit().putInt("cusRgbw_" + cusIndex, bright.getProgress()).commit();
					Manager.getInstance(app).setDiyRGBW(zones, diy, ip);
				}

				cusAdapter.notifyDataSetChanged();
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener wBrightBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			MainActivity.onOff = true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			wBrightText.setText(UtilBright.convert100(progress)+"%");
			MainActivity.onOff = true;
			
			wBrightText2.setText(UtilBright.convert100(progress)+"%");
			wBright2.setProgress(progress);
			
			// Every target zone gets the new white value in the shared light data, so other
			// screens show the same level.
			for (int i = 0; i < zones.length; i++) {
				Zone zone = app.getLightData().getZones().get(zones[i]);
				zone.setWhite(progress);
				app.getLightData().setZone(zone.getIndex(), zone);
			}
			
			if (defaultRbt.isChecked()) {
				
				LightStyle style = lightStyles.get(defIndex);
				style.setWhiteBright(progress);
				Manager.getInstance(app).setStyleRGBW(zones, style, ip);
				defAdapter.notifyDataSetChanged();
				
			} else if (customRbt.isChecked()) {
				
				LightDIY diy = lightDIYs.get(cusIndex);
				diy.setWhiteBright(progress);
				Manager.getInstance(app).setDiyRGBW(zones, diy, ip);
				cusAdapter.notifyDataSetChanged();
			}
		}
	};

	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			// Remembers which item the chosen style is for; requestStyle reads it when
			// ModeStyleActivity returns.
			longIndex = position;
			
			Intent intent2Style = new Intent(ModeActivity.this, ModeStyleActivity.class);
			intent2Style.putExtra(ModeStyleActivity.MODE_STYLE, position);

			startActivityForResult(intent2Style, REQ_STYLE);

			// consumed, so the release does not also play the item
			return true;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.mode_back) {
				// The back button takes the same path as the system back key, so the selection and
				// colors are saved either way.
				onBackPressed();
			} else if (v.getId() == R.id.mode_set) {
				go2ModeSet();
			} else if (v.getId() == R.id.mode_edit) {
				go2ColorEdit();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK leave everything unchanged.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case REQ_STYLE:
				requestStyle(data);
				break;
			case REQ_EDIT:
				ArrayList<Integer> colors = data.getIntegerArrayListExtra("colors");
				// Updates the set first so setCustomItemColor and the preview below use the edited
				// colors.
				cusColors.get(cusIndex).setColors(colors);
				setCustomItemColor(colors);
				colorShower.initColor(cusColors.get(cusIndex).getColors());
				// saved at once: a tab switch reads the sets back from the preferences
				saveCustomColor();
				break;
			default:
				break;
			}
		}
	}

	private void requestStyle(Intent data) {
		
		preferences = getSharedPreferences(Constant.MODE_STYLE, Activity.MODE_PRIVATE);
		// Without the extra the style falls back to STYLE_GRADUAL.
		int style = data.getIntExtra(ModeStyleActivity.MODE_STYLE, Constant.STYLE_GRADUAL);

		if (defaultRbt.isChecked()) {

			LightStyle defStyle = lightStyles.get(longIndex);

			// The item type changes only for one of the four known style values; the value is
			// stored in the preferences either way.
			if (style == Constant.STYLE_GRADUAL) {
				defStyle.setType(Constant.STYLE_GRADUAL);
			} else if (style == Constant.STYLE_JUMP) {
				defStyle.setType(Constant.STYLE_JUMP);
			} else if (style == Constant.STYLE_STROBE) {
				defStyle.setType(Constant.STYLE_STROBE);
			} else if (style == Constant.STYLE_FADEIN) {
				defStyle.setType(Constant.STYLE_FADEIN);
			}

			if (isRgb) {
				preferences.edit().putInt("defRgb_" + longIndex, style).commit();
				// The command is sent only when the long-pressed item is the one already selected,
				// so restyling another item does not switch what the lights show.
				if (longIndex == defIndex) {
					Manager.getInstance(app).setStyleRGB(zones, defStyle, ip);
				}
			} else {
				preferences.edit().putInt("defRgbw_" + longIndex, style).commit();
				if (longIndex == defIndex) {
					Manager.getInstance(app).setStyleRGBW(zones, defStyle, ip);
				}
			}

			defAdapter.notifyDataSetChanged();

		} else if (customRbt.isChecked()) {

			// Same steps as the default branch, applied to the custom list and the DIY send
			// methods.
			LightDIY cusStyle = lightDIYs.get(longIndex);

			if (style == Constant.STYLE_GRADUAL) {
				cusStyle.setType(Constant.STYLE_GRADUAL);
			} else if (style == Constant.STYLE_JUMP) {
				cusStyle.setType(Constant.STYLE_JUMP);
			} else if (style == Constant.STYLE_STROBE) {
				cusStyle.setType(Constant.STYLE_STROBE);
			} else if (style == Constant.STYLE_FADEIN) {
				cusStyle.setType(Constant.STYLE_FADEIN);
			}

			if (isRgb) {
				preferences.edit().putInt("cusRgb_" + longIndex, style).commit();
				if (longIndex == cusIndex) {
					Manager.getInstance(app).setDiyRGB(zones, cusStyle, ip);
				}
			} else {
				preferences.edit().putInt("cusRgbw_" + longIndex, style).commit();
				if (longIndex == cusIndex) {
					Manager.getInstance(app).setDiyRGBW(zones, cusStyle, ip);
				}
			}

			cusAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the twelve default preview sets and returns the colors of entry index: entries 0 to 6
	 * hold one color each, 7 to 9 two, 10 three and 11 all seven.
	 */
	private List<Integer> getDefColor(int index) {
		int red = Color.rgb(255, 0, 0);
		int green = Color.rgb(0, 255, 0);
		int blue = Color.rgb(0, 0, 255);
		int yellow = Color.rgb(255, 255, 0);
		int purple = Color.rgb(255, 0, 255);
		int dodgerBlue = Color.rgb(0, 255, 255);
		int white = Color.rgb(255, 255, 255);
		
		ModeColor modeColor1 = new ModeColor();
		modeColor1.addColor(red);
		defColors.add(modeColor1);

		ModeColor modeColor2 = new ModeColor();
		modeColor2.addColor(green);
		defColors.add(modeColor2);

		ModeColor modeColor3 = new ModeColor();
		modeColor3.addColor(blue);
		defColors.add(modeColor3);

		ModeColor modeColor4 = new ModeColor();
		modeColor4.addColor(yellow);
		defColors.add(modeColor4);

		ModeColor modeColor5 = new ModeColor();
		modeColor5.addColor(purple);
		defColors.add(modeColor5);

		ModeColor modeColor6 = new ModeColor();
		modeColor6.addColor(dodgerBlue);
		defColors.add(modeColor6);
		
		ModeColor modeColor7 = new ModeColor();
		modeColor7.addColor(white);
		defColors.add(modeColor7);
		
		ModeColor modeColor8 = new ModeColor();
		modeColor8.addColor(red);
		modeColor8.addColor(green);
		defColors.add(modeColor8);

		ModeColor modeColor9 = new ModeColor();
		modeColor9.addColor(green);
		modeColor9.addColor(blue);
		defColors.add(modeColor9);

		ModeColor modeColor10 = new ModeColor();
		modeColor10.addColor(blue);
		modeColor10.addColor(red);
		defColors.add(modeColor10);

		ModeColor modeColor11 = new ModeColor();
		modeColor11.addColor(red);
		modeColor11.addColor(green);
		modeColor11.addColor(blue);
		defColors.add(modeColor11);

		ModeColor modeColor12 = new ModeColor();
		modeColor12.addColor(red);
		modeColor12.addColor(green);
		modeColor12.addColor(blue);
		modeColor12.addColor(yellow);
		modeColor12.addColor(purple);
		modeColor12.addColor(dodgerBlue);
		modeColor12.addColor(white);
		defColors.add(modeColor12);

		return defColors.get(index).getColors();
	}

	/**
	 * 处于选中模式 自定义选中的项目必有颜色
	 * @param color
	 */
	private void setCustomItemColor(List<Integer> color){

		// An empty list returns early and leaves the item, the stored set and the device
		// unchanged.
		if (color.size() == 0) {
			return;
		}
		
		if (isRgb) {
			List<LightDIY.rgbColor> colors = new ArrayList<LightDIY.rgbColor>();
			
			// Each packed color is split into its red, green and blue parts, dropping alpha; for
			// example Color.rgb(255, 97, 0) gives R 255, G 97, B 0.
			for (Integer integer : color) {
				LightDIY.rgbColor rgbColor = new LightDIY.rgbColor();
				rgbColor.setR(Color.red(integer));
				rgbColor.setG(Color.green(integer));
				rgbColor.setB(Color.blue(integer));
				colors.add(rgbColor);
			}
			
			cusColors.set(cusIndex, new ModeColor(color));
			
			// The colors go into the LightDIY held in the application's light data at cusIndex,
			// which is then sent.
			LightDIY diy = app.getLightData().getRgbDiys().get(cusIndex);
			diy.setRgbColors(colors);
			Manager.getInstance(app).setDiyRGB(zones, diy, ip);
		} else {
			// RGBW entries get only red, green and blue here; this method sets no white part.
			List<LightDIY.rgbwColor> colors = new ArrayList<LightDIY.rgbwColor>();
			
			for (Integer integer : color) {
				LightDIY.rgbwColor rgbwColor = new LightDIY.rgbwColor();
				rgbwColor.setR(Color.red(integer));
				rgbwColor.setG(Color.green(integer));
				rgbwColor.setB(Color.blue(integer));
				colors.add(rgbwColor);
			}
			
			cusColors.set(cusIndex, new ModeColor(color));
			
			LightDIY diy = app.getLightData().getRgbwDiys().get(cusIndex);
			diy.setRgbwColors(colors);
			Manager.getInstance(app).setDiyRGBW(zones, diy, ip);
		}
	}
	
	/**
	 * Appends twelve preset custom sets to cusColors; initCustomColor then overwrites entries by
	 * index with any sets stored in COLOR_CACHE.
	 */
	private void initCustomItem() {

		int red = Color.rgb(255, 0, 0);
		int green = Color.rgb(0, 255, 0);
		int blue = Color.rgb(0, 0, 255);
		int yellow = Color.rgb(255, 255, 0);
		int purple = Color.rgb(255, 0, 255);
		int dodgerBlue = Color.rgb(0, 255, 255);
		int white = Color.rgb(255, 255, 255);
		// 橙色
		int orangered = Color.rgb(255, 97, 0);

		// 初始化自定义项目颜色
		ModeColor modeColor1 = new ModeColor();
		modeColor1.addColor(red);
		modeColor1.addColor(white);
		cusColors.add(modeColor1);

		ModeColor modeColor2 = new ModeColor();
		modeColor2.addColor(green);
		modeColor2.addColor(white);
		cusColors.add(modeColor2);

		ModeColor modeColor3 = new ModeColor();
		modeColor3.addColor(blue);
		modeColor3.addColor(white);
		cusColors.add(modeColor3);

		ModeColor modeColor4 = new ModeColor();
		modeColor4.addColor(red);
		modeColor4.addColor(yellow);
		cusColors.add(modeColor4);

		ModeColor modeColor5 = new ModeColor();
		modeColor5.addColor(red);
		modeColor5.addColor(purple);
		cusColors.add(modeColor5);
		
		ModeColor modeColor6 = new ModeColor();
		modeColor6.addColor(green);
		modeColor6.addColor(yellow);
		cusColors.add(modeColor6);
		
		ModeColor modeColor7 = new ModeColor();
		modeColor7.addColor(green);
		modeColor7.addColor(dodgerBlue);
		cusColors.add(modeColor7);
		
		ModeColor modeColor8 = new ModeColor();
		modeColor8.addColor(blue);
		modeColor8.addColor(purple);
		cusColors.add(modeColor8);
		
		ModeColor modeColor9 = new ModeColor();
		modeColor9.addColor(blue);
		modeColor9.addColor(dodgerBlue);
		cusColors.add(modeColor9);
		
		ModeColor modeColor10 = new ModeColor();
		modeColor10.addColor(yellow);
		modeColor10.addColor(purple);
		modeColor10.addColor(dodgerBlue);
		cusColors.add(modeColor10);
		
		ModeColor modeColor11 = new ModeColor();
		modeColor11.addColor(red);
		modeColor11.addColor(purple);
		modeColor11.addColor(blue);
		modeColor11.addColor(dodgerBlue);
		modeColor11.addColor(green);
		modeColor11.addColor(yellow);
		cusColors.add(modeColor11);
		
		ModeColor modeColor12 = new ModeColor();
		modeColor12.addColor(red);
		modeColor12.addColor(orangered);
		modeColor12.addColor(yellow);
		modeColor12.addColor(green);
		modeColor12.addColor(dodgerBlue);
		modeColor12.addColor(blue);
		modeColor12.addColor(purple);
		modeColor12.addColor(white);
		cusColors.add(modeColor12);
	}

	@SuppressWarnings("unused")
	private void test() {

		int defCode = 1;
		int[] defInts8 = new int[8];
		int[] defInts4 = new int[4];
		for (int i = 0; i < 8; i++) {
			LightStyle defStyle = lightStyles.get(i);
			if (defStyle.isLoop()) {
				defInts8[i] = 1;
			} else {
				defInts8[i] = 0;
			}
		}
		for (int i = 0; i < 4; i++) {
			LightStyle defStyle = lightStyles.get(i + 8);
			if (defStyle.isLoop()) {
				defInts4[i] = 1;
			} else {
				defInts4[i] = 0;
			}
		}

		int loopCode8 = UtilMath.getInt(defInts8);
		int loopCode4 = UtilMath.getInt(defInts4);
		Manager.getInstance(app).loopPlayRgb(zones, defCode, loopCode8, loopCode4, ip);
		
	}
	
	
	/**
	 * def 模式rgb灯效
	 */
	private void sendDefRgbCmd(){
		// Turns the loop flag of each of the first twelve styles into 0 or 1, items 0 to 7 in one
		// array and 8 to 11 in the other, so the list must hold at least twelve entries; for
		// example if only items 0 and 2 loop, defInts8 is {1,0,1,0,0,0,0,0} and defInts4 is all
		// zeros.
		int[] defInts8 = new int[8];
		int[] defInts4 = new int[4];
		for (int i = 0; i < 8; i++) {
			LightStyle defStyle = lightStyles.get(i);
			if (defStyle.isLoop()) {
				defInts8[i] = 1;
			} else {
				defInts8[i] = 0;
			}
		}
		for (int i = 0; i < 4; i++) {
			LightStyle defStyle = lightStyles.get(i + 8);
			if (defStyle.isLoop()) {
				defInts4[i] = 1;
			} else {
				defInts4[i] = 0;
			}
		}

		// Both flag arrays go through UtilMath.getInt and are sent with mode code 1, which the
		// default-set loop commands use.
		int loopCode8 = UtilMath.getInt(defInts8);
		int loopCode4 = UtilMath.getInt(defInts4);
		Manager.getInstance(app).loopPlayRgb(zones, 1, loopCode8, loopCode4, ip);
	}
	
	
	/**
	 * def 模式rgbw灯效
	 */
	private void sendDefRgbwCmd(){
		// Same flag building as sendDefRgbCmd, sent through the RGBW loop command.
		int[] defInts8 = new int[8];
		int[] defInts4 = new int[4];
		for (int i = 0; i < 8; i++) {
			LightStyle defStyle = lightStyles.get(i);
			if (defStyle.isLoop()) {
				defInts8[i] = 1;
			} else {
				defInts8[i] = 0;
			}
		}
		for (int i = 0; i < 4; i++) {
			LightStyle defStyle = lightStyles.get(i + 8);
			if (defStyle.isLoop()) {
				defInts4[i] = 1;
			} else {
				defInts4[i] = 0;
			}
		}

		int loopCode8 = UtilMath.getInt(defInts8);
		int loopCode4 = UtilMath.getInt(defInts4);
		Manager.getInstance(app).loopPlayRgbw(zones, 1, loopCode8, loopCode4, ip);
		
	}

	/**
	 * cus 模式rgb灯效
	 */
	private void sendCusRgbCmd(){
		// Builds the same two flag arrays from the first twelve custom items' loop flags.
		int[] defInts8 = new int[8];
		int[] defInts4 = new int[4];
		for (int i = 0; i < 8; i++) {
			LightDIY diy = lightDIYs.get(i);
			if (diy.isLoop()) {
				defInts8[i] = 1;
			} else {
				defInts8[i] = 0;
			}
		}

		for (int i = 0; i < 4; i++) {
			LightDIY diy = lightDIYs.get(i + 8);
			if (diy.isLoop()) {
				defInts4[i] = 1;
			} else {
				defInts4[i] = 0;
			}
		}

		int loopCode8 = UtilMath.getInt(defInts8);
		int loopCode4 = UtilMath.getInt(defInts4);
		// Custom loops are sent with mode code 2 instead of the 1 used by the default sets.
		Manager.getInstance(app).loopPlayDiyRgb(zones, 2, loopCode8, loopCode4,ip);
		
	}

	/**
	 * cus 模式rgbw灯效
	 */
	private void sendCusRgbwCmd(){
		// Same as sendCusRgbCmd but sent through the RGBW DIY loop command.
		int[] defInts8 = new int[8];
		int[] defInts4 = new int[4];
		for (int i = 0; i < 8; i++) {
			LightDIY diy = lightDIYs.get(i);
			if (diy.isLoop()) {
				defInts8[i] = 1;
			} else {
				defInts8[i] = 0;
			}
		}

		for (int i = 0; i < 4; i++) {
			LightDIY diy = lightDIYs.get(i + 8);
			if (diy.isLoop()) {
				defInts4[i] = 1;
			} else {
				defInts4[i] = 0;
			}
		}

		int loopCode8 = UtilMath.getInt(defInts8);
		int loopCode4 = UtilMath.getInt(defInts4);
		Manager.getInstance(app).loopPlayDiyRgbw(zones, 2, loopCode8, loopCode4,ip);
		
	}
}
