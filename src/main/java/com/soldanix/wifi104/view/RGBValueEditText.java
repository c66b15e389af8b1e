/*
 * Shows three typed channel values over a background painted with the typed colour, whose alpha
 * follows a brightness value. setColor and setAlpha fill the fields and repaint. An edit in any
 * field reaches resetColor, which rereads all three and sends a new LightColor with the stored
 * brightness through Manager.setColorRGB. It then saves the colour in the zone at zoneIndex[0] and
 * reports it to the optional OnEditColorReturnListener. setZoneIndex and setIP must be called
 * before the first edit.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldanix.bean.LightColor;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.Wifi104Application;

import java.util.List;

public class RGBValueEditText extends LinearLayout{
	private ColorEditText rEdit,gEdit,bEdit;
	private TextView rText,gText,bText;
	private List<Zone> zones;
	private Context context;
	private Wifi104Application application;
	private int alpha;//色值透明度,用于控制亮度
	private int bright = 255; // the brightness bar's value, sent with a typed colour

	private int curColor;//这个设置是用于外面改变颜色时用到,方式和透明度的改变不冲突
	
	public void setLightColor(LightColor lightColor) {
		this.lightColor = lightColor;
	}

	private LightColor lightColor;
	
	/**
	 * Receives the sent colour, including the preview alpha, after the zone has been updated.
	 */
	public interface OnEditColorReturnListener{
		void onEditColorReturn(View view, int color);
	}
	
	
	private int[] zoneIndex;

	private String ip;
	
	/**
	 * Optional; with none set, edits are still sent and stored.
	 */
	private OnEditColorReturnListener onEditColorReturnListener;

	public int[] getZoneIndex() {
		return zoneIndex;
	}

	public void setZoneIndex(int[] zoneIndex) {
		this.zoneIndex = zoneIndex;
	}

	public RGBValueEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RGBValueEditText(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * The zone list is fetched once, so resetColor writes to the application's own Zone objects.
	 */
	private void init(Context context){
		this.context = context;
		application = (Wifi104Application)context.getApplicationContext();
		zones = application.getLightData().getZones();
		View view = LayoutInflater.from(context).inflate(R.layout.rgb_value_edit, null);
		rEdit = (ColorEditText)view.findViewById(R.id.rgbValueEdit_r);
		rEdit.setOnEditColorChangeListener(editColorChangedListener);
		gEdit = (ColorEditText)view.findViewById(R.id.rgbValueEdit_g);
		gEdit.setOnEditColorChangeListener(editColorChangedListener);
		bEdit = (ColorEditText)view.findViewById(R.id.rgbValueEdit_b);
		bEdit.setOnEditColorChangeListener(editColorChangedListener);
		
		rText=(TextView) view.findViewById(R.id.r_rgb_text);
		gText=(TextView) view.findViewById(R.id.g_rgb_text);
		bText=(TextView) view.findViewById(R.id.b_rgb_text);
		
		// Empty fields read as 0, so the labels start white unless the layout fills every channel
		// with 30 or more.
		if(getR() >= 30 && getG() >= 30 && getB() >= 30){
			rText.setTextColor(context.getResources().getColor(R.color.black));
			gText.setTextColor(context.getResources().getColor(R.color.black));
			bText.setTextColor(context.getResources().getColor(R.color.black));
			
		}else {
			rText.setTextColor(context.getResources().getColor(R.color.white));
			gText.setTextColor(context.getResources().getColor(R.color.white));
			bText.setTextColor(context.getResources().getColor(R.color.white));
		}
		this.setBackgroundResource(R.drawable.topcolour_tou);
		
		// Opaque until a brightness value arrives.
		alpha = 255;
		addView(view);
		this.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Takes the value as alpha unmapped and without repainting; RGBPlate calls it before setAlpha,
	 * which replaces that alpha.
	 */
	public void initAlpha(int alpha){
		this.alpha = alpha;
		bright = alpha;
	}
	
	/**
	 * Takes an int, so it overloads View.setAlpha(float) rather than overriding it, and an int
	 * argument selects this method. It maps 0..255 to 76..255 (3 gives 78, 255 gives 255), then
	 * repaints the current colour with that alpha.
	 */
	public void setAlpha(int alpha){
		bright = alpha;
		this.alpha=(int) ((76.5+(double)alpha*0.7));
		setColor(curColor);
	}
	
	/**
	 * 用color设置颜色和亮度
	 * @param color
	 */
	public void setColor(int color){
		// The passed alpha is dropped; the stored alpha replaces it.
		int red = android.graphics.Color.red(color);
		int green = android.graphics.Color.green(color);
		int blue = android.graphics.Color.blue(color);
		setColor(red, green, blue);
	}
	
	
	
	/**
	 * 用rgb设置颜色和亮度
	 * @param r
	 * @param g
	 * @param b
	 */
	public void setColor(int r,int g,int b){
		rEdit.setColor(r);
		gEdit.setColor(g);
		bEdit.setColor(b);
		
		// Dark labels only when every channel is at least 30; (29, 255, 255) keeps white labels.
		if(r >= 30 && g >= 30 && b >= 30){
			rText.setTextColor(context.getResources().getColor(R.color.black));
			gText.setTextColor(context.getResources().getColor(R.color.black));
			bText.setTextColor(context.getResources().getColor(R.color.black));
		}else {
			rText.setTextColor(context.getResources().getColor(R.color.white));
			gText.setTextColor(context.getResources().getColor(R.color.white));
			bText.setTextColor(context.getResources().getColor(R.color.white));
		}
		
		// curColor keeps the alpha so setAlpha can repaint the same channels.
		curColor = Color.argb(alpha, r, g, b);
		this.setBackgroundColor(curColor);
	}
	
	/**
	 * Empty or blank text reads as 0; other text goes through Integer.valueOf, which throws
	 * NumberFormatException on non-digits. getG and getB work the same way.
	 */
	public int getR(){
		String r = rEdit.getText().toString().trim();
		if (TextUtils.isEmpty(r)) {
			return 0;
		}
		return Integer.valueOf(r);
	}
	
	public int getG(){
		String g = gEdit.getText().toString().trim();
		if (TextUtils.isEmpty(g)) {
			return 0;
		}
		return Integer.valueOf(g);
	}
	
	public int getB(){
		String b = bEdit.getText().toString().trim();
		if (TextUtils.isEmpty(b)) {
			return 0;
		}
		return Integer.valueOf(b);
	}
	
	/**
	 * The colour argument is ignored because resetColor rereads all three fields.
	 */
	private ColorEditText.OnEditColorChangedListener editColorChangedListener = new ColorEditText.OnEditColorChangedListener() {
		@Override
		public void onEditColorChanged(View view, int color) {
			resetColor();
		}
	};
	
	private void resetColor(){
		String r = rEdit.getText().toString().trim();
		String g = gEdit.getText().toString().trim();
		String b = bEdit.getText().toString().trim();
		// Nothing is sent until all three fields hold text.
		if(!TextUtils.isEmpty(r) && !TextUtils.isEmpty(g) && !TextUtils.isEmpty(b)){
			int rI = Integer.valueOf(r);
			int gI = Integer.valueOf(g);
			int bI = Integer.valueOf(b);
			curColor = Color.argb(alpha, rI, gI, bI);

			this.setBackgroundColor(curColor);
			// A fresh object per edit, so only the channels and brightness set here are sent.
			LightColor lightColor = new LightColor();
			lightColor.setR(rI);
			lightColor.setG(gI);
			lightColor.setB(bI);
			// The raw bar value is sent, not the preview alpha: bar 100 sends 100 while the
			// preview uses 146.
			lightColor.setBright(bright);
			Manager.getInstance(context).setColorRGB(zoneIndex, lightColor, ip);
			// The zone keeps the colour with its preview alpha; only element 0 is updated even
			// when zoneIndex lists more zones.
			zones.get(zoneIndex[0]).setColor(curColor);
			if (onEditColorReturnListener != null) {
				onEditColorReturnListener.onEditColorReturn(this, curColor);
			}
			
		}
	}
	
	public void setOnEditColorReturnListener(OnEditColorReturnListener onEditColorReturnListener) {
		this.onEditColorReturnListener = onEditColorReturnListener;
	}

	public void setIP(String ip) {
		this.ip = ip;
	}
}
