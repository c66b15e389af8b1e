/*
 * Edits the colour list of one DIY colour set and sends each previewed colour live to the given
 * zones through Manager. The intent supplies ip, zones, the RGB/RGBW flag and the current colours.
 * A colour wheel, an RGB text field and an 8-slot grid all act on the slot held in position, while
 * ColorShower keeps the preview list. Apply copies the shower's colours into the application's
 * light data at the edited item index and returns them as the "colors" extra with RESULT_OK.
 */
package com.soldanix.wifi104;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.bean.LightColor;
import com.soldanix.bean.LightDIY;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.adapter.ColorEditAdapter;
import com.soldanix.wifi104.view.ColorShower;
import com.soldanix.wifi104.view.ColorView;
import com.soldanix.wifi104.view.OnColorChangedListener;
import com.soldanix.wifi104.view.RGBValueEditText;

import java.util.ArrayList;
import java.util.List;

public class ColorEditActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener ,View.OnClickListener{
	public static final String IP = "ip";
	private RGBValueEditText rgbEditText;
	private ColorView colorView;
	private ColorShower colorShower;
	private int curColor;
	private GridView colorItemGrid;
	private ColorEditAdapter colorEditAdapter;
	private List<Integer> colors;
	private int position = 0;
	private Wifi104Application application;
	private boolean isRgb;
	
	private int[] zones;
	/**
	 * Starts as full white at full brightness; each send overwrites R, G and B from the chosen
	 * colour, and the RGBW path also zeroes W.
	 */
	private LightColor lightColor;
	private String ip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color_edit);
		
		Intent intent = getIntent();
		ip = intent.getStringExtra(IP);
		zones = intent.getIntArrayExtra("zones");
		isRgb = intent.getBooleanExtra(ModeActivity.ISRGB, true);
		// ITEM_COLORS must be present and hold at least one colour, since colors.get(0) is read
		// below before any padding.
		colors = intent.getIntegerArrayListExtra(ModeActivity.ITEM_COLORS);
		
		application = (Wifi104Application)this.getApplication();
		lightColor = new LightColor();
		lightColor.setR(255);
		lightColor.setG(255);
		lightColor.setB(255);
		lightColor.setBright(255);
		lightColor.setW(255);
		
		this.rgbEditText = (RGBValueEditText)this.findViewById(R.id.colorEdit_rgbValue);
		rgbEditText.setOnEditColorReturnListener(onEditColorReturnListener);
		rgbEditText.setZoneIndex(zones);
		rgbEditText.setIP(ip);
		rgbEditText.setVisibility(View.VISIBLE);
		rgbEditText.setColor(colors.get(0));
		
		this.colorView = (ColorView)this.findViewById(R.id.colorEdit_colorView);
		colorView.setColorImg(R.drawable.color_rgb);
		colorView.setThumbColor(Color.BLACK);
		colorView.setOnColorChangedListener(colorChangedListener);
		
		this.colorShower = (ColorShower)this.findViewById(R.id.colorEdit_colorShower);
		colorShower.initColor(colors);
		
		this.colorItemGrid = (GridView)this.findViewById(R.id.colorEdit_grid);
		// Pads with 0 up to 8 entries so the grid has at least 8 slots; for example, 3 incoming
		// colours get 5 zeros appended. This runs after colorShower.initColor, and a list of 8 or
		// more is left unchanged.
		for (int i = colors.size(); i < 8; i++) {
			colors.add(0);
		}
		colorEditAdapter = new ColorEditAdapter(this, colors);
		colorItemGrid.setAdapter(colorEditAdapter);
		colorEditAdapter.select(position, colors.get(0));
		colorItemGrid.setOnItemClickListener(this);
		colorItemGrid.setOnItemLongClickListener(this);
		
		this.findViewById(R.id.colorEdit_back).setOnClickListener(this);
		this.findViewById(R.id.colorEdit_apply).setOnClickListener(this);
	}
	
	private OnColorChangedListener colorChangedListener = new OnColorChangedListener() {
		@Override
		public void onColorChanged(View view, int color) {
			// Sets the shared MainActivity.onOff flag, then updates the text field, grid cell and
			// shower slot at position; only onEditColorReturn writes the colors list itself.
			MainActivity.onOff = true;
			rgbEditText.setColor(color);
			curColor = color;
			lightColor.setColor(color);
			colorEditAdapter.select(position, color);
			colorShower.setColor(position, curColor);
			if(isRgb){
				Manager.getInstance(application).setColorRGB(zones, lightColor, ip);
			}else{
				lightColor.setW(0);
				Manager.getInstance(application).setColorRGBW(zones, lightColor, ip);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parameter shadows the field, so this stores the tapped index as the selected slot
		// before sending that slot's stored colour.
		this.position = position;
		rgbEditText.setColor(colors.get(position));
		((ColorEditAdapter)colorItemGrid.getAdapter()).select(position, colors.get(position));
		
		lightColor.setColor(colors.get(position));
		if(isRgb){
			Manager.getInstance(application).setColorRGB(this.zones, lightColor, ip);
		}else{
			lightColor.setW(0);
			Manager.getInstance(application).setColorRGBW(this.zones, lightColor, ip);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		((ColorEditAdapter)colorItemGrid.getAdapter()).disSelect(position, 0);
		// After clearing the long-pressed slot, this resends the colour of the selected slot in
		// this.position, which may differ from the pressed one. Returning true consumes the press,
		// so no item click follows.
		colorShower.removeColor(position);
		lightColor.setColor(colors.get(this.position));
		if(isRgb){
			Manager.getInstance(application).setColorRGB(this.zones, lightColor, ip);
		}else{
			lightColor.setW(0);
			Manager.getInstance(application).setColorRGBW(this.zones, lightColor, ip);
		}
		return true;
	}

	RGBValueEditText.OnEditColorReturnListener onEditColorReturnListener = 
			new RGBValueEditText.OnEditColorReturnListener() {
		@Override
		public void onEditColorReturn(View view, int color) {
			// Unlike the wheel, a typed colour is written into colors, so a later tap on this slot
			// shows it; no command is sent from here.
			colors.set(position, color);
			MainActivity.onOff = true;
			ColorEditAdapter adapter = ((ColorEditAdapter)colorItemGrid.getAdapter());
			adapter.select(position, colors.get(position));
			curColor = color;
			colorShower.setColor(position, curColor);
		}
	};
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.colorEdit_back){
			finish();
		}else if(v.getId()==R.id.colorEdit_apply){
			applyColor();
		}
	}
	
	private void applyColor(){
		// The cast needs getColors to return an ArrayList, the type putIntegerArrayListExtra below
		// takes.
		ArrayList<Integer> list = (ArrayList<Integer>) colorShower.getColors();
		// the set belongs to the item being edited, not to the selected slot
		int item = getIntent().getIntExtra(ModeActivity.EDITITEM, 0);
		if(isRgb){
			List<LightDIY.rgbColor> lightColors = new ArrayList<LightDIY.rgbColor>();
			// Each packed ARGB int is split into channels; for example, 0xFF3366CC gives R 51, G
			// 102, B 204, and alpha is dropped.
			for (Integer c : list) {
				LightDIY.rgbColor rgbColor = new LightDIY().getRgbColor();
				rgbColor.setR(Color.red(c));
				rgbColor.setG(Color.green(c));
				rgbColor.setB(Color.blue(c));
				lightColors.add(rgbColor);
			}
			
			// Replaces the whole colour list of the DIY entry at index item, so its length becomes
			// that of the shower's list.
			application.getLightData().getRgbDiys().get(item).setRgbColors(lightColors);
		}else{
			List<LightDIY.rgbwColor> lightColors = new ArrayList<LightDIY.rgbwColor>();
			for (Integer c : list) {
				// Only R, G and B are set on each RGBW entry; no W value comes from the colour.
				LightDIY.rgbwColor rgbwColor = new LightDIY().getRgbwColor();
				rgbwColor.setR(Color.red(c));
				rgbwColor.setG(Color.green(c));
				rgbwColor.setB(Color.blue(c));
				lightColors.add(rgbwColor);
			}
			application.getLightData().getRgbwDiys().get(item).setRgbwColors(lightColors);
		}
		
		Intent data = new Intent();
		data.putIntegerArrayListExtra("colors", list);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
