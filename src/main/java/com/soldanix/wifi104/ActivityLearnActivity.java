/*
 * Drives a device-pairing ("learn") screen for one zone. onCreate reads the learn type, zone
 * index, device code and IP from the intent, shows either the wireless-driver or the touch-panel
 * instructions, and wires the back and Completed buttons. The slider stays grey and inert until
 * agree toggles isAgree. After that, setButtomView installs a listener that scales each slider
 * value and sends it through sendBrt to Manager. In the touch-panel case, loopHeaderIc reposts
 * itself on handler every second until onDestroy removes the callback.
 */
package com.soldanix.wifi104;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.bean.LightColor;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.view.DiscreteSeekBar;

public class ActivityLearnActivity extends Activity implements View.OnClickListener {

	private ImageView ivHeader;
	
	private TextView tvInfo1;
	private TextView tvInfo2;
	private TextView tvCompleted;
	private TextView tvAgree;
	
	private TextView tvSeleted;
	
	private DiscreteSeekBar sb;
	
	boolean isAgree = false;
	
	int learnType; 
	int zoneIndex;
	int device;
	String ip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn);
		
		findViewById(R.id.zone_back).setOnClickListener(this);
		
		ivHeader = (ImageView)findViewById(R.id.iv_header);
		tvInfo1 = (TextView)findViewById(R.id.tv_info_1);
		tvSeleted = (TextView)findViewById(R.id.tv_seleted);
		tvAgree = (TextView)findViewById(R.id.tv_agree);
		tvInfo2 = (TextView)findViewById(R.id.tv_info_2);
		tvCompleted = (TextView)findViewById(R.id.completed);
		sb = (DiscreteSeekBar)findViewById(R.id.sb);
		
		// Missing extras fall back to wireless-driver learning and zone/device 0; device 0 matches
		// no case in sendBrt, so the slider would send nothing.
		learnType = getIntent().getIntExtra(ZoneSetActivity.LearnTypeKey, ZoneSetActivity.LearnWirelessDriver);
		zoneIndex = getIntent().getIntExtra(ZoneSetActivity.ZoneIndexKey, 0);
		device = getIntent().getIntExtra(ZoneSetActivity.DeviceKey, 0);
		ip = getIntent().getStringExtra("ip");
		
		if(learnType == ZoneSetActivity.LearnWirelessDriver)
			setLearnWirelessDriverView();
		else if(learnType == ZoneSetActivity.LearnTouchPanel)
			setLearnTouchPanelView();
		
		tvInfo2.setText("Slide below slider,"+" "+
		"the lamp working normal"+" "
					+ "and click \" Comlpleted \" "+" "+",else"+" "+",repeat above"
				+ "learning procedure");
		
		// isAgree is still false here, so this first call paints the disabled state and installs
		// no listener; that is why lightColor can be created afterwards without sendBrt seeing
		// null.
		setButtomView();

		lightColor = new LightColor();
		
		findViewById(R.id.zone_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		tvCompleted.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						completed(null);
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
	}
	
	/**
	 * Repaints from isAgree: true enables dragging, blue styling and a brightness-sending
	 * listener; false disables dragging, removes the listener and greys the controls, so nothing
	 * is sent.
	 */
	void setButtomView(){
		if(isAgree){
			sb.setThumbColor(Color.parseColor("#138fea"),
					Color.parseColor("#138fea"));
			sb.setCanPull(true);
			sb.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
				@Override
				public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
					
				}
				@Override
				public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
					
				}
				@Override
				public void onProgressChanged(DiscreteSeekBar seekBar, int value,
						boolean fromUser) {
					// Integer scaling onto 0–255: a value of 50 gives 12750/100 = 127, and 100
					// gives 255.
					int brightness = value * 255 / 100;
					sendBrt(device, brightness);
				}
			});
			
			tvCompleted.setBackgroundColor(Color.parseColor("#138fea"));
			tvAgree.setTextColor(Color.parseColor("#138fea"));
			tvSeleted.setBackgroundResource(R.drawable.choose_blue);
		}
		
		else{
			sb.setCanPull(false);
			sb.setOnProgressChangeListener(null);
			sb.setThumbColor(Color.parseColor("#757575"),
					Color.parseColor("#757575"));
			tvCompleted.setBackgroundColor(Color.parseColor("#757575"));
			tvAgree.setTextColor(Color.parseColor("#757575"));
			tvSeleted.setBackgroundResource(R.drawable.no_choose);
		}
	}
	
	LightColor lightColor;
	// device: 1 DIM, 2 CT1, 3 CT2, 4 RGB, 5 RGBW
	void sendBrt(int device, int brightness){
		// Brightness is set for every device code; only DIM also copies it into W, while RGB and
		// RGBW pin their channels at 0xff so brightness alone sets the level.
		lightColor.setBright(brightness);

		int[] zoneIndexes = new int[]{zoneIndex};
		
		switch (device) {
		case 1:
			lightColor.setW(brightness);
			Manager.getInstance(this).learnColorDIM(zoneIndexes, lightColor, ip);
			break;
		case 2:
			Manager.getInstance(this).learnColorCT1(zoneIndexes, lightColor, ip);
			break;
		case 3:
			Manager.getInstance(this).learnColorCT2(zoneIndexes, lightColor, ip);
			break;
		case 4:
			lightColor.setR(0xff);
			lightColor.setG(0xff);
			lightColor.setB(0xff);
			Manager.getInstance(this).setColorRGB(zoneIndexes, lightColor, ip);
			break;
		case 5:
			lightColor.setR(0xff);
			lightColor.setG(0xff);
			lightColor.setB(0xff);
			lightColor.setW(0xff);
			Manager.getInstance(this).setColorRGBW(zoneIndexes, lightColor, ip);
			break;
		default:
			break;
		}
	}
	
	void setLearnWirelessDriverView(){
		ivHeader.setBackgroundResource(R.drawable.learn_pic_1);
		tvInfo1.setText("Wireless driver 10 seconds,"+" "
				+ "or short press "+"ID learning button on the driver,"+" "
				+ "then slide "+"the lower slider when heard buzzer sound."+" "
				+ "Learning success when the wireless driver"+" "
				+ "flicker and buzzer long sound.");
	}
	
	/**
	 * Posted by loopHeaderIc to itself, forming a one-second loop that lasts until onDestroy
	 * removes it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			loopHeaderIc();
		}
	};
	/**
	 * The no-argument constructor binds to the looper of the thread creating the activity, so the
	 * runnable runs on the UI thread and may touch ivHeader.
	 */
	Handler handler = new Handler();
	
	/**
	 * Starts with learn_pic_2 because changeBg starts true, then alternates images and schedules
	 * the next call 1000 ms later.
	 */
	void loopHeaderIc(){
		
		if(changeBg){
			ivHeader.setBackgroundResource(R.drawable.learn_pic_2);
		}else{
			ivHeader.setBackgroundResource(R.drawable.learn_pic_2_blink);
		}
		changeBg = !changeBg;
		handler.postDelayed(runnable, 1000);
	}
	private boolean changeBg = true;
	void setLearnTouchPanelView(){
		loopHeaderIc();
		
		tvInfo1.setText(
				"Turn on touch panel,"
				+ "long press on/off button"+" "
				+ "of panel until all indicator lights flashing,"+" "
				+ "at"+"this time,"+" "
				+ "slide slider,"+" "
				+ "the indicator lights stop"
				+ "flashing,learning success."
				);
	}

	/**
	 * Without agreement the result is LearnFailde; with agreement no result is set before
	 * finishing.
	 */
	public void completed(View v) {
		if (!isAgree)
			setResult(ZoneSetActivity.LearnFailde);
		finish();
	}

	public void agree(View v) {
		isAgree = !isAgree;
		setButtomView();
	}
	
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zone_back:
			break;
		case R.id.completed:
			break;
		case R.id.tv_agree:
			break;
		}
	}
}
