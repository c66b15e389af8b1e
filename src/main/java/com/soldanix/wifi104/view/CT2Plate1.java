/*
 * Builds the CT2 control panel for one zone: a colour bar (ColorView), a brightness SeekBar and a
 * CT2ValueEditText with ww, nw and cw fields. getContentView creates an instance and returns only
 * its inflated view; the instance stays reachable through the listeners it registers. Thumb moves,
 * colour picks, brightness changes and value edits each update a shared LightColor and send it
 * through Manager.setColorCT2 for zoneIndex and ip. Most of them also write back into the Zone at
 * zoneIndex[0] of the application's zone list. zoneStatus runs after colour and brightness changes
 * to turn off the main switch and refresh the zone list.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import java.math.BigDecimal;
import java.util.List;

public class CT2Plate1 implements SeekBar.OnSeekBarChangeListener, OnColorChangedListener, ColorView.OnProgressChangedListener, TextWatcher {

    /**
     * Id of the value field touched last, or -1 before any touch; afterTextChanged acts only once
     * it is set.
     */
    public int selectTxtId = -1;
    private int[] zoneIndex;
    private String ip;
    SeekBar brightBar;
    private View contentView;
    private ColorView colorView;
    private TextView brightText;
    private CT2ValueEditText valueEditText;
    private ColorEditText wEditText, nEditText, cEditText;
    private Wifi104Application application;
    private List<Zone> zones;
    private List<Zone> tempZones;
    private Zone zone;
    private Context context;
    /**
     * One command object is reused, and each handler overwrites only some of its fields, so unset
     * values keep whatever an earlier handler left.
     */
    private LightColor lightColor;
    /**
     * While true, the next brightness change is not sent; that first change clears the flag.
     */
    private boolean isFistCome;
    private ToggleButton groupBtn;
    private ToggleButton mainSwitch;
    private ZonesAdapter zonesAdapter;
    /**
     * Lazily scaled copy of the colour drawable, sampled to turn an nw value into a colour.
     */
    private Bitmap colorBitmap;
    private int width;

    private CT2Plate1(Context context, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter, ToggleButton groupBtn,
                      ToggleButton mainSwitch, List<Zone> tempZones, boolean isFistCome) {
        this.context = context;
        this.zoneIndex = zoneIndex;
        this.ip = ip;
        this.zonesAdapter = zonesAdapter;
        this.groupBtn = groupBtn;
        this.mainSwitch = mainSwitch;
        this.tempZones = tempZones;
        this.isFistCome = isFistCome;
        lightColor = new LightColor();
        contentView = LayoutInflater.from(context).inflate(R.layout.ct2_plate, null);
        colorView = (ColorView) contentView.findViewById(R.id.ct2_colorView);
        colorView.setColorImg(R.drawable.colournewct2);
        colorView.setOnColorChangedListener(this);
        colorView.setOnProgressChangedListener(this);
        application = ((Wifi104Application) context.getApplicationContext());
        zones = application.getLightData().getZones();
        // zoneIndex must be non-empty and a valid index into zones; only its first element selects
        // the zone shown.
        zone = zones.get(zoneIndex[0]);
        Point point = zone.getPoint();
        // A saved thumb point restores the position; otherwise the view is told that this is its
        // first showing.
        if (point != null)
            colorView.setThumbPosition(point);
        else
            colorView.setIsFirst(true);

        valueEditText = (CT2ValueEditText) contentView.findViewById(R.id.ct2_valueEdit);
        valueEditText.setZoneIndex(zoneIndex);
        valueEditText.setIP(ip);
        wEditText = (ColorEditText) valueEditText.findViewById(R.id.ct2ValueEdit_ww);
        nEditText = (ColorEditText) valueEditText.findViewById(R.id.ct2ValueEdit_nw);
        cEditText = (ColorEditText) valueEditText.findViewById(R.id.ct2ValueEdit_cw);
        wEditText.setOnTouchListener(onTouchListener);
        nEditText.setOnTouchListener(onTouchListener);
        cEditText.setOnTouchListener(onTouchListener);
        brightText = (TextView) contentView.findViewById(R.id.ct2_barText);
        brightBar = (SeekBar) contentView.findViewById(R.id.ct2_bar);
        int progress = zone.getProgress();
        // Progress and colour both at 0 mark a zone that was never set, which starts at brightness
        // 255 and warm white 255.
        if (progress == 0 && zone.getColor() == 0)
            progress = 255;
        int wwValue = zone.getWw();
        if (wwValue == 0 && zone.getColor() == 0)
            wwValue = 255;
        int nwValue = zone.getNw();
        int cwValue = zone.getCw();
        brightText.setText(UtilBright.convert100(progress) + "%");
        valueEditText.setWW(wwValue);
        valueEditText.setNW(nwValue);
        valueEditText.setCW(cwValue);
        valueEditText.initAlpha(progress);
        valueEditText.setColor(zone.getColor());
        lightColor.setNw(valueEditText.getNW());
        lightColor.setWw(valueEditText.getWW());
        lightColor.setCw(0);
        lightColor.setBright(progress);
        // Progress is set before the listener is attached, so restoring it sends no command.
        brightBar.setProgress(progress);
        brightBar.setOnSeekBarChangeListener(this);
        // Opaque yellow is the fallback colour on a first visit or when the zone has no stored
        // colour.
        if (!isFistCome) {
            if (zone.getColor() != 0)
                valueEditText.setColor(zone.getColor());
            else
                valueEditText.setColor(0xFFFFFF00);
        } else {
            valueEditText.setColor(0xFFFFFF00);
        }
        valueEditText.setOnSendCmdListener(onSendCmdListener);
    }

    public static View getContentView(Context context, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter, ToggleButton groupBtn,
                                      ToggleButton mainSwitch, List<Zone> tempZones, boolean isFistCome) {
        return new CT2Plate1(context, zoneIndex, ip, zonesAdapter, groupBtn, mainSwitch, tempZones, isFistCome)
                .contentView;
    }

    /**
     * Records which field was touched and hides the colour thumb. Returning false lets the field
     * still receive the touch.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.ct2ValueEdit_cw:
                    selectTxtId = R.id.ct2ValueEdit_cw;
                    colorView.dismissThumb();
                    break;
                case R.id.ct2ValueEdit_nw:
                    selectTxtId = R.id.ct2ValueEdit_nw;
                    colorView.dismissThumb();
                    break;
                case R.id.ct2ValueEdit_ww:
                    selectTxtId = R.id.ct2ValueEdit_ww;
                    colorView.dismissThumb();
                    break;
            }
            return false;
        }
    };

    private CT2ValueEditText.OnSendCmdListener onSendCmdListener = new CT2ValueEditText.OnSendCmdListener() {

        @Override
        public void onSendCmdListener(View v, LightColor values) {
            // Replaces the sent ww and nw with the field texts; an empty or non-numeric field
            // makes parseInt throw.
            String nw = nEditText.getText().toString();
            String ww = wEditText.getText().toString();
            values.setNw(Integer.parseInt(nw));
            values.setWw(Integer.parseInt(ww));
            // Scaled once to the colour view's size, so the view must already be laid out. At the
            // drawable's own size the scaling returns the source itself, which is then kept.
            if (colorBitmap == null) {
                Bitmap src_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.colourct2);
                colorBitmap = Bitmap.createScaledBitmap(src_bitmap, colorView.getWidth(), colorView.getHeight(), true);
                if (colorBitmap != src_bitmap)
                    src_bitmap.recycle();
            }
            // nw maps linearly across the view width, and stepping back one pixel keeps nw 255
            // inside the bitmap: width 600 gives x 600 and samples column 599. Sampling row 10
            // needs the view to be more than 10 pixels tall.
            int x = (int) ((values.getNw() / 255.0f) * colorView.getWidth());
            int x_1 = x > 0 ? x - 1 : x;
            int y = 10;
            int color = colorBitmap.getPixel(x_1, y);
            valueEditText.setColor(color);
            Manager.getInstance(context).setColorCT2(zoneIndex, values, ip);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Brightness is clamped to at least 3 for the label, the background, the command and the
        // stored zone.
        if (progress < 3) progress = 3;
        brightText.setText(UtilBright.convert100(progress) + "%");
        valueEditText.setAlpha(progress);
        lightColor.setBright(progress);
        if (!isFistCome)
            Manager.getInstance(contentView.getContext()).setColorCT2(zoneIndex, lightColor, ip);
        zone.setProgress(progress);
        isFistCome = false;
        zoneStatus();
    }

    private void zoneStatus() {
        // Turning off the main switch also empties tempZones.
        if (mainSwitch.isChecked()) {
            tempZones.clear();
            mainSwitch.setChecked(false);
        }
        // For zone index 0, status 1 or 4 becomes 4 and status 3 or 0 becomes 0; other statuses
        // are left alone.
        if (zone.getIndex() == 0) {
            if (zone.getStatus() == 1 || zone.getStatus() == 4) {
                zone.setStatus(4);
            } else if (zone.getStatus() == 3 || zone.getStatus() == 0) {
                zone.setStatus(0);
            }
        }
        // A status of 4 refreshes the list and is then stepped through 3 to 0, so this zone ends
        // with 0.
        if (zone.getStatus() == 4) {
            zonesAdapter.notifyDataSetChanged();
            zone.setStatus(3);
            zone.setStatus(0);
        }
        // Clears status 4 on every zone, so no zone keeps it after the call; the list is refreshed
        // once per zone.
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).getStatus() == 4) {
                zones.get(i).setStatus(0);
            }
            zonesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sends lightColor with its current ww, nw and cw and the clamped brightness, then stores the
     * thumb point, the colour and the field values in the zone, with cw 0.
     */
    @Override
    public void onColorChanged(View v, int color) {
        valueEditText.setColor(color);
        int progress = brightBar.getProgress();
        if (progress < 3) progress = 3;
        lightColor.setBright(progress);
        Manager.getInstance(context).setColorCT2(zoneIndex, lightColor, ip);
        zone.setPoint(colorView.getThumbPosition());
        zone.setColor(color);
        zone.setWw(Integer.parseInt(wEditText.getText().toString().trim()));
        zone.setNw(Integer.parseInt(nEditText.getText().toString().trim()));
        zone.setCw(0);
        zoneStatus();
        groupBtn.setTextColor(context.getResources().getColor(R.color.white));
        groupBtn.setBackgroundResource(R.drawable.group_big_on);
        // 清除保存的模式
        SharedPreferences modePreferences = context.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = modePreferences.edit();
        // Putting null removes the key and commit writes synchronously, so the saved mode is gone
        // before the method returns.
        editor.putString("MODE_SELECT", null).commit();
    }

    /**
     * progress is scaled by 0.01 into the fraction width_height, which selects cw, while x, the
     * thumb position in pixels, selects nw and ww.
     */
    @Override
    public void onProgressChanged(int progress, int x) {
        width = colorView.getWidth();
        float width_height = (float) (progress * 0.01);
        int nwValue_j = 0, currentId = -1;
        // Each later block overrides currentId once its lower threshold is passed, so the last
        // band reached wins: 0.30 ends at 10.
        if (width_height < 0.055) {
            currentId = 1;

        } else if (width_height == 0.055) {

            currentId = 2;

        } else if (width_height > 0.055) {

            currentId = 3;

        }
        if (width_height > 0.055) {
            if (width_height < 0.195) {

                currentId = 4;

            } else if (width_height == 0.195) {

                currentId = 5;

            } else {

                currentId = 6;

            }
        }
        if (width_height >= 0.195) {
            if (width_height < 0.25) {

                currentId = 7;

            } else if (width_height == 0.25) {

                currentId = 8;

            } else {

                currentId = 9;

            }
        }
        if (width_height >= 0.25) {
            if (width_height < 0.495) {

                currentId = 10;

            } else if (width_height == 0.495) {

                currentId = 11;

            } else {

                currentId = 12;

            }
        }

        if (width_height >= 0.495) {
            if (width_height < 0.53) {

                currentId = 13;

            } else if (width_height == 0.53) {

                currentId = 14;

            } else {

                currentId = 15;

            }
        }
        // cw stays 0 below 0.53, rises linearly from 0.53 to 0.725 and is 255 from there on: 0.60
        // gives 0.07 * 255 / 0.195, about 91.
        int cw = 0, nw = 0;
        if (width_height >= 0.53) {
            if (width_height < 0.725) {
                cw = (int) ((width_height - 0.53) * (255 / 0.195));
            }
        }
        if (width_height >= 0.725) {
            if (width_height <= 0.75) {
                cw = 255;
            }
        }
        if (width_height >= 0.75) {
            if (width_height < 0.955) {
                cw = 255;
            }
        }
        if (width_height >= 0.955) {
            cw = 255;
        }

        float nw_front = width / 255.0f;
        float nw_float = x / nw_front;
        BigDecimal bigDecimal = new BigDecimal(nw_float);
        int nowProgress_nw = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

        int nwValue_sum = 255;
        //颜色过渡比例尺
        int widthjl = (int) (width * 0.0044);
        int widthhj = (int) (width * 0.995);
        if (x >= widthjl) {
            if (x > widthhj) {
                nwValue_j = 255;
            } else {
                float width_height_cut = (float) x / (float) width;
                BigDecimal bigDecimal_cl = new BigDecimal(nwValue_sum * width_height_cut);
                nwValue_j = bigDecimal_cl.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            }
        }

        // Warm white is the complement, so ww and nw always sum to 255: nw 128 leaves ww 127.
        int wwValue_j = 255 - nwValue_j;


        lightColor.setWw(wwValue_j);
        lightColor.setNw(nwValue_j);
        lightColor.setCw(cw);
        System.out.println("hhhhhh" + lightColor.getWw() + "&" + lightColor.getNw());
        // Only the fields' colours change here, not their text.
        wEditText.setColor(wwValue_j);
        nEditText.setColor(nwValue_j);
        Manager.getInstance(context).setColorCT2(zoneIndex, lightColor, ip);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs only after a field has been touched. Editing ww sets nw to 255 - ww, and editing nw
        // sets ww to 255 - nw, each with cw 0; the typed value itself is not copied into
        // lightColor here. The cw case only hides the thumb again.
        if (selectTxtId != -1) {
            String nw = nEditText.getText().toString();
            String ww = wEditText.getText().toString();
            int nwValue = 0;
            switch (selectTxtId) {
                case R.id.ct2ValueEdit_ww:
                    nwValue = 255 - Integer.parseInt(ww);
                    lightColor.setNw(nwValue);
                    lightColor.setCw(0);
                    wEditText.setColor(Integer.parseInt(s.toString()));
                    nEditText.setColor(nwValue);
                    break;
                case R.id.ct2ValueEdit_nw:
                    nwValue = 255 - Integer.parseInt(nw);
                    lightColor.setWw(nwValue);
                    lightColor.setCw(0);
                    wEditText.setColor(nwValue);
                    nEditText.setColor(Integer.parseInt(s.toString()));
                    break;
                case R.id.ct2ValueEdit_cw:
                    selectTxtId = R.id.ct2ValueEdit_cw;
                    colorView.dismissThumb();
                    break;
            }
        }
        Log.i("", "");
    }

}
