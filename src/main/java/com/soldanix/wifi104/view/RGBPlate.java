/*
 * Builds the colour-wheel page for the zones in zoneIndex and hands back only its inflated view,
 * while the listeners it registers keep the object reachable. The constructor seeds the wheel
 * thumb, the typed fields, the preview and the brightness bar from the zone at zoneIndex[0]. A
 * wheel pick or a bar move updates that zone and a LightColor and sends them with
 * Manager.setColorRGB. zoneStatus then turns the main switch off and resets zones in status 4.
 * Touching a typed field hides the wheel thumb, and a finger on the wheel hides the mode button.
 */
package com.soldanix.wifi104.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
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

import java.util.List;

/**
 * 彩色的色盘
 */
public class RGBPlate implements SeekBar.OnSeekBarChangeListener,OnColorChangedListener,OnFingerChangedListener{
	private RGBValueEditText valueEditText;
	private ColorView colorView;
	private TextView brightText;
	SeekBar brightBar;
    private ImageButton btMode;
	
	private Context context;
	private List<Zone> zones;
	private Zone zone;
	private Wifi104Application application;
	private LightColor lightColor;
	private int[] zoneIndex;
	private ColorEditText rEditText,gEditText,bEditText;
	private String ip;
	/**
	 * May be null; the mode button then does nothing.
	 */
	MyModeClickListener myModeClickListener;
	private ZonesAdapter zonesAdapter;
	private ToggleButton groupBtn;
	private ToggleButton mainSwitch;
	/**
	 * Emptied when a colour or brightness change turns the main switch off.
	 */
	private List<Zone> tempZones;
	
	/**
	 * While true, the next bar change is stored but not sent; onProgressChanged clears it.
	 */
	private boolean isFistCome;
	
	private View contentView;
	public static View getContentView(Context context,MyModeClickListener myModeClickListener,int[] zoneIndex,String ip,ZonesAdapter zonesAdapter,ToggleButton groupBtn,ToggleButton mainSwitch,List<Zone> tempZones,boolean isFistCome){
		return new RGBPlate(context, myModeClickListener, zoneIndex, ip,zonesAdapter,groupBtn,mainSwitch,tempZones,isFistCome).contentView;
	}
	
	private RGBPlate(Context context,MyModeClickListener myModeClickListener,int[] zoneIndex,String ip,ZonesAdapter zonesAdapter,ToggleButton groupBtn,ToggleButton mainSwitch,List<Zone> tempZones,boolean isFistCome){
		this.context = context;
		this.myModeClickListener = myModeClickListener;
		this.zoneIndex = zoneIndex;
		this.ip = ip;
		this.zonesAdapter = zonesAdapter;
		this.groupBtn = groupBtn;
		this.mainSwitch=mainSwitch;
		this.tempZones=tempZones;
		this.isFistCome=isFistCome;
		// Collects the channels and brightness sent from the wheel and the bar; it lives across
		// calls, so a bar move resends the last picked colour.
		lightColor = new LightColor();
		contentView = LayoutInflater.from(context).inflate(R.layout.rgb_plate, null);
		btMode=(ImageButton) contentView.findViewById(R.id.bt_mode);
		valueEditText=(RGBValueEditText) contentView.findViewById(R.id.rgb_valueEdit);
		// The typed fields send on their own, so they need the same zones and address.
		valueEditText.setZoneIndex(zoneIndex);
		valueEditText.setIP(ip);
		valueEditText.setLightColor(lightColor);
		
		brightText = (TextView)contentView.findViewById(R.id.rgb_barText);
		brightBar = (SeekBar)contentView.findViewById(R.id.rgb_bar);
		colorView = (ColorView)contentView.findViewById(R.id.rgb_colorView);
		colorView.setColorImg(R.drawable.color_rgb);
		colorView.setOnColorChangedListener(this);
		colorView.setOnFingerChangedListener(this);
		btMode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (RGBPlate.this.myModeClickListener != null) {
					RGBPlate.this.myModeClickListener.modeClick();
				}
				
			}
		});

		application = (Wifi104Application)context.getApplicationContext();
		zones = application.getLightData().getZones();
		// Element 0 picks the zone whose saved state seeds the page and which receives later
		// changes.
		zone = zones.get(zoneIndex[0]);
		Point point = zone.getPoint();
	
		// A saved thumb position is restored; without one the wheel is flagged as first use.
		if(point != null){
			colorView.setThumbPosition(point);
		}else {
			colorView.setIsFirst(true);
		}
		
		// These ids belong to the layout inflated inside valueEditText.
		rEditText = (ColorEditText)valueEditText.findViewById(R.id.rgbValueEdit_r);
		gEditText = (ColorEditText)valueEditText.findViewById(R.id.rgbValueEdit_g);
		bEditText = (ColorEditText)valueEditText.findViewById(R.id.rgbValueEdit_b);
		
		rEditText.setOnTouchListener(onTouchListener);
		gEditText.setOnTouchListener(onTouchListener);
		bEditText.setOnTouchListener(onTouchListener);
		
		int progress = zone.getProgress();
		// Progress 0 with colour 0 is read as a zone never set and shown at full brightness 255; a
		// zone with a nonzero colour at progress 0 keeps 0.
		if (progress == 0 && zone.getColor() == 0) {
			progress = 255;
		}
		brightText.setText(String.valueOf(UtilBright.convert100(progress)));

		int color = zone.getColor();
		int red = android.graphics.Color.red(color);
		int green = android.graphics.Color.green(color);
		int blue = android.graphics.Color.blue(color);
		rEditText.setColor(red);
		gEditText.setColor(green);
		bEditText.setColor(blue);
		// Seeds the preview alpha with the raw zone progress, which the setAlpha call below
		// replaces with the mapped value.
		valueEditText.initAlpha(zone.getProgress());
		lightColor.setR(red);
		lightColor.setG(green);
		lightColor.setB(blue);
		//第一次进入时设置valueEditText的颜色成白色,不然会是透明色(因为在zone类中color属性默认为0,对应的就是透明色)
		if(!isFistCome){
			valueEditText.setColor(zone.getColor());
		}else {
			valueEditText.setColor(Color.WHITE);
		}
		
		// The mapped alpha and the colour set next decide the final preview: the zone colour when
		// it is nonzero, otherwise white, whatever isFistCome holds.
		valueEditText.setAlpha(progress);
		if (zone.getColor() != 0) {
			valueEditText.setColor(zone.getColor());
		}else{
			valueEditText.setColor(Color.WHITE);
		}
		// The listener is attached after setting progress, so this call sends nothing.
		brightBar.setProgress(progress);
		brightBar.setOnSeekBarChangeListener(this);
	}
	
	
	
	/**触摸数值输入框时隐藏色盘指示点**/

	View.OnTouchListener onTouchListener=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.rgbValueEdit_r:
			case R.id.rgbValueEdit_g:
			case R.id.rgbValueEdit_b:
				colorView.dismissThumb();
				return false;
				
			default:
				break;
			}
			return false;
		}
	};
		
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Values below 3 are raised to 3, so 0 and 1 both send 3 and the preview alpha stays at
		// least 78.
		if(progress<3){
			progress=3;
		}
		brightText.setText(UtilBright.convert100(progress)+"%");
		valueEditText.setAlpha(progress);
		lightColor.setBright(progress);
		if (!isFistCome) {
			// A zone without a colour sends white, so moving the bar on a fresh zone lights it
			// white.
			if (zone.getColor() == 0) {
				lightColor.setR(255);
				lightColor.setG(255);
				lightColor.setB(255);
			}
			Manager.getInstance(context).setColorRGB(zoneIndex, lightColor, ip);
		}
		// Progress is stored even when the send was skipped, so the constructor shows the new
		// value next time.
		zone.setProgress(progress);
		isFistCome = false;
		zoneStatus();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onColorChanged(View objView, int color) {
		valueEditText.setColor(color);
		int r = android.graphics.Color.red(color);
		int g = android.graphics.Color.green(color);
		int b = android.graphics.Color.blue(color);
		// The bar value is clamped the same way as in onProgressChanged.
		int bright = brightBar.getProgress();
		if(bright<3){
			bright=3;
		}

		lightColor.setR(r);
		lightColor.setG(g);
		lightColor.setB(b);
		lightColor.setBright(bright);
		
		// Thumb position and colour are both saved so the constructor can restore them next time.
		zone.setPoint(colorView.getThumbPosition());
		zone.setColor(color);
		
		zoneStatus();
		
        // A wheel pick marks the group button as on.
        groupBtn.setTextColor(context.getResources().getColor(R.color.white));
        groupBtn.setBackgroundResource(R.drawable.group_big_on);

		Manager.getInstance(context).setColorRGB(zoneIndex, lightColor, ip);
        //清除最新模式缓存
        SharedPreferences preferences=context.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
        // Storing null under the key removes it, and commit writes synchronously, so the last
        // chosen mode is forgotten once a colour is picked by hand.
        preferences.edit().putString("MODE_SELECT", null).commit();
	}

    /**
     * 设置灯状态
     */
    private void zoneStatus() {
        // An active main switch is turned off and its zone list emptied when one zone is changed
        // by hand.
        if(mainSwitch.isChecked()) {
            tempZones.clear();
            mainSwitch.setChecked(false);
        }
        // The current zone leaves status 4 first, then the loop resets any other zone in status 4,
        // refreshing the adapter on each pass.
        if(zone.getStatus()==4){
            zone.setStatus(3);
            zone.setStatus(0);
            zonesAdapter.notifyDataSetChanged();
        }
        for (int i=0;i<zones.size();i++) {
            if (zones.get(i).getStatus() == 4) {
                zones.get(i).setStatus(0);
            }
            zonesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFingerDown() {
        // The mode button is hidden while a finger is on the wheel and shown again when it lifts.
        btMode.setVisibility(View.GONE);
    }

    @Override
    public void onFingerUp() {
        btMode.setVisibility(View.VISIBLE);
    }
}
