/*
 * Shows a zone's W value in an embedded ColorEditText over a background whose alpha follows that
 * value. A call to setW updates the text and alpha without firing the edit listener. A user edit
 * updates the alpha, writes the value into the zone's Ww in the application's zone list, and
 * forwards the value to the OnEditDimChangedListener.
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

import com.soldanix.bean.Zone;
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.Wifi104Application;

import java.util.List;

public class DIMValueEditText extends LinearLayout {
	private Context context;
	private ColorEditText wEdit;
	private int curColor;
	/**
	 * Starts at 0, so calling setColor before setW or setAlpha gives a fully transparent
	 * background.
	 */
	private int alpha;
	public TextView wText;
	private Wifi104Application application;
	private List<Zone> zones;
	/**
	 * Must be set before the user edits, because the edit listener reads zoneIndex[0].
	 */
	private int[] zoneIndex;
	private OnEditDimChangedListener editDimChangedListener;
	public int[] getZoneIndex() {
		return zoneIndex;
	}
	public void setZoneIndex(int[] zoneIndex) {
		this.zoneIndex = zoneIndex;
	}
	public DIMValueEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}
	
	public DIMValueEditText(Context context) {
		super(context);
		this.context = context;
		init(context);
	}
	
	private void init(Context context){ 
		application = (Wifi104Application) context.getApplicationContext();
		zones = application.getLightData().getZones();
		View rootView = LayoutInflater.from(context).inflate(R.layout.dim_value_edit, null);
		
		wEdit = (ColorEditText) rootView.findViewById(R.id.dimValueEdit_w);
		wEdit.setOnEditColorChangeListener(editColorChangedListener);
		wText = (TextView) rootView.findViewById(R.id.w_dim_text);
		wText.setTextColor(getResources().getColor(R.color.black));
		setBackgroundResource(R.drawable.topcolour_tou);
		this.addView(rootView);
		setGravity(Gravity.CENTER);
		curColor = Color.WHITE;
	}
	
	/**
	 * An int overload, separate from View.setAlpha(float), that sets the background alpha rather
	 * than the view's opacity. It maps w onto 76..255: w=0 gives 76 (76.5 truncated) and w=255
	 * gives 255.
	 */
	public void setAlpha(int w){
		alpha = (int)((w*0.7 + 76.5));
		setColor(curColor);
	}
	
	public void setColor(int color){
		// Keeps only the RGB of color and applies the current alpha. curColor is stored so that
		// setAlpha can reapply it.
		curColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
		setBackgroundColor(curColor);
	}
	
	public void setW(int w) {
		setAlpha(w);
		// The listener is detached around setText, so a programmatic update neither writes the
		// zone nor calls back into the bar.
		wEdit.setOnEditColorChangeListener(null);
		wEdit.setText(String.valueOf(w));
		wEdit.setOnEditColorChangeListener(editColorChangedListener);
	}
	
	public int getW() {
		String wStr = wEdit.getText().toString().trim();
		// Empty text reads as 0; non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		if (TextUtils.isEmpty(wStr)) {
			return 0;
		}
		return Integer.valueOf(wStr);
	}
	//等值传递触发接口
	private ColorEditText.OnEditColorChangedListener editColorChangedListener =  new ColorEditText.OnEditColorChangedListener() {
		@Override
		public void onEditColorChanged(View view, int color) {
			setAlpha(color);
			zones.get(zoneIndex[0]).setWw(color);
			if (editDimChangedListener != null) {
				editDimChangedListener.onEditDimChanged(DIMValueEditText.this, color);
			}
		}
	};
	public void setOnEditDimChangeListener(OnEditDimChangedListener listener){
		this.editDimChangedListener = listener;
	}
	
	public interface OnEditDimChangedListener{
		public void onEditDimChanged(View view , int color);
	}
}
