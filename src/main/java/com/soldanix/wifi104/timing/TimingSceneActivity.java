/*
 * Lets the user pick one of eight scenes for a timing and returns its index and name. onCreate
 * labels the rows from the SCENE_CACHE preferences, then restores the incoming SELECTED_SCENE_POSI
 * by clicking the matching row. That click runs onViewClicked, which ticks the row and records
 * sceneIndex and sceneName. The back button ends the activity and returns those two values only
 * when a scene has been chosen.
 */
package com.soldanix.wifi104.timing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldanix.wifi104.R;
import com.soldanix.wifi104.util.Constant;

public class TimingSceneActivity extends Activity {

    Button back;
    TextView tv1;
    LinearLayout selectTypeDim;
    TextView tv2;
    LinearLayout selectTypeCt1;
    TextView tv3;
    LinearLayout selectTypeCt2;
    TextView tv4;
    LinearLayout selectTypeRgb;
    LinearLayout ivTypeDim;
    LinearLayout ivTypeCt1;
    LinearLayout ivTypeCt2;
    LinearLayout ivTypeRgb;
    TextView tv5;
    LinearLayout ivTypeRgb5;
    LinearLayout selectTypeRgb5;
    TextView tv6;
    LinearLayout ivTypeRgb6;
    LinearLayout selectTypeRgb6;
    TextView tv7;
    LinearLayout ivTypeRgb7;
    LinearLayout selectTypeRgb7;
    TextView tv8;
    LinearLayout ivTypeRgb8;
    LinearLayout selectTypeRgb8;

    /**
     * -1 means no scene is chosen; 0 to 7 is the row index, matching the positions
     * TimingListAdapter maps to scene names.
     */
    private int sceneIndex = -1;
    /**
     * Holds the label text of the chosen row, taken when that row is clicked.
     */
    private String sceneName;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_scene);
        ButterKnife.inject(this);
        preferences = getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE);
        // The row labels must be filled before the restore clicks below, because onViewClicked
        // copies the label text into sceneName.
        tv1.setText(preferences.getString(Constant.SCENE_NAME1, "Scene1"));
        tv2.setText(preferences.getString(Constant.SCENE_NAME2, "Scene2"));
        tv3.setText(preferences.getString(Constant.SCENE_NAME3, "Scene3"));
        tv4.setText(preferences.getString(Constant.SCENE_NAME4, "Scene4"));
        tv5.setText(preferences.getString(Constant.SCENE_NAME5, "Scene5"));
        tv6.setText(preferences.getString(Constant.SCENE_NAME6, "Scene6"));
        tv7.setText(preferences.getString(Constant.SCENE_NAME7, "Scene7"));
        tv8.setText(preferences.getString(Constant.SCENE_NAME8, "Scene8"));
        sceneIndex = getIntent().getIntExtra(Constant.SELECTED_SCENE_POSI, -1);
        // performClick runs the listener the injector attached, so restoring goes through the same
        // path as a user tap. An extra that is missing or outside 0 to 7 leaves nothing ticked and
        // sceneIndex at that value.
        switch (sceneIndex) {
            case 0:
                selectTypeDim.performClick();
                break;
            case 1:
                selectTypeCt1.performClick();
                break;
            case 2:
                selectTypeCt2.performClick();
                break;
            case 3:
                selectTypeRgb.performClick();
                break;
            case 4:
                selectTypeRgb5.performClick();
                break;
            case 5:
                selectTypeRgb6.performClick();
                break;
            case 6:
                selectTypeRgb7.performClick();
                break;
            case 7:
                selectTypeRgb8.performClick();
                break;
        }
        // Replaces the injector's listener on the same button, so back clicks end here rather than
        // in onViewClicked.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no choice made, no result is set and the caller gets the default canceled
                // result.
                if (sceneIndex != -1) {
                    setResult(Constant.TimingSceneResultOk, new Intent().putExtra(Constant.SELECTED_SCENE_POSI, sceneIndex).putExtra(Constant.SELECTED_SCENE_NAME, sceneName));
                }
                finish();
            }
        });
    }

    /**
     * All eight ticks are cleared first, so at most one row shows tick_on. Each case sets the
     * row's index and label. An id that is not one of the eight rows leaves every tick off, while
     * sceneIndex and sceneName keep their old values. Example: tapping select_type_ct2 sets
     * sceneIndex to 2 and sceneName to tv3's text.
     */
    public void onViewClicked(View view) {
        ivTypeDim.setBackgroundResource(R.drawable.tick_off);
        ivTypeCt1.setBackgroundResource(R.drawable.tick_off);
        ivTypeCt2.setBackgroundResource(R.drawable.tick_off);
        ivTypeRgb.setBackgroundResource(R.drawable.tick_off);
        ivTypeRgb5.setBackgroundResource(R.drawable.tick_off);
        ivTypeRgb6.setBackgroundResource(R.drawable.tick_off);
        ivTypeRgb7.setBackgroundResource(R.drawable.tick_off);
        ivTypeRgb8.setBackgroundResource(R.drawable.tick_off);
        switch (view.getId()) {
            case R.id.select_type_dim:
                sceneIndex = 0;
                sceneName = tv1.getText().toString();
                ivTypeDim.setBackgroundResource(R.drawable.tick_on);
                break;
            case R.id.select_type_ct1:
                sceneName = tv2.getText().toString();
                sceneIndex = 1;
                ivTypeCt1.setBackgroundResource(R.drawable.tick_on);
                break;
            case R.id.select_type_ct2:
                sceneName = tv3.getText().toString();
                sceneIndex = 2;
                ivTypeCt2.setBackgroundResource(R.drawable.tick_on);
                break;
            case R.id.select_type_rgb:
                sceneName = tv4.getText().toString();
                sceneIndex = 3;
                ivTypeRgb.setBackgroundResource(R.drawable.tick_on);
                break;
            case R.id.select_type_rgb5:
                sceneIndex = 4;
                sceneName = tv5.getText().toString();
                ivTypeRgb5.setBackgroundResource(R.drawable.tick_on);
                break;
            case R.id.select_type_rgb6:
                sceneName = tv6.getText().toString();
                sceneIndex = 5;
                ivTypeRgb6.setBackgroundResource(R.drawable.tick_on);
                break;
            case R.id.select_type_rgb7:
                sceneName = tv7.getText().toString();
                sceneIndex = 6;
                ivTypeRgb7.setBackgroundResource(R.drawable.tick_on);
                break;
            case R.id.select_type_rgb8:
                sceneName = tv8.getText().toString();
                sceneIndex = 7;
                ivTypeRgb8.setBackgroundResource(R.drawable.tick_on);
                break;
        }
    }
}
