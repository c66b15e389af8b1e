/*
 * Builds the colour temperature panel for one zone and returns only its view; the instance stays
 * alive as the listener of its widgets. It restores brightness, warm and neutral white values and
 * the strip thumb from the zone stored in the application's light data. It then keeps lightColor
 * in step with the brightness bar, the colour strip and the value editor, and sends changes
 * through Manager.setColorCT1 with the zone indexes and ip. Brightness and colour picks also
 * update the shared Zone, turn off the main switch and refresh the zone list.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.base.util.DebugLog;
import com.soldanix.bean.LightColor;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.Wifi104Application;
import com.soldanix.wifi104.adapter.ZonesAdapter;
import com.soldanix.wifi104.util.UtilBright;

import java.math.BigDecimal;
import java.util.List;

/**
 * 色温调整面板
 */
public class CT1Plate1 implements android.widget.SeekBar.OnSeekBarChangeListener,
        OnColorChangedListener, ColorView.OnProgressChangedListener {

    private Context context;

    /**
     * Every send carries all of these indexes, but only the first chooses the Zone that is shown
     * and updated.
     */
    private int[] zoneIndex;

    private View contentView;

    /**
     * 调节亮度
     */
    SeekBar brightBar;

    /**
     * 亮度百分比显示
     */
    private TextView brightText;

    private CT1ValueEditText valueEditText;

    private String ip;

    private ColorEditText wEditText;

    private ColorEditText nEditText;

    private LightColor lightColor;

    /**
     * While true, brightness and strip moves update lightColor but send nothing; the first
     * brightness change clears it.
     */
    private boolean isFistCome;

    private Zone zone;

    private List<Zone> zones;

    private Wifi104Application application;

    private ZonesAdapter zonesAdapter;

    private ColorView colorView;

    /**
     * The strip image scaled to the view's size at the first typed-value send, then reused for
     * later colour lookups.
     */
    private Bitmap colorBitmap;

    private ToggleButton groupBtn;

    private ToggleButton mainSwitch;

    /**
     * Cleared whenever a change turns the main switch off.
     */
    private List<Zone> tempZones;

    private CT1Plate1(Context context, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter,
                      ToggleButton groupBtn, ToggleButton mainSwitch,
                      List<Zone> tempZones, boolean isFistCome) {
        super();
        this.context = context;
        this.zoneIndex = zoneIndex;
        this.ip = ip;
        this.zonesAdapter = zonesAdapter;
        this.groupBtn = groupBtn;
        this.mainSwitch = mainSwitch;
        this.tempZones = tempZones;
        this.isFistCome = isFistCome;
        lightColor = new LightColor();
        contentView = LayoutInflater.from(context).inflate(R.layout.ct1_plate, null);
        colorView = (ColorView) contentView.findViewById(R.id.ct1_colorView);
        colorView.setColorImg(R.drawable.colourct1);
        colorView.setOnColorChangedListener(this);
        colorView.setOnProgressChangedListener(this);

        application = (Wifi104Application) context.getApplicationContext();
        zones = application.getLightData()
                .getZones();
        // This is the stored Zone object itself, so the writes made later in this class change the
        // application's light data.
        zone = zones.get(zoneIndex[0]);
        Point point = zone.getPoint();
        if (point != null) {
            colorView.setThumbPosition(point);
        } else {
            // With no saved point, the colour view is flagged as first use instead of having a
            // thumb placed.
            colorView.setIsFirst(true);
        }

        valueEditText = (CT1ValueEditText) contentView.findViewById(R.id.ct1_valueEdit);
        valueEditText.setZoneIndex(zoneIndex);
        valueEditText.setIP(ip);

        brightText = (TextView) contentView.findViewById(R.id.ct1_barText);

        brightBar = (SeekBar) contentView.findViewById(R.id.ct1_bar);

        wEditText = (ColorEditText) valueEditText.findViewById(R.id.ct1ValueEdit_ww);
        nEditText = (ColorEditText) valueEditText.findViewById(R.id.ct1ValueEdit_nw);

        wEditText.setOnTouchListener(onTouchListener);
        nEditText.setOnTouchListener(onTouchListener);

        int bright = zone.getProgress();

        // A stored brightness of 0 is treated as unset and shown as full 255.
        if (bright == 0) {
            bright = 255;
        }

        int w = zone.getWw();
        int n = zone.getNw();

        // When neither warm white nor a colour is saved, the panel starts at full warm white, 255.
        if (w == 0 && zone.getColor() == 0) {

            w = 255;
        }

        brightText.setText(UtilBright.convert100(bright) + "%");
        // Progress is set before the listener is attached, so this setup step sends no command.
        brightBar.setProgress(bright);
        brightBar.setOnSeekBarChangeListener(this);


        DebugLog.log("ww: " + w + " nw: " + n);
        valueEditText.setWW(w);
        valueEditText.setNW(n);
        valueEditText.initAlpha(bright);
        valueEditText.setColor(zone.getColor());
        // lightColor takes ww and nw back from the editor, so it holds whatever values the editor
        // kept.
        lightColor.setNw(valueEditText.getNW());
        lightColor.setWw(valueEditText.getWW());
        lightColor.setBright(bright);
        valueEditText.setOnSendCmdListener(onSendCmdListener);
    }

    public LightColor getLightColor() {
        return lightColor;
    }

    public void setLightColor(LightColor lightColor) {
        this.lightColor = lightColor;
    }

    /**
     * The only way to create the panel; the caller gets the view, and the panel object can be
     * reached only through the listeners it registered.
     */
    public static View getContentView(Context context, int[] zoneIndex, String ip,
                                      ZonesAdapter zonesAdapter, ToggleButton groupBtn,
                                      ToggleButton mainSwitch, List<Zone> tempZones,
                                      boolean isFistCome) {
        return new CT1Plate1(context, zoneIndex, ip, zonesAdapter, groupBtn, mainSwitch, tempZones,
                isFistCome
        ).contentView;
    }

    /**
     * Brightness below 3 is raised to 3: progress 0 is shown as the 3 value, sent and saved to the
     * zone. The send is skipped only while isFistCome is still true.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int curValue, boolean fromUser) {

        int r = curValue < 3 ? 3 : curValue;
        brightText.setText(UtilBright.convert100(r) + "%");
        valueEditText.setAlpha(r);
        lightColor.setBright(r);
        if (!isFistCome) {
            Manager
                    .getInstance(context)
                    .setColorCT1(zoneIndex, lightColor, ip);
        }
        zone.setProgress(r);
        isFistCome = false;
        zoneStatus();
    }

    /**
     * A colour picked on the strip is sent at once, whatever isFistCome is, before the thumb
     * point, colour and the editors' ww and nw text are saved to the zone.
     */
    @Override
    public void onColorChanged(View v, int color) {
        valueEditText.setColor(color);
        int curValue = brightBar.getProgress();
        int r = curValue < 3 ? 3 : curValue;
        lightColor.setBright(r);
        Manager
                .getInstance(context)
                .setColorCT1(zoneIndex, lightColor, ip);
        zone.setPoint(colorView.getThumbPosition());
        zone.setColor(color);
        // parseInt throws if either editor holds empty or non-numeric text.
        zone.setWw(Integer.parseInt(wEditText.getText()
                .toString()
                .trim()));
        zone.setNw(Integer.parseInt(nEditText.getText()
                .toString()
                .trim()));
        zoneStatus();

        // Shows the group button as on and clears the stored MODE_SELECT entry; putString with
        // null removes that key, and commit writes it synchronously.
        groupBtn.setTextColor(context.getResources()
                .getColor(R.color.white));
        groupBtn.setBackgroundResource(R.drawable.group_big_on);
        context.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE)
                .edit()
                .putString("MODE_SELECT", null)
                .commit();
    }

    /**
     * Turns the main switch off first if it is checked. For the zone with index 0, status 1 or 4
     * becomes 4, and 3 or 0 becomes 0. A zone at 4 is refreshed in the list and then left at 0,
     * and every other zone at 4 is set back to 0, with the list refreshed once per zone.
     */
    private void zoneStatus() {
        if (mainSwitch.isChecked()) {
            tempZones.clear();
            mainSwitch.setChecked(false);
        }
        if (zone.getIndex() == 0) {
            if (zone.getStatus() == 1 || zone.getStatus() == 4) {
                zone.setStatus(4);
            } else if (zone.getStatus() == 3 || zone.getStatus() == 0) {
                zone.setStatus(0);
            }
        }
        if (zone.getStatus() == 4) {
            zonesAdapter.notifyDataSetChanged();
            zone.setStatus(3);
            zone.setStatus(0);
        }
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i)
                    .getStatus() == 4) {
                zones.get(i)
                        .setStatus(0);
            }
            zonesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only x is used, measured against the view width, and it gives nw, with ww = 255 - nw.
     */
    @Override
    public void onProgressChanged(int percent, int x) {

        // The margins scale with the width: for width 500 they are 40 on the left and 20 on the
        // right.
        int width = colorView.getWidth();
        double offsetLeft = 0.08 * width;
        double offsetRight = 0.04 * width;

        int r = 0;
        if (x <= width * 0.4 + offsetLeft) {
            if (x < offsetLeft) {
                r = 0;
            } else {
                float l = (width * 0.4f) / 255;
                r = Math.max(0, (int) ((x - offsetLeft) / l));
            }
        } else {
            if (x >= width * 0.4 + offsetLeft + offsetRight) {
                if (x < width - offsetLeft) {
                    r = 255;
                } else if (x == width - offsetLeft) {
                    r = 255;
                } else {
                    r = 255;
                }
            } else {
                r = 255;
            }
        }

        int nwValue = 0;
        if (x > (int) (width * 0.995) || x >= (int) (width * 0.0045)) {
            if (x > (int) (width * 0.995)) {
                nwValue = 255;
            } else if (x < (int) (width * 0.0045)) {
                nwValue = 0;
            } else {
                // Example: width 500 and x 250 give 127.5, which rounds half up to 128, so ww
                // becomes 127. Above x 497 the value is 255, and below x 2 it is 0.
                BigDecimal bigDecimal = new BigDecimal((x / (float) width) * 255f);
                nwValue = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP)
                        .intValue();
            }
        } else {
            nwValue = 0;
        }

        // ww and nw always add up to 255, so moving toward one end trades warm white for neutral
        // white.
        int wwValue = 255 - nwValue;
        lightColor.setWw(wwValue);
        lightColor.setNw(nwValue);

        // The editors show the new pair.
        wEditText.setColor(255 - nwValue);
        nEditText.setColor(nwValue);

        // Sent only after a brightness change has cleared isFistCome.
        if (!isFistCome) {
            Manager
                    .getInstance(context)
                    .setColorCT1(zoneIndex, lightColor, ip);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Handles values typed into the editor. It copies ww and nw into the editors and into
     * lightColor, moves both cursors to the end, looks up the strip colour at the neutral white
     * position, shows it, and then sends, whatever isFistCome is.
     */
    private CT1ValueEditText.OnSendCmdListener onSendCmdListener = new CT1ValueEditText.OnSendCmdListener() {

        @Override
        public void onSendCmdListener(View v, LightColor color) {
            wEditText.setColor(color.getWw());
            nEditText.setColor(color.getNw());
            lightColor.setNw(color.getNw());
            lightColor.setWw(color.getWw());
            wEditText.setSelection(wEditText.getText()
                    .length());
            nEditText.setSelection(nEditText.getText()
                    .length());

            // Needs the colour view to be laid out already, since a zero width or height cannot be
            // used for scaling.
            if (colorBitmap == null) {

                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.colourct1);
                colorBitmap = Bitmap.createScaledBitmap(bitmap, colorView.getWidth(),
                        colorView.getHeight(), true);
                // At the drawable's own size the scaling returns the source itself, which is kept.
                if (colorBitmap != bitmap)
                    bitmap.recycle();
            }

            // position on the color strip that matches the neutral white value
            int w = (int) ((float) color.getNw() / 255.0f * colorView.getWidth());

            // Nonzero positions are pulled back by one so that nw 255 stays inside the bitmap:
            // with width 400 it gives 400, which is read as pixel 399.
            if (w > 0) {

                w = w - 1;
            }

            // Samples row 10, so the colour view must be more than 10 pixels tall.
            int pix = colorBitmap.getPixel(w, 10);

            valueEditText.setColor(pix);

            Manager
                    .getInstance(context)
                    .setColorCT1(zoneIndex, lightColor, ip);
        }
    };

    /**
     * Touching either value editor hides the strip thumb; returning false lets the edit text still
     * take the touch.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (v.getId()) {

                case R.id.ct1ValueEdit_nw:
                case R.id.ct1ValueEdit_ww:

                    colorView.dismissThumb();
                    break;
            }
            return false;
        }
    };
}
