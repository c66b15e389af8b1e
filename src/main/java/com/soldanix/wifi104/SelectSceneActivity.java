/*
 * Lets the user pick one of eight scene slots and saves the chosen scene for the device at the ip
 * passed in. onCreate inflates the layout, binds the views through ButterKnife, and labels each
 * row with its stored name or "SceneN". Tapping a row shows only that row's marker and records its
 * 0-based index in sceneIndex. The OK handler reads that index and calls Manager.saveScene only
 * when a row has been chosen. Cancel simply closes.
 */
package com.soldanix.wifi104;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.util.Constant;

public class SelectSceneActivity extends Activity {

    /**
     * Extra key under which the caller must put the device address.
     */
    public static final String IP = "ip";
    /**
     * The bound fields are null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.tv1)
    TextView tv1;
    @InjectView(R.id.select_type_dim)
    RelativeLayout selectTypeDim;
    @InjectView(R.id.tv2)
    TextView tv2;
    @InjectView(R.id.select_type_ct1)
    RelativeLayout selectTypeCt1;
    @InjectView(R.id.tv3)
    TextView tv3;
    @InjectView(R.id.select_type_ct2)
    RelativeLayout selectTypeCt2;
    @InjectView(R.id.tv4)
    TextView tv4;
    @InjectView(R.id.select_type_rgb)
    RelativeLayout selectTypeRgb;
    @InjectView(R.id.wifipwd_cancel)
    LinearLayout wifipwdCancel;
    @InjectView(R.id.wifipwd_ok)
    LinearLayout wifipwdOk;
    @InjectView(R.id.scene_1_seleted)
    LinearLayout scene1Seleted;
    @InjectView(R.id.scene_2_seleted)
    LinearLayout scene2Seleted;
    @InjectView(R.id.scene_3_seleted)
    LinearLayout scene3Seleted;
    @InjectView(R.id.scene_4_seleted)
    LinearLayout scene4Seleted;
    @InjectView(R.id.tv5)
    TextView tv5;
    @InjectView(R.id.scene_5_seleted)
    LinearLayout scene5Seleted;
    @InjectView(R.id.select_type_rgb5)
    RelativeLayout selectTypeRgb5;
    @InjectView(R.id.tv6)
    TextView tv6;
    @InjectView(R.id.scene_6_seleted)
    LinearLayout scene6Seleted;
    @InjectView(R.id.select_type_rgb6)
    RelativeLayout selectTypeRgb6;
    @InjectView(R.id.tv7)
    TextView tv7;
    @InjectView(R.id.scene_7_seleted)
    LinearLayout scene7Seleted;
    @InjectView(R.id.select_type_rgb7)
    RelativeLayout selectTypeRgb7;
    @InjectView(R.id.tv8)
    TextView tv8;
    @InjectView(R.id.scene_8_seleted)
    LinearLayout scene8Seleted;
    @InjectView(R.id.select_type_rgb8)
    RelativeLayout selectTypeRgb8;
    private String ip;
    /**
     * -1 means no row has been tapped yet. Otherwise it holds 0 to 7, taken from the row mapping
     * in onViewClicked.
     */
    private int sceneIndex = -1;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene);
        // Must follow setContentView, because the injector looks the ids up in the inflated layout
        // and fails if they are missing.
        ButterKnife.inject(this);
        preferences = getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE);
        Intent intent = getIntent();
        ip = intent.getStringExtra(IP);
        // A key with no stored value falls back to a default label, so an unnamed first slot shows
        // "Scene1".
        tv1.setText(preferences.getString(Constant.SCENE_NAME1, "Scene1"));
        tv2.setText(preferences.getString(Constant.SCENE_NAME2, "Scene2"));
        tv3.setText(preferences.getString(Constant.SCENE_NAME3, "Scene3"));
        tv4.setText(preferences.getString(Constant.SCENE_NAME4, "Scene4"));
        tv5.setText(preferences.getString(Constant.SCENE_NAME5, "Scene5"));
        tv6.setText(preferences.getString(Constant.SCENE_NAME6, "Scene6"));
        tv7.setText(preferences.getString(Constant.SCENE_NAME7, "Scene7"));
        tv8.setText(preferences.getString(Constant.SCENE_NAME8, "Scene8"));


        // The injector attaches no handler to Cancel or OK, so both are wired here with
        // findViewById.
        findViewById(R.id.wifipwd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.wifipwd_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no row was tapped, OK closes the screen without saving anything.
                if (sceneIndex != -1)
                    Manager.getInstance(SelectSceneActivity.this).saveScene(sceneIndex, ip);
                finish();
            }
        });
    }

    /**
     * Only these eight row ids receive a listener from the injector that routes to this method.
     */
    @OnClick({R.id.select_type_ct1, R.id.select_type_ct2, R.id.select_type_dim, R.id.select_type_rgb, R.id
            .select_type_rgb5, R.id.select_type_rgb6, R.id.select_type_rgb7, R.id.select_type_rgb8})
    public void onViewClicked(View view) {
        // Hiding all eight markers first guarantees that at most one stays visible after the
        // switch.
        scene1Seleted.setVisibility(View.GONE);
        scene2Seleted.setVisibility(View.GONE);
        scene3Seleted.setVisibility(View.GONE);
        scene4Seleted.setVisibility(View.GONE);
        scene5Seleted.setVisibility(View.GONE);
        scene6Seleted.setVisibility(View.GONE);
        scene7Seleted.setVisibility(View.GONE);
        scene8Seleted.setVisibility(View.GONE);
        // Each id maps to a 0-based index and to the marker one position higher. select_type_dim
        // gives 0 and scene1Seleted, select_type_ct1 gives 1 and scene2Seleted, and
        // select_type_rgb8 gives 7 and scene8Seleted.
        switch (view.getId()) {
            case R.id.select_type_ct1: {
                sceneIndex = 1;
                scene2Seleted.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.select_type_ct2: {
                sceneIndex = 2;
                scene3Seleted.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.select_type_dim: {
                sceneIndex = 0;
                scene1Seleted.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.select_type_rgb: {
                sceneIndex = 3;
                scene4Seleted.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.select_type_rgb5: {
                sceneIndex = 4;
                scene5Seleted.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.select_type_rgb6: {
                sceneIndex = 5;
                scene6Seleted.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.select_type_rgb7: {
                sceneIndex = 6;
                scene7Seleted.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.select_type_rgb8: {
                sceneIndex = 7;
                scene8Seleted.setVisibility(View.VISIBLE);

                break;
            }

            // Any other id leaves every marker hidden and leaves sceneIndex unchanged.
            default:
                break;
        }
    }

}
