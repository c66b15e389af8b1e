/*
 * Presents a four-slot scene picker for the device at the ip extra. It shows the selection by
 * swapping row backgrounds instead of toggling markers. The row taps, Cancel and OK all go through
 * onViewClicked, which records the 0-based slot in sceneIndex. OK then calls Manager.saveScene for
 * that slot only if a row was tapped. Row labels come from the SCENE_CACHE preferences, with
 * "SceneN" as the fallback.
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

public class SelectSceneActivity1 extends Activity {

    /**
     * Extra key the caller must use for the device address.
     */
    public static final String IP = "ip";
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
    private String ip;
    /**
     * -1 means no row is chosen yet. A tap sets it to a value from 0 to 3.
     */
    private int sceneIndex = -1;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene1);
        // Has to run after setContentView so the ids can be found. This is also where the six
        // click listeners are attached.
        ButterKnife.inject(this);
        preferences = getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE);
        Intent intent = getIntent();
        ip = intent.getStringExtra(IP);
        // Only four names are read here. The fallback label applies when a key has no stored
        // value.
        tv1.setText(preferences.getString(Constant.SCENE_NAME1, "Scene1"));
        tv2.setText(preferences.getString(Constant.SCENE_NAME2, "Scene2"));
        tv3.setText(preferences.getString(Constant.SCENE_NAME3, "Scene3"));
        tv4.setText(preferences.getString(Constant.SCENE_NAME4, "Scene4"));
    }

    @OnClick({R.id.select_type_ct1, R.id.select_type_ct2, R.id.select_type_dim, R.id.select_type_rgb, R.id
            .wifipwd_cancel, R.id.wifipwd_ok})
    public void onViewClicked(View view) {
        // Each row case assigns all four backgrounds explicitly, so exactly one row shows the
        // selected drawable. For example, select_type_ct1 sets sceneIndex to 1 and highlights only
        // selectTypeCt1. select_type_dim gives 0 and select_type_rgb gives 3.
        switch (view.getId()) {
            case R.id.select_type_ct1: {
                sceneIndex = 1;
                selectTypeDim.setBackgroundResource(R.drawable.popup_change_2off);
                selectTypeCt1.setBackgroundResource(R.drawable.popup_change_2seleted);
                selectTypeCt2.setBackgroundResource(R.drawable.popup_change_2off);
                selectTypeRgb.setBackgroundResource(R.drawable.popup_change_2off);
                break;
            }
            case R.id.select_type_ct2: {
                sceneIndex = 2;
                selectTypeDim.setBackgroundResource(R.drawable.popup_change_2off);
                selectTypeCt1.setBackgroundResource(R.drawable.popup_change_2off);
                selectTypeCt2.setBackgroundResource(R.drawable.popup_change_2seleted);
                selectTypeRgb.setBackgroundResource(R.drawable.popup_change_2off);

                break;
            }
            case R.id.select_type_dim: {
                sceneIndex = 0;
                selectTypeDim.setBackgroundResource(R.drawable.popup_change_2seleted);
                selectTypeCt1.setBackgroundResource(R.drawable.popup_change_2off);
                selectTypeCt2.setBackgroundResource(R.drawable.popup_change_2off);
                selectTypeRgb.setBackgroundResource(R.drawable.popup_change_2off);

                break;
            }
            case R.id.select_type_rgb: {
                sceneIndex = 3;
                selectTypeDim.setBackgroundResource(R.drawable.popup_change_2off);
                selectTypeCt1.setBackgroundResource(R.drawable.popup_change_2off);
                selectTypeCt2.setBackgroundResource(R.drawable.popup_change_2off);
                selectTypeRgb.setBackgroundResource(R.drawable.popup_change_2seleted);

                break;
            }

            // Cancel discards any selection and saves nothing.
            case R.id.wifipwd_cancel:
                finish();
                break;
            case R.id.wifipwd_ok:
                // OK with no row tapped closes the screen without saving. Otherwise the 0-based
                // index is passed to saveScene.
                if (sceneIndex != -1)
                    Manager.getInstance(SelectSceneActivity1.this).saveScene(sceneIndex, ip);
                finish();
                break;
            // An id outside these six leaves both the selection and the backgrounds unchanged.
            default:
                break;
        }
    }
}
