/*
 * A panel of three numeric fields, ww, nw and cw, each from 0 to 255, that turns a typed value
 * into a light setting and a matching background tint. Typing in a field runs that field's
 * listener. The listener reads all three fields and rewrites the other two through
 * ColorEditText.setColor, which does not fire their listeners, so edits do not cascade. It then
 * picks an RGB tint from the typed value and the previous contents, and save paints it and passes
 * a LightColor holding the three values and the brightness to the registered OnSendCmdListener.
 * Tints use the alpha field, which stays 0 (fully transparent) until initAlpha or setAlpha is
 * called.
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
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.Wifi104Application;

import java.util.List;

public class CT2ValueEditText extends LinearLayout {

	private ColorEditText wwEdit;
	private ColorEditText nwEdit;
	private ColorEditText cwEdit;
	private TextView wwText;
	private TextView nwText;
	private TextView cwText;
	private Context context;
	/**
	 * alpha is the alpha channel of every tint; curColor is the last tint shown, kept so setAlpha
	 * can repaint it with a new alpha.
	 */
	private int alpha, curColor;
	private int bright = 255; // the brightness bar's value, sent with typed values

	private Wifi104Application application;

	public int[] getZoneIndex() {
		return zoneIndex;
	}

	public void setZoneIndex(int[] zoneIndex) {
		this.zoneIndex = zoneIndex;
	}

	private int[] zoneIndex;

	public void setIP(String ip) {
		this.ip = ip;
	}

	private String ip;

	private List<Zone> zones;

	public CT2ValueEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CT2ValueEditText(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Inflates the field layout, wires one listener per field and adds the inflated view as this
	 * layout's only child, centred.
	 */
	private void init(Context context) {
		this.context = context;
		application = (Wifi104Application) context.getApplicationContext();
		zones = application.getLightData().getZones();
		View view = LayoutInflater.from(context).inflate(
				R.layout.ct2_value_edit, null);
		wwEdit = (ColorEditText) view.findViewById(R.id.ct2ValueEdit_ww);
		wwEdit.setOnEditColorChangeListener(wweditColorChangedListener);
		nwEdit = (ColorEditText) view.findViewById(R.id.ct2ValueEdit_nw);
		nwEdit.setOnEditColorChangeListener(nweditColorChangedListener);
		cwEdit = (ColorEditText) view.findViewById(R.id.ct2ValueEdit_cw);
		cwEdit.setOnEditColorChangeListener(cweditColorChangedListener);

		wwText = (TextView) view.findViewById(R.id.ww_text);
		nwText = (TextView) view.findViewById(R.id.nw_text);
		cwText = (TextView) view.findViewById(R.id.cw_text);

		// The labels start white when any field reads zero; setColor switches them to black once a
		// nonzero color arrives.
		if (getWW() == 0 || getNW() == 0 || getCW() == 0) {
			wwText.setTextColor(context.getResources().getColor(R.color.white));
			nwText.setTextColor(context.getResources().getColor(R.color.white));
			cwText.setTextColor(context.getResources().getColor(R.color.white));
		}

		setBackgroundResource(R.drawable.topcolour);
		addView(view);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Sets alpha and brightness to the same raw value, with no rescaling and no repaint, unlike
	 * setAlpha.
	 */
	public void initAlpha(int alpha) {
		this.alpha = alpha;
		bright = alpha;
	}

	public void setAlpha(int alpha) {
		bright = alpha;
		// Maps the bar's 0 to 255 onto alpha 76 to 255, so the tint never fully vanishes: 0 gives
		// 76, 128 gives 166 and 255 gives 255.
		this.alpha = (int) (alpha * 0.7 + 76.5);
		setColor(curColor);
	}

	/**
	 * Keeps the RGB of color but replaces its alpha with the current one; a color of 0 leaves the
	 * label colors as they are.
	 */
	public void setColor(int color) {
		curColor = Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color));

		if (color != 0) {
			wwText.setTextColor(context.getResources()
					.getColor(R.color.black));
			nwText.setTextColor(context.getResources()
					.getColor(R.color.black));
			cwText.setTextColor(context.getResources()
					.getColor(R.color.black));
		}
		setBackgroundColor(curColor);
	}

	public void setWW(int ww) {
		wwEdit.setText(String.valueOf(ww));
	}

	public void setNW(int nw) {
		nwEdit.setText(String.valueOf(nw));
	}

	public void setCW(int cw) {
		cwEdit.setText(String.valueOf(cw));
	}

	/**
	 * An empty field reads as 0, and getNW and getCW do the same; text that is not a decimal
	 * integer makes Integer.valueOf throw NumberFormatException.
	 */
	public int getWW() {
		String ww = wwEdit.getText().toString().trim();
		if (TextUtils.isEmpty(ww))
			return 0;
		else
			return Integer.valueOf(ww);
	}

	public int getNW() {
		String nw = nwEdit.getText().toString().trim();
		if (TextUtils.isEmpty(nw))
			return 0;
		else
			return Integer.valueOf(nw);
	}

	public int getCW() {
		String cw = cwEdit.getText().toString().trim();
		if (TextUtils.isEmpty(cw))
			return 0;
		else
			return Integer.valueOf(cw);
	}

	/**
	 * ww, nw and cw hold the contents from before this listener rewrites nw and cw. The special
	 * cases below therefore test the previous nw and cw, while save reads the fields again and
	 * sends the rewritten values.
	 */
	private ColorEditText.OnEditColorChangedListener wweditColorChangedListener = new ColorEditText.OnEditColorChangedListener() {

		@Override
		public void onEditColorChanged(View view, int value) {
			String wwStr = wwEdit.getText().toString().trim();
			String nwStr = nwEdit.getText().toString().trim();
			String cwStr = cwEdit.getText().toString().trim();
			int ww = Integer.parseInt(wwStr);
			int nw = Integer.parseInt(nwStr);
			int cw = Integer.parseInt(cwStr);

			if (TextUtils.isEmpty(wwStr)) {
				ww = 0;
			}
			int color = 0;
			// Blue runs from 255 at ww 0 down to 75 at ww 255, and nw follows as 255 minus ww. For
			// example, ww 100 gives nw 155 and color (255, 255, 184).
			if (ww >= 0 && ww <= 255) {
				nwEdit.setColor(255 - ww);
				cwEdit.setColor(0);
				color = Color.argb(alpha, 255, 255, (int) ((255.0 - ww)
						* 180.0 / 255.0 + 75.0));
			}
			// Later checks override earlier ones. With a previous nw of 255 and cw of 0, the ends
			// of the ww range get fixed tints: ww 255 gives (255, 255, 75) and ww 0 gives white.
			if (ww == 255 && nw == 255 && cw == 0) {
				color = Color.argb(alpha, 255, 255, 75);
			}
			if (ww == 0 && nw == 255 && cw == 0) {
				color = Color.argb(alpha, 255, 255, 255);
			}
			// Worked case: ww 0 with a previous nw of 100 first sets nw to 255 and cw to 0, then
			// this check sets cw to 255. save therefore sends 0, 255, 255 with a white tint.
			if (ww == 0 && nw != 255 && nw != 0) {
				cwEdit.setColor(255);
			}
			if (ww == 255 && nw != 255 && nw != 0) {
				cwEdit.setColor(0);
			}
			if (ww == 255 || ww == 0) {
				nwEdit.setColor(255 - ww);
			}

			save(ww, getNW(), getCW(), color);
		}
	};
	/**
	 * Chooses a warm branch when ww was 255 or cw was 0, otherwise a cool branch when ww was 0 or
	 * cw was 255; both set ww to 255 minus nw. When neither holds, for example ww 100 with cw 100,
	 * nw from 1 to 254 rewrites no field and the color stays 0.
	 */
	private ColorEditText.OnEditColorChangedListener nweditColorChangedListener = new ColorEditText.OnEditColorChangedListener() {

		@Override
		public void onEditColorChanged(View view, int value) {
			String wwStr = wwEdit.getText().toString().trim();
			String nwStr = nwEdit.getText().toString().trim();
			String cwStr = cwEdit.getText().toString().trim();
			int ww = Integer.parseInt(wwStr);
			int nw = Integer.parseInt(nwStr);
			int cw = Integer.parseInt(cwStr);

			if (TextUtils.isEmpty(nwStr)) {
				nw = 0;
			}
			int color = 0;

			if (nw > 0 && nw <= 255) {
				if (ww == 255 || cw == 0) {
					wwEdit.setColor(255 - nw);
					cwEdit.setColor(0);
					int r = 255;
					int g = 255;
					int b = 0;
					// Above 42.5, green stays 255 and blue grows with nw: nw 100 gives b = 10000 /
					// 212.5 = 47. At or below it, blue stays 0 and green rises instead: nw 20
					// gives g = 20 * 70.5 / 42.5 + 184.5 = 217.
					if (nw > 42.5) {
						g = 255;
						b = (int) (nw * 100 / 212.5);
					} else {
						g = (int) (nw * 70.5 / 42.5 + 184.5);
					}
					color = Color.argb(alpha, r, g, b);
				} else if (ww == 0 || cw == 255) {
					wwEdit.setColor(255 - nw);
					cwEdit.setColor(255);
					color = Color.argb(alpha, (int) (127.5 * nw / 255.0),
							(int) (nw * 85.0 / 255.0 + 150.0), 255);
				}
			}

			// Exact corner combinations override the formulas; for ww 255, nw 255, cw 0 the warm
			// formula would give blue 120, and this is replaced by 85.
			if (ww == 0 && nw == 255 && cw == 255) {
				color = Color.argb(alpha, 135, 230, 255);
			}

			if (ww == 0 && nw == 0 && cw == 255) {
				color = Color.argb(alpha, 0, 150, 255);
			}

			if (ww == 255 && nw == 0 && cw == 0) {
				color = Color.argb(alpha, 255, 185, 0);
			}
			if (ww == 255 && nw == 255 && cw == 0) {
				color = Color.argb(alpha, 255, 255, 85);
			}

			// At nw 0 the range check above is skipped, so only ww is rewritten, to 255, and the
			// tint is amber whatever ww and cw were.
			if (nw == 255 || nw == 0) {
				wwEdit.setColor(255 - nw);
				if (nw == 0) {
					color = Color.argb(alpha, 255, 185, 0);
				}
			}

			save(getWW(), nw, getCW(), color);
		}
	};
	/**
	 * For cw from 1 to 254, ww is forced to 0 and nw to 255, and red falls from 255 toward 128 as
	 * cw grows: cw 100 gives 255 - 50 = 205, so the tint is (205, 255, 255).
	 */
	private ColorEditText.OnEditColorChangedListener cweditColorChangedListener = new ColorEditText.OnEditColorChangedListener() {

		@Override
		public void onEditColorChanged(View view, int value) {
			String wwStr = wwEdit.getText().toString().trim();
			String nwStr = nwEdit.getText().toString().trim();
			String cwStr = cwEdit.getText().toString().trim();
			int ww = Integer.parseInt(wwStr);
			int nw = Integer.parseInt(nwStr);
			int cw = Integer.parseInt(cwStr);

			if (TextUtils.isEmpty(cwStr)) {
				cw = 0;
			}
			int color = 0;
			if (cw > 0 && cw < 255) {
				wwEdit.setColor(0);
				nwEdit.setColor(255);
				color = Color.argb(alpha, (int) (255.0 - cw * 127.5 / 255.0), 255,
						255);
			}

			// At cw 0 or 255 only the previous ww and nw decide the tint. Any pair other than ww 0
			// with nw 255 leaves color 0, and save then sets a fully transparent background.
			if (cw == 255 && ww == 0 && nw == 255) {
				color = Color.argb(alpha, 127, 255, 255);
			}
			if (cw == 0 && ww == 0 && nw == 255) {
				color = Color.argb(alpha, 255, 255, 255);
			}
			// When nw was strictly between 0 and 255, cw at one end moves ww to the opposite end
			// and leaves nw as it is.
			if (cw == 0 && nw != 255 && nw != 0) {
				wwEdit.setColor(255);
			}
			if (cw == 255 && nw != 255 && nw != 0) {
				wwEdit.setColor(0);
			}

			save(getWW(), getNW(), cw, color);
		}
	};

	private OnSendCmdListener onSendCmdListener;

	/**
	 * The bar's value is the brightness sent out. Without a listener only the background changes.
	 */
	private void save(int ww, int nw, int cw, int color) {
		curColor = color;
		setBackgroundColor(color);
		LightColor lightColor = new LightColor();
		lightColor.setWw(ww);
		lightColor.setNw(nw);
		lightColor.setCw(cw);
		lightColor.setBright(bright);
		if (onSendCmdListener != null) {
			onSendCmdListener.onSendCmdListener(this, lightColor);
		}
	}

	public void setOnSendCmdListener(OnSendCmdListener listener) {
		onSendCmdListener = listener;
	}

	/**
	 * Receives this view and the new setting after each accepted edit of any of the three fields.
	 */
	public interface OnSendCmdListener {

		public void onSendCmdListener(View v, LightColor lightColor);
	}

}
