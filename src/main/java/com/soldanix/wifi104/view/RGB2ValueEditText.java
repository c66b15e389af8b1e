/*
 * Shows four typed channel values (red, green, blue, white) over a background painted with the
 * typed colour, whose alpha follows a brightness value. setColor and setAplha fill the fields and
 * repaint. An edit in the red, green or blue field reaches resetColor, which rereads every field.
 * It then stores white and the colour in the zone at zoneIndex[0], copies the values into the held
 * LightColor and sends them with Manager.setColorRGBW. setZoneIndex, setLightColor and setIP must
 * be called before the first edit, since resetColor uses all three.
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

public class RGB2ValueEditText extends LinearLayout{
	private ColorEditText rEdit,gEdit,bEdit,wEdit;
	private TextView rText,gText,bText,wText;
	private List<Zone> zones;
	private Context context;
	private Wifi104Application application;
	private int alpha;//色值透明度,用于控制亮度
	private int bright = 255; // the brightness bar's value, sent with a typed colour
	private int curColor;//这个设置是用于外面改变颜色时用到,方式和透明度的改变不冲突
	/**
	 * The caller's object is kept, not copied, so values written in resetColor are visible to
	 * whoever passed it in.
	 */
	public void setLightColor(LightColor lightColor) {
		this.lightColor = lightColor;
	}

	private LightColor lightColor;
	
	/**
	 * Element 0 picks the zone updated locally; the whole array goes to Manager.
	 */
	private int[] zoneIndex;

	private String ip;
	

	public int[] getZoneIndex() {
		return zoneIndex;
	}

	public void setZoneIndex(int[] zoneIndex) {
		this.zoneIndex = zoneIndex;
	}

	public RGB2ValueEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RGB2ValueEditText(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * The zone list is fetched once here, so later edits change the application's own Zone
	 * objects.
	 */
	private void init(Context context){
		this.context = context;
		application = (Wifi104Application)context.getApplicationContext();
		zones = application.getLightData().getZones();
		View view = LayoutInflater.from(context).inflate(R.layout.rgb2_value_edit, null);
		rEdit = (ColorEditText)view.findViewById(R.id.rgb2ValueEdit_r);
		rEdit.setOnEditColorChangeListener(editColorChangedListener);
		gEdit = (ColorEditText)view.findViewById(R.id.rgb2ValueEdit_g);
		gEdit.setOnEditColorChangeListener(editColorChangedListener);
		bEdit = (ColorEditText)view.findViewById(R.id.rgb2ValueEdit_b);
		bEdit.setOnEditColorChangeListener(editColorChangedListener);
		wEdit = (ColorEditText)view.findViewById(R.id.rgb2ValueEdit_w);
		
		rText=(TextView) view.findViewById(R.id.r_rgbw_text);
		gText=(TextView) view.findViewById(R.id.g_rgbw_text);
		bText=(TextView) view.findViewById(R.id.b_rgbw_text);
		wText=(TextView) view.findViewById(R.id.w_rgbw_text);
		
		// Empty fields read as 0, so the labels start white unless the layout fills all three
		// channels with 30 or more.
		if(getR() >= 30 && getG() >= 30 && getB() >= 30){
			rText.setTextColor(context.getResources().getColor(R.color.black));
			gText.setTextColor(context.getResources().getColor(R.color.black));
			bText.setTextColor(context.getResources().getColor(R.color.black));
			wText.setTextColor(context.getResources().getColor(R.color.black));
			
		}else {
			rText.setTextColor(context.getResources().getColor(R.color.white));
			gText.setTextColor(context.getResources().getColor(R.color.white));
			bText.setTextColor(context.getResources().getColor(R.color.white));
			wText.setTextColor(context.getResources().getColor(R.color.white));
		}
		this.setBackgroundResource(R.drawable.topcolour_tou);
		// Alpha starts at 255 so a colour set before any brightness call is painted opaque.
		alpha = 255;
		addView(view);
		this.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Stores the raw value as alpha without the mapping in setAplha and does not repaint;
	 * initAlpha(100) paints later colours at alpha 100, while setAplha(100) gives 146.
	 */
	public void initAlpha(int alpha){
		this.alpha = alpha;
		bright = alpha;
	}
	
	public void setAplha(int alpha){
		bright = alpha;
		// Maps 0..255 onto 76..255 so the preview never goes fully clear: 0 gives 76, 100 gives
		// 76.5+70=146.5 cast to 146, and 255 gives 255. Repainting from curColor applies the new
		// alpha to the current colour.
		this.alpha=(int) ((76.5+(double)alpha*0.7));
		setColor(curColor);
	}
	
	/**
	 * 用color设置颜色和亮度
	 * @param color
	 */
	public void setColor(int color){
		// The alpha of the passed colour is dropped; the stored alpha replaces it in setColor(r,
		// g, b).
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		setColor(red, green, blue);
	}
	
	
	
	/**
	 * 用rgb设置颜色和亮度
	 * @param r
	 * @param g
	 * @param b
	 */
	private void setColor(int r,int g,int b){
		rEdit.setColor(r);
		gEdit.setColor(g);
		bEdit.setColor(b);
		
		// Dark labels only when every channel is at least 30: (200, 40, 29) keeps white labels
		// because blue is below 30.
		if(r >= 30 && g >= 30 && b >= 30){
			rText.setTextColor(context.getResources().getColor(R.color.black));
			gText.setTextColor(context.getResources().getColor(R.color.black));
			bText.setTextColor(context.getResources().getColor(R.color.black));
			wText.setTextColor(context.getResources().getColor(R.color.black));
		}else {
			rText.setTextColor(context.getResources().getColor(R.color.white));
			gText.setTextColor(context.getResources().getColor(R.color.white));
			bText.setTextColor(context.getResources().getColor(R.color.white));
			wText.setTextColor(context.getResources().getColor(R.color.white));
		}
		
		// Keeping alpha in curColor lets setAplha repaint the same channels with a new brightness.
		curColor = Color.argb(alpha, r, g, b);
		this.setBackgroundColor(curColor);
	}

    /**
     * Only the field text changes; white takes no part in the background colour and is read back
     * in resetColor.
     */
    public void setW(int w) {
        wEdit.setText(String.valueOf(w));
    }

	/**
	 * Empty or blank text reads as 0; other text goes through Integer.valueOf, which throws
	 * NumberFormatException on non-digits. getG, getB and getW work the same way.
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

    public int getW() {
        String w = wEdit.getText().toString().trim();
        if (TextUtils.isEmpty(w)) {
            return 0;
        }
        return Integer.valueOf(w);
    }
	
	/**
	 * Shared by the red, green and blue fields; the reported colour is ignored because resetColor
	 * rereads all fields.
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
        String w = wEdit.getText().toString().trim();
		
		// Nothing is stored or sent until red, green and blue all hold text; an empty white field
		// counts as 0.
		if(!TextUtils.isEmpty(r) && !TextUtils.isEmpty(g) && !TextUtils.isEmpty(b)){
			int rI = Integer.valueOf(r);
			int gI = Integer.valueOf(g);
			int bI = Integer.valueOf(b);
            int wI = TextUtils.isEmpty(w) ? 0 : Integer.valueOf(w);
			curColor = Color.argb(alpha, rI, gI, bI);
			this.setBackgroundColor(curColor);
			// The zone keeps the colour with its preview alpha, e.g. alpha 146 after
			// setAplha(100).
			Zone zone = zones.get(zoneIndex[0]);
            zone.setWhite(wI);
			zone.setColor(curColor);
			lightColor.setR(rI);
			lightColor.setG(gI);
			lightColor.setB(bI);
            lightColor.setW(wI);
			// Brightness is sent as the bar's value; the mapped alpha is for the preview only.
			lightColor.setBright(bright);
			
			// Sends to every zone in zoneIndex, not only the one updated above, addressed by ip.
			Manager.getInstance(context).setColorRGBW(zoneIndex, lightColor, this.ip);
		}
	}

	public void setIP(String ip) {
		this.ip = ip;
	}
}
