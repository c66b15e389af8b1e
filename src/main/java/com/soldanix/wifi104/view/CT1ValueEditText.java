/*
 * Shows two ColorEditText fields for warm and neutral white values on a tinted LinearLayout
 * background. Both fields report edits to one listener, which calls resetColor. resetColor turns
 * the two values into a background colour at the current alpha, writes the colour and values into
 * the zone at zoneIndex[0] of the application's shared zone list, and hands a LightColor to the
 * registered OnSendCmdListener. setZoneIndex must be called before the first edit, because
 * resetColor reads zoneIndex[0].
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soldanix.bean.LightColor;
import com.soldanix.bean.Zone;
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.Wifi104Application;

import java.util.List;

public class CT1ValueEditText extends LinearLayout {

	private Context context;
	private ColorEditText wwEdit, nwEdit;
	private List<Zone> zones;
	private Wifi104Application application;
	private int[] zoneIndex;
	/**
	 * alpha is the background opacity used by setColor and resetColor, and it is also sent as
	 * brightness; curColor keeps the last colour set so that setAlpha can apply it again.
	 */
	private int alpha, curColor;
	private String ip;
	private OnSendCmdListener onSendCmdListener;

	public int[] getZoneIndex() {
		return zoneIndex;
	}

	public void setZoneIndex(int[] zoneIndex) {
		this.zoneIndex = zoneIndex;
	}

	/**
	 * Passes the edited field's id on, or -1 for any other view. With -1, resetColor still
	 * recolours and sends, but leaves ww and nw unset in the LightColor.
	 */
	private ColorEditText.OnEditColorChangedListener editColorChangedListener = new ColorEditText.OnEditColorChangedListener() {

		@Override
		public void onEditColorChanged(View editText, int color) {
			int textId = -1;
			switch (editText.getId()) {
			case R.id.ct1ValueEdit_ww:
				Log.i("", "");
				textId = R.id.ct1ValueEdit_ww;
				break;
			case R.id.ct1ValueEdit_nw:
				Log.i("", "");
				textId = R.id.ct1ValueEdit_nw;
				break;
			default:
				break;
			}
			resetColor(textId);

		}
	};

	public CT1ValueEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CT1ValueEditText(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		application = (Wifi104Application) context.getApplicationContext();
		zones = application.getLightData().getZones();
		// The layout is inflated without a parent and then added, so both edits are looked up
		// through the inflated view.
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.ct1_value_edit, null);
		wwEdit = (ColorEditText) convertView.findViewById(R.id.ct1ValueEdit_ww);
		wwEdit.setOnEditColorChangeListener(editColorChangedListener);
		nwEdit = (ColorEditText) convertView.findViewById(R.id.ct1ValueEdit_nw);
		nwEdit.setOnEditColorChangeListener(editColorChangedListener);
		setBackgroundResource(R.drawable.topcolour_tou);
		addView(convertView);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Stores the value unscaled, unlike setAlpha, to seed the opacity before the first setColor.
	 */
	public void initAlpha(int progress) {
		alpha = progress;
	}

	public void setAlpha(int progress) {
		// Maps 0..255 onto about 76..255, so the background never drops below roughly 30% opacity:
		// 0 gives 76, 100 gives 146 and 255 gives 255.
		alpha = (int) (76.5 + (double) progress * 0.7);
		setColor(curColor);
	}

	public void setColor(int color) {
		curColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
		setBackgroundColor(curColor);
	}

	public void setWW(int color) {
		wwEdit.setText(String.valueOf(color));
	}

	public void setNW(int color) {
		nwEdit.setText(String.valueOf(color));
	}

	public int getWW() {
		String temp = wwEdit.getText().toString().trim();
		// Empty text counts as 0; non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		return TextUtils.isEmpty(temp) ? 0 : Integer.valueOf(temp);
	}

	public int getNW() {
		String temp = nwEdit.getText().toString().trim();
		return TextUtils.isEmpty(temp) ? 0 : Integer.valueOf(temp);
	}

	private void resetColor(int textId) {
		int wColor = 0;
		// Nothing is coloured or sent unless both fields hold text, and each must parse as an
		// integer or parseInt throws.
		if (!TextUtils.isEmpty(wwEdit.getText().toString().trim())
				&& !TextUtils.isEmpty(nwEdit.getText().toString().trim())) {
			int wwColor = Integer.parseInt(wwEdit.getText().toString().trim());
			int nwColor = Integer.parseInt(nwEdit.getText().toString().trim());
			// Below 255 warm white, blue falls from 255 toward 79 as ww rises: ww 128 gives 255 -
			// 22528/255 = 167.
			if (wwColor < 255) {
				nwEdit.setColor(255);
				int codeB = 255 - wwColor * 176 / 255;
				wColor = Color.argb(alpha, 255, 255, codeB);
			} else if (wwColor == 255 && nwColor != 255) {
				// With ww at 255, nw below 191.25 ramps green up from 127 with blue at 0: nw 100
				// gives 127 + 12800/191.25, about 193.
				if (nwColor >= 0 && nwColor < 191.25) {
					wwEdit.setColor(255);
					int codeG = (int) (127 + (double) (nwColor * 128) / 191.25);
					wColor = Color.argb(alpha, 255, codeG, 0);
				}
				// From 191.25 up to 255, blue rises from 0: nw 200 gives 8.75 * 79 / 63.75,
				// truncated to 10.
				if (nwColor >= 191.25 && nwColor < 255) {
					wwEdit.setColor(255);
					int codeB = (int) ((nwColor - 191.25) * 79 / 63.75);
					wColor = Color.argb(alpha, 255, 255, codeB);
				}
			} else if (wwColor == 255 && nwColor == 255) {
				wColor = Color.argb(alpha, 255, 255, 75);
			}

			// Values outside these bands, such as ww above 255 or a negative nw, leave wColor at
			// 0, a fully transparent background.
			setBackgroundColor(wColor);
			LightColor values = new LightColor();
			Zone zone = zones.get(zoneIndex[0]);
			zone.setColor(wColor);
			// The edited field's value is kept and the other is recomputed as its complement to
			// 255, so the zone and the command always sum to 255. The colour above, however, was
			// computed from both raw values.
			switch (textId) {
			case R.id.ct1ValueEdit_nw:
				wwColor = 255 - nwColor;
				values.setWw(wwColor);
				values.setNw(nwColor);
				zone.setWw(wwColor);
				zone.setNw(nwColor);
				break;
			case R.id.ct1ValueEdit_ww:
				values.setWw(wwColor);
				nwColor = 255 - wwColor;
				values.setNw(nwColor);
				zone.setWw(wwColor);
				zone.setNw(nwColor);
				break;
			default:
				break;
			}
			// Brightness is the raw alpha: unscaled after initAlpha, scaled after setAlpha.
			values.setBright(alpha);
			if (onSendCmdListener != null)
				onSendCmdListener.onSendCmdListener(this, values);
		}
	}

	public void setIP(String ip) {
		this.ip = ip;
	}

	// 定义一个回调函数
	public interface OnSendCmdListener {
		public void onSendCmdListener(View v, LightColor values);
	}

	public void setOnSendCmdListener(OnSendCmdListener onSendCmdListener) {
		this.onSendCmdListener = onSendCmdListener;
	}

}
