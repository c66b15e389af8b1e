/*
 * Lets the user choose which preset styles or custom DIY entries of the RGB or RGBW light data
 * take part in a loop. onCreate picks one of four lists from the application's light data using
 * the isDef and isRgb extras, which both default to true, and binds that list to a grid. Entries
 * that already loop are then replayed through the tap listener. A tap only passes its position to
 * the adapter. OK counts the entries whose flag is set and needs at least two, copies each flag
 * into loop state and preferences, and returns the whole list under MODE_SET; cancel closes
 * without a result, so the caller sees RESULT_CANCELED.
 */
package com.soldanix.wifi104;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.bean.LightDIY;
import com.soldanix.bean.LightStyle;
import com.soldanix.wifi104.adapter.ModeSetCusAdapter;
import com.soldanix.wifi104.adapter.ModeSetDefAdapter;
import com.soldanix.wifi104.util.Constant;

import java.io.Serializable;
import java.util.List;

public class ModeSetActivity extends BaseActivity {
	/**
	 * Chooses between the preset-style list (true) and the DIY list (false) for the whole life of
	 * the screen; both listeners branch on it.
	 */
	private boolean isDef;
	/**
	 * Selects the RGB or RGBW variant of the chosen list and the preference key prefix used on OK.
	 */
	private boolean isRgb;
	private ModeSetDefAdapter defAdapter;
	private ModeSetCusAdapter cusAdapter;
	private GridView gridView;
	
	public final static String MODE_ISDEF = "mode_is_def";
	public final static String MODE_ISRGB = "mode_is_rgb";
	public final static String MODE_SET  = "mode_set";
	private Wifi104Application app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_set);
		
		Intent intent = getIntent();
		isDef = intent.getBooleanExtra(MODE_ISDEF, true);
		isRgb = intent.getBooleanExtra(MODE_ISRGB, true);
		
		gridView  = (GridView) findViewById(R.id.mode_set_grid);
		// The listener is a field initialised at construction, so it is non-null here. It must be
		// set before the performItemClick replays below, or those calls reach no listener.
		gridView.setOnItemClickListener(itemClickListener);
		
		app = (Wifi104Application) this.getApplicationContext();
		
		
		if(isDef){
			if(isRgb){
				lightStyles = app.getLightData().getRgbStyles();
			}else{
				lightStyles = app.getLightData().getRgbwStyles();
			}
			defAdapter = new ModeSetDefAdapter(this, lightStyles,isRgb);
			gridView.setAdapter(defAdapter);
			// Each entry already marked as looping is passed to itemClickListener as if it were
			// tapped; the null view is harmless because the listener uses only the position.
			for(int i = 0 ;i<lightStyles.size();i++) {
				if(lightStyles.get(i).isLoop()) {
					gridView.performItemClick(null, i, 0);
				}
			}
		}else{
			if(isRgb){
				lightDIYs = app.getLightData().getRgbDiys();
			}else{
				lightDIYs = app.getLightData().getRgbwDiys();
			}
			cusAdapter = new ModeSetCusAdapter(this, lightDIYs,isRgb);
			gridView.setAdapter(cusAdapter);
			for(int i = 0 ;i<lightDIYs.size();i++) {
				if(lightDIYs.get(i).isLoop()) {
					gridView.performItemClick(null, i, 0);
				}
			}
		}
		findViewById(R.id.mode_set_cancel).setOnClickListener(clickListener);
		findViewById(R.id.mode_set_ok).setOnClickListener(clickListener);
	}
	
	/**
	 * Only the list matching isDef is loaded and the other stays null; every later access sits
	 * inside the same isDef branch.
	 */
	private List<LightDIY> lightDIYs;
	private List<LightStyle> lightStyles;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Selection state lives in the adapter, and notifyDataSetInvalidated makes the grid
			// rebuild its cells to show it.
			if(isDef){
				defAdapter.setSelectedPosition(position);
				defAdapter.notifyDataSetInvalidated();
			} else {
				cusAdapter.setSelectedPosition(position);
				cusAdapter.notifyDataSetInvalidated();
			}
			
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mode_set_cancel:
				finish();
				break;
			case R.id.mode_set_ok:
				Intent intent = new Intent();
				if(isDef){
					// Each index i is written with its flag under "rgbStyle_i" or "rgbwStyle_i".
					SharedPreferences sp = getSharedPreferences(Constant.LOOP_STATUS, MODE_PRIVATE);
					int count = 0;
					// Example: five styles flagged at indexes 0 and 3 give count 2, which passes
					// the check below.
					for (int i = 0; i < lightStyles.size(); i++) {
						if(lightStyles.get(i).isFlag()){
							count++;
						}
					}
					// At least two entries must be flagged, or the screen stays open with no
					// result, and the loop flags and preferences stay as they were.
					if(count < 2){
						return;
					}
					// Continuing the example, loop becomes true for 0 and 3 and false for 1, 2 and
					// 4, and five keys are written, each with its own edit and synchronous commit.
					for (int i = 0; i < lightStyles.size(); i++) {
						if(lightStyles.get(i).isFlag()){
							lightStyles.get(i).setLoop(true);
						}else{
							lightStyles.get(i).setLoop(false);	
						}
						if (isRgb) {
							sp.edit().putBoolean("rgbStyle_"+i, lightStyles.get(i).isFlag()).commit();
						}else {
							sp.edit().putBoolean("rgbwStyle_"+i, lightStyles.get(i).isFlag()).commit();
						}
					}
					// The cast needs the list's runtime class to be Serializable; the caller
					// receives the entries with their updated loop flags.
					intent.putExtra(MODE_SET, (Serializable)lightStyles);
				} else {
					// Custom entries are written under "rgbDiy_i" / "rgbwDiy_i", where
					// SharedPreferencesData reads them.
					SharedPreferences sp = getSharedPreferences(Constant.LOOP_STATUS, MODE_PRIVATE);
					
					int count = 0;
					for (int i = 0; i < lightDIYs.size(); i++) {
						if(lightDIYs.get(i).isFlag()){
							count++;
						}
					}
					if(count < 2){
						return;
					}
					// Same rule as the preset branch: loop state mirrors each flag, then the flag
					// is committed under the DIY key for its index.
					for (int i = 0; i < lightDIYs.size(); i++) {
						if(lightDIYs.get(i).isFlag()){
							lightDIYs.get(i).setLoop(true);
						}else{
							lightDIYs.get(i).setLoop(false);	
						}
						if (isRgb) {
							sp.edit().putBoolean("rgbDiy_"+i, lightDIYs.get(i).isFlag()).commit();
						}else {
							sp.edit().putBoolean("rgbwDiy_"+i, lightDIYs.get(i).isFlag()).commit();
						}
					}
					intent.putExtra(MODE_SET, (Serializable)lightDIYs);
				}
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
}
