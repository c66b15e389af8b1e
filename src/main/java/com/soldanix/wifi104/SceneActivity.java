/*
 * Runs a screen of eight scene slots for one device, each with a picture, an editable name, a play
 * toggle and a save button. onCreate reads the device address and MAC from the launching intent,
 * builds one cache image path per slot and wires the views to three listeners. onResume restores
 * slot names from the scene preferences and, after layout, loads saved pictures into the slot
 * backgrounds. Picture and name edits run through other screens started for a result, and
 * onActivityResult copies or deletes the slot file and stores the new name. Playing a slot sends
 * its zero-based index to the device through Manager, and leaving reports RESULT_OK only if some
 * scene was played.
 */
package com.soldanix.wifi104;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.base.util.UtilBitmap;
import com.soldanix.base.util.UtilFile;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.util.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself handles clicks on the camera buttons, the name labels and the back view;
 * save buttons and play toggles have their own listeners, defined below.
 */
public class SceneActivity extends BaseActivity implements View.OnClickListener {
    //定义意图返回的requestCode
    private final int REQUEST_IMAGE = 0;
    /**
     * All eight camera buttons share this request code, so onActivityResult tells the slot apart
     * by the flag the picture screen returns, not by the code.
     */
    private final int REQ_COD = 101;
    /**
     * Each name label has its own request code, because the name screen is started with no extra
     * and the code is the only thing that ties the result back to a slot.
     */
    private final int REQ_NAME1_COD = 1111;
    private final int REQ_NAME2_COD = 2222;
    private final int REQ_NAME3_COD = 3333;
    private final int REQ_NAME4_COD = 4444;
    private final int REQ_NAME5_COD = 5555;
    private final int REQ_NAME6_COD = 6666;
    private final int REQ_NAME7_COD = 7777;
    private final int REQ_NAME8_COD = 8888;

    /**
     * MAC from the launching intent; it becomes the folder name in every slot path, so each device
     * keeps its own set of eight pictures.
     */
    private String deviceMac;
    public static final String DEVICE_MAC = "device_mac";
    /**
     * Absolute file path of each slot picture, filled in by onCreate through getScenePath with
     * indexes 0 to 7, so slot 1 maps to scene0.png.
     */
    private String PATH_SCENE1;
    private String PATH_SCENE2;
    private String PATH_SCENE3;
    private String PATH_SCENE4;
    private String PATH_SCENE5;
    private String PATH_SCENE6;
    private String PATH_SCENE7;
    private String PATH_SCENE8;
    private Button cameraBtn1;
    private Button cameraBtn2;
    private Button cameraBtn3;
    private Button cameraBtn4;
    private Button cameraBtn5;
    private Button cameraBtn6;
    private Button cameraBtn7;
    private Button cameraBtn8;
    private TextView nameBtn1;
    private TextView nameBtn2;
    private TextView nameBtn3;
    private TextView nameBtn4;
    private TextView nameBtn5;
    private TextView nameBtn6;
    private TextView nameBtn7;
    private TextView nameBtn8;
    private ToggleButton playBtn1;
    private ToggleButton playBtn2;
    private ToggleButton playBtn3;
    private ToggleButton playBtn4;
    private ToggleButton playBtn5;
    private ToggleButton playBtn6;
    private ToggleButton playBtn7;
    private ToggleButton playBtn8;
    private Button saveBtn1;
    private Button saveBtn2;
    private Button saveBtn3;
    private Button saveBtn4;
    private Button saveBtn5;
    private Button saveBtn6;
    private Button saveBtn7;
    private Button saveBtn8;
    private LinearLayout selector1;
    private LinearLayout selector2;
    private LinearLayout selector3;
    private LinearLayout selector4;
    private LinearLayout selector5;
    private LinearLayout selector6;
    private LinearLayout selector7;
    private LinearLayout selector8;
    private LinearLayout sceneBg1;
    private LinearLayout sceneBg2;
    private LinearLayout sceneBg3;
    private LinearLayout sceneBg4;
    private LinearLayout sceneBg5;
    private LinearLayout sceneBg6;
    private LinearLayout sceneBg7;
    private LinearLayout sceneBg8;
    /**
     * Static, so it outlives this activity and is shared with other screens; within this class it
     * is only read, in onActivityResult, to choose between showing a returned picture and copying
     * it into the slot file.
     */
    public static boolean isCamera = false;
    /**
     * Device address from the launching intent; it is passed to Manager.sendScene when a scene
     * plays and forwarded to the save screen.
     */
    private String ip;
    public static final String IP = "ip";
    private List<String> names;
    private SharedPreferences preferences;

    /**
     * Maps each save button to a zero-based slot index, so scene_save1 opens the save screen with
     * index 0.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.scene_save1:
                    saveIntent(0);
                    break;
                case R.id.scene_save2:
                    saveIntent(1);
                    break;
                case R.id.scene_save3:
                    saveIntent(2);
                    break;
                case R.id.scene_save4:
                    saveIntent(3);
                    break;
                case R.id.scene_save5:
                    saveIntent(4);
                    break;
                case R.id.scene_save6:
                    saveIntent(5);
                    break;
                case R.id.scene_save7:
                    saveIntent(6);
                    break;
                case R.id.scene_save8:
                    saveIntent(7);
                    break;
            }
        }
    };

    /**
     * Keeps at most one play toggle checked, with its selector frame highlighted, and clears the
     * stored MODE_SELECT entry on every change.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // play unchecks every toggle, and unchecking one that was on calls this listener
                // again with false, which resets all eight frames. The highlight is set after play
                // returns, so it is not undone by that reset.
                if (buttonView == playBtn1) {
                    play(playBtn1, 0);
                    selector1.setBackgroundResource(R.drawable.camera_bg_on);
                } else if (buttonView == playBtn2) {
                    play(playBtn2, 1);
                    selector2.setBackgroundResource(R.drawable.camera_bg_on);

                } else if (buttonView == playBtn3) {
                    play(playBtn3, 2);
                    selector3.setBackgroundResource(R.drawable.camera_bg_on);
                } else if (buttonView == playBtn4) {
                    play(playBtn4, 3);
                    selector4.setBackgroundResource(R.drawable.camera_bg_on);
                } else if (buttonView == playBtn5) {
                    play(playBtn5, 4);
                    selector5.setBackgroundResource(R.drawable.camera_bg_on);
                } else if (buttonView == playBtn6) {
                    play(playBtn6, 5);
                    selector6.setBackgroundResource(R.drawable.camera_bg_on);
                } else if (buttonView == playBtn7) {
                    play(playBtn7, 6);
                    selector7.setBackgroundResource(R.drawable.camera_bg_on);
                } else if (buttonView == playBtn8) {
                    play(playBtn8, 7);
                    selector8.setBackgroundResource(R.drawable.camera_bg_on);
                }
            } else {
                // Reached when any toggle goes off, either by the user or through play; every
                // frame is reset, not just the one for this toggle.
                selector1.setBackgroundResource(R.drawable.camera_bg);
                selector2.setBackgroundResource(R.drawable.camera_bg);
                selector3.setBackgroundResource(R.drawable.camera_bg);
                selector4.setBackgroundResource(R.drawable.camera_bg);
                selector5.setBackgroundResource(R.drawable.camera_bg);
                selector6.setBackgroundResource(R.drawable.camera_bg);
                selector7.setBackgroundResource(R.drawable.camera_bg);
                selector8.setBackgroundResource(R.drawable.camera_bg);
            }
            // Runs on both branches, so checking or unchecking any toggle stores null under
            // MODE_SELECT in the MODE_SELECT preferences.
            SharedPreferences scene_select = getSharedPreferences("MODE_SELECT", MODE_PRIVATE);
            scene_select.edit().putString("MODE_SELECT", null)
                    .commit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        Intent intent = getIntent();
        // Both extras may be absent; getStringExtra then yields null, and a null MAC becomes the
        // text "null" in each slot path through string concatenation.
        ip = intent.getStringExtra(IP);
        deviceMac = intent.getStringExtra(SceneActivity.DEVICE_MAC);
        // Paths are built before any view is found, because photoIntent, loadBitmap and
        // onActivityResult all read them later.
        PATH_SCENE1 = getScenePath(deviceMac, 0);
        PATH_SCENE2 = getScenePath(deviceMac, 1);
        PATH_SCENE3 = getScenePath(deviceMac, 2);
        PATH_SCENE4 = getScenePath(deviceMac, 3);
        PATH_SCENE5 = getScenePath(deviceMac, 4);
        PATH_SCENE6 = getScenePath(deviceMac, 5);
        PATH_SCENE7 = getScenePath(deviceMac, 6);
        PATH_SCENE8 = getScenePath(deviceMac, 7);
        cameraBtn1 = (Button) findViewById(R.id.scene_camera1);
        cameraBtn2 = (Button) findViewById(R.id.scene_camera2);
        cameraBtn3 = (Button) findViewById(R.id.scene_camera3);
        cameraBtn4 = (Button) findViewById(R.id.scene_camera4);
        cameraBtn5 = (Button) findViewById(R.id.scene_camera5);
        cameraBtn6 = (Button) findViewById(R.id.scene_camera6);
        cameraBtn7 = (Button) findViewById(R.id.scene_camera7);
        cameraBtn8 = (Button) findViewById(R.id.scene_camera8);
        nameBtn1 = (TextView) findViewById(R.id.scene_name1);
        nameBtn2 = (TextView) findViewById(R.id.scene_name2);
        nameBtn3 = (TextView) findViewById(R.id.scene_name3);
        nameBtn4 = (TextView) findViewById(R.id.scene_name4);
        nameBtn5 = (TextView) findViewById(R.id.scene_name5);
        nameBtn6 = (TextView) findViewById(R.id.scene_name6);
        nameBtn7 = (TextView) findViewById(R.id.scene_name7);
        nameBtn8 = (TextView) findViewById(R.id.scene_name8);

        // Camera buttons and name labels go to this activity's onClick, which starts the picture
        // or name screen for the matching slot.
        cameraBtn1.setOnClickListener(this);
        cameraBtn2.setOnClickListener(this);
        cameraBtn3.setOnClickListener(this);
        cameraBtn4.setOnClickListener(this);
        cameraBtn5.setOnClickListener(this);
        cameraBtn6.setOnClickListener(this);
        cameraBtn7.setOnClickListener(this);
        cameraBtn8.setOnClickListener(this);

        nameBtn1.setOnClickListener(this);
        nameBtn2.setOnClickListener(this);
        nameBtn3.setOnClickListener(this);
        nameBtn4.setOnClickListener(this);
        nameBtn5.setOnClickListener(this);
        nameBtn6.setOnClickListener(this);
        nameBtn7.setOnClickListener(this);
        nameBtn8.setOnClickListener(this);

        saveBtn1 = (Button) findViewById(R.id.scene_save1);
        saveBtn2 = (Button) findViewById(R.id.scene_save2);
        saveBtn3 = (Button) findViewById(R.id.scene_save3);
        saveBtn4 = (Button) findViewById(R.id.scene_save4);
        saveBtn5 = (Button) findViewById(R.id.scene_save5);
        saveBtn6 = (Button) findViewById(R.id.scene_save6);
        saveBtn7 = (Button) findViewById(R.id.scene_save7);
        saveBtn8 = (Button) findViewById(R.id.scene_save8);

        // One shared listener serves all save buttons and picks the slot from the view id.
        saveBtn1.setOnClickListener(saveClickListener);
        saveBtn2.setOnClickListener(saveClickListener);
        saveBtn3.setOnClickListener(saveClickListener);
        saveBtn4.setOnClickListener(saveClickListener);
        saveBtn5.setOnClickListener(saveClickListener);
        saveBtn6.setOnClickListener(saveClickListener);
        saveBtn7.setOnClickListener(saveClickListener);
        saveBtn8.setOnClickListener(saveClickListener);

        playBtn1 = (ToggleButton) findViewById(R.id.scene_play1);
        playBtn2 = (ToggleButton) findViewById(R.id.scene_play2);
        playBtn3 = (ToggleButton) findViewById(R.id.scene_play3);
        playBtn4 = (ToggleButton) findViewById(R.id.scene_play4);
        playBtn5 = (ToggleButton) findViewById(R.id.scene_play5);
        playBtn6 = (ToggleButton) findViewById(R.id.scene_play6);
        playBtn7 = (ToggleButton) findViewById(R.id.scene_play7);
        playBtn8 = (ToggleButton) findViewById(R.id.scene_play8);

        // All toggles share one listener, which tells them apart by comparing the button
        // reference.
        playBtn1.setOnCheckedChangeListener(checkedChangeListener);
        playBtn2.setOnCheckedChangeListener(checkedChangeListener);
        playBtn3.setOnCheckedChangeListener(checkedChangeListener);
        playBtn4.setOnCheckedChangeListener(checkedChangeListener);
        playBtn5.setOnCheckedChangeListener(checkedChangeListener);
        playBtn6.setOnCheckedChangeListener(checkedChangeListener);
        playBtn7.setOnCheckedChangeListener(checkedChangeListener);
        playBtn8.setOnCheckedChangeListener(checkedChangeListener);

        selector1 = (LinearLayout) findViewById(R.id.scene_selector1);
        selector2 = (LinearLayout) findViewById(R.id.scene_selector2);
        selector3 = (LinearLayout) findViewById(R.id.scene_selector3);
        selector4 = (LinearLayout) findViewById(R.id.scene_selector4);
        selector5 = (LinearLayout) findViewById(R.id.scene_selector5);
        selector6 = (LinearLayout) findViewById(R.id.scene_selector6);
        selector7 = (LinearLayout) findViewById(R.id.scene_selector7);
        selector8 = (LinearLayout) findViewById(R.id.scene_selector8);

        selector1.setOnClickListener(this);
        selector2.setOnClickListener(this);
        selector3.setOnClickListener(this);
        selector4.setOnClickListener(this);
        selector5.setOnClickListener(this);
        selector6.setOnClickListener(this);
        selector7.setOnClickListener(this);
        selector8.setOnClickListener(this);

        // These layouts hold the slot pictures as backgrounds; the selector layouts around them
        // only carry the highlight frame.
        sceneBg1 = (LinearLayout) findViewById(R.id.scene_bg1);
        sceneBg2 = (LinearLayout) findViewById(R.id.scene_bg2);
        sceneBg3 = (LinearLayout) findViewById(R.id.scene_bg3);
        sceneBg4 = (LinearLayout) findViewById(R.id.scene_bg4);
        sceneBg5 = (LinearLayout) findViewById(R.id.scene_bg5);
        sceneBg6 = (LinearLayout) findViewById(R.id.scene_bg6);
        sceneBg7 = (LinearLayout) findViewById(R.id.scene_bg7);
        sceneBg8 = (LinearLayout) findViewById(R.id.scene_bg8);

        // Back is handled in onClick, where it sets RESULT_OK when a scene was played during this
        // visit.
        findViewById(R.id.scene_back).setOnClickListener(this);
    }

    /**
     * Example: with mac "AB" and i 2 the result is Constant.CACHE_PATH + "/AB/scene2.png". The
     * index here is zero-based, while photoIntent flags run from 1 to 8.
     */
    private String getScenePath(String mac, int i) {
        return Constant.CACHE_PATH
                + "/" + mac
                + "/scene" + i + ".png";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Names are reloaded on every resume, so values stored by onActivityResult show after
        // returning from another screen; a slot with no stored name shows "Scene" plus its
        // one-based number.
        preferences = getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE);
        nameBtn1.setText(preferences.getString(Constant.SCENE_NAME1, "Scene1"));
        nameBtn2.setText(preferences.getString(Constant.SCENE_NAME2, "Scene2"));
        nameBtn3.setText(preferences.getString(Constant.SCENE_NAME3, "Scene3"));
        nameBtn4.setText(preferences.getString(Constant.SCENE_NAME4, "Scene4"));
        nameBtn5.setText(preferences.getString(Constant.SCENE_NAME5, "Scene5"));
        nameBtn6.setText(preferences.getString(Constant.SCENE_NAME6, "Scene6"));
        nameBtn7.setText(preferences.getString(Constant.SCENE_NAME7, "Scene7"));
        nameBtn8.setText(preferences.getString(Constant.SCENE_NAME8, "Scene8"));
        names = new ArrayList<>();
        names.add(cameraBtn1.getText().toString());
        names.add(cameraBtn2.getText().toString());
        names.add(cameraBtn3.getText().toString());
        names.add(cameraBtn4.getText().toString());
        names.add(cameraBtn5.getText().toString());
        names.add(cameraBtn6.getText().toString());
        names.add(cameraBtn7.getText().toString());
        names.add(cameraBtn8.getText().toString());

        // Load the images once the layout has been measured
        selector1.post(new Runnable() {
            @Override
            public void run() {
                loadBitmap();
            }
        });
    }

    /**
     * Decodes each slot file at the measured size of the first selector, so all eight slots assume
     * the same size. A slot whose decode returns null keeps whatever background it already had.
     */
    private void loadBitmap() {
        // Runs from the posted Runnable in onResume, after layout, so the measured width and
        // height are no longer zero.
        Bitmap image1 = UtilBitmap.getBitmap(PATH_SCENE1,
                selector1.getMeasuredWidth(), selector1.getMeasuredHeight());
        Bitmap image2 = UtilBitmap.getBitmap(PATH_SCENE2,
                selector1.getMeasuredWidth(), selector1.getMeasuredHeight());
        Bitmap image3 = UtilBitmap.getBitmap(PATH_SCENE3,
                selector1.getMeasuredWidth(), selector1.getMeasuredHeight());
        Bitmap image4 = UtilBitmap.getBitmap(PATH_SCENE4,
                selector1.getMeasuredWidth(), selector1.getMeasuredHeight());
        Bitmap image5 = UtilBitmap.getBitmap(PATH_SCENE5,
                selector1.getMeasuredWidth(), selector1.getMeasuredHeight());
        Bitmap image6 = UtilBitmap.getBitmap(PATH_SCENE6,
                selector1.getMeasuredWidth(), selector1.getMeasuredHeight());
        Bitmap image7 = UtilBitmap.getBitmap(PATH_SCENE7,
                selector1.getMeasuredWidth(), selector1.getMeasuredHeight());
        Bitmap image8 = UtilBitmap.getBitmap(PATH_SCENE8,
                selector1.getMeasuredWidth(), selector1.getMeasuredHeight());
        if (image1 != null) {
            BitmapDrawable image1s = new BitmapDrawable(image1);
            sceneBg1.setBackgroundDrawable(image1s);
        }
        if (image2 != null) {
            BitmapDrawable image2s = new BitmapDrawable(image2);
            sceneBg2.setBackgroundDrawable(image2s);
        }
        if (image3 != null) {
            BitmapDrawable image3s = new BitmapDrawable(image3);
            sceneBg3.setBackgroundDrawable(image3s);
        }
        if (image4 != null) {
            BitmapDrawable image4s = new BitmapDrawable(image4);
            sceneBg4.setBackgroundDrawable(image4s);
        }
        if (image5 != null) {
            BitmapDrawable image5s = new BitmapDrawable(image5);
            sceneBg5.setBackgroundDrawable(image5s);
        }
        if (image6 != null) {
            BitmapDrawable image6s = new BitmapDrawable(image6);
            sceneBg6.setBackgroundDrawable(image6s);
        }
        if (image7 != null) {
            BitmapDrawable image7s = new BitmapDrawable(image7);
            sceneBg7.setBackgroundDrawable(image7s);
        }
        if (image8 != null) {
            BitmapDrawable image8s = new BitmapDrawable(image8);
            sceneBg8.setBackgroundDrawable(image8s);
        }
    }

    /**
     * Set by play and never cleared here, so one played scene is enough for the back view to
     * report RESULT_OK.
     */
    boolean isPlayedScene = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Camera flags are one-based, from 1 to 8, and come back from the picture screen under
            // IMAGE_FLAG to pick the slot in onActivityResult.
            case R.id.scene_camera1:
                photoIntent(PATH_SCENE1, 1);
                break;
            case R.id.scene_camera2:
                photoIntent(PATH_SCENE2, 2);

                break;
            case R.id.scene_camera3:
                photoIntent(PATH_SCENE3, 3);

                break;
            case R.id.scene_camera4:
                photoIntent(PATH_SCENE4, 4);

                break;
            case R.id.scene_camera5:
                photoIntent(PATH_SCENE5, 5);

                break;
            case R.id.scene_camera6:
                photoIntent(PATH_SCENE6, 6);

                break;
            case R.id.scene_camera7:
                photoIntent(PATH_SCENE7, 7);

                break;
            case R.id.scene_camera8:
                photoIntent(PATH_SCENE8, 8);

                break;
            // The name screen gets no slot extra; the request code alone identifies which label to
            // update when it returns.
            case R.id.scene_name1:
                Intent nameIntent1 = new Intent(this, SceneNameActivity.class);
                startActivityForResult(nameIntent1, REQ_NAME1_COD);
                break;
            case R.id.scene_name2:
                Intent nameIntent2 = new Intent(this, SceneNameActivity.class);
                startActivityForResult(nameIntent2, REQ_NAME2_COD);
                break;
            case R.id.scene_name3:
                Intent nameIntent3 = new Intent(this, SceneNameActivity.class);
                startActivityForResult(nameIntent3, REQ_NAME3_COD);
                break;
            case R.id.scene_name4:
                Intent nameIntent4 = new Intent(this, SceneNameActivity.class);
                startActivityForResult(nameIntent4, REQ_NAME4_COD);
                break;
            case R.id.scene_name5:
                Intent nameIntent5 = new Intent(this, SceneNameActivity.class);
                startActivityForResult(nameIntent5, REQ_NAME5_COD);
                break;
            case R.id.scene_name6:
                Intent nameIntent6 = new Intent(this, SceneNameActivity.class);
                startActivityForResult(nameIntent6, REQ_NAME6_COD);
                break;
            case R.id.scene_name7:
                Intent nameIntent7 = new Intent(this, SceneNameActivity.class);
                startActivityForResult(nameIntent7, REQ_NAME7_COD);
                break;
            case R.id.scene_name8:
                Intent nameIntent8 = new Intent(this, SceneNameActivity.class);
                startActivityForResult(nameIntent8, REQ_NAME8_COD);
                break;
            case R.id.scene_back:
                // The caller sees RESULT_OK only if a scene was sent; otherwise the default result
                // applies when finish runs.
                if(isPlayedScene){
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    /**
     * Hands the picture screen the slot path, a target size and the one-based slot flag. The size
     * is read from the first selector, so it is only non-zero once the layout has been measured.
     */
    private void photoIntent(String path, int flag) {
        Intent photoIntent = new Intent(this, PhotoSettingActivity.class);
        photoIntent.putExtra(PhotoSettingActivity.IMAGE_PATH, path);
        photoIntent.putExtra(PhotoSettingActivity.IMAGE_WIDTH, selector1.getMeasuredWidth());
        photoIntent.putExtra(PhotoSettingActivity.IMAGE_HEIGHT, selector1.getMeasuredHeight());
        photoIntent.putExtra(PhotoSettingActivity.IMAGE_FLAG, flag);
        // REQ_COD is used for every slot, so the flag put above is what the result relies on to
        // find its slot again.
        startActivityForResult(photoIntent, REQ_COD);
    }

    /**
     * Opens the permission tips screen with the given item; its result comes back under request
     * code 0, which none of the branches in onActivityResult test.
     */
    public void onItemPermissionTips(int item) {
        Intent intent = new Intent(this, PhotoSettingPermissionTipsActivity.class);
        intent.putExtra(PhotoSettingPermissionTipsActivity.IMAGE_TIPS, item);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Started without a result, so nothing on this screen changes when the save screen closes; the
     * slot index is zero-based.
     */
    private void saveIntent(int which) {
        Intent intent = new Intent(this, SceneSaveActivity.class);
        intent.putExtra(SceneActivity.IP, ip);
        intent.putExtra(SceneSaveActivity.REQ_WHICH, which);
        startActivity(intent);
    }

    /**
     * Sends the zero-based scene index to the device, resets every frame and toggle, then
     * re-checks the given button. Unchecking another toggle that was on fires the shared listener
     * with false, which resets the frames once more.
     */
    private void play(final ToggleButton btn, int scene) {
        // Records that a scene was sent in this visit; the back view reads this flag.
        isPlayedScene = true;
        Manager manager = Manager.getInstance(this);
        manager.sendScene(scene, ip);
        selector1.setBackgroundResource(R.drawable.camera_bg);
        selector2.setBackgroundResource(R.drawable.camera_bg);
        selector3.setBackgroundResource(R.drawable.camera_bg);
        selector4.setBackgroundResource(R.drawable.camera_bg);
        selector5.setBackgroundResource(R.drawable.camera_bg);
        selector6.setBackgroundResource(R.drawable.camera_bg);
        selector7.setBackgroundResource(R.drawable.camera_bg);
        selector8.setBackgroundResource(R.drawable.camera_bg);
        playBtn1.setChecked(false);
        playBtn2.setChecked(false);
        playBtn3.setChecked(false);
        playBtn4.setChecked(false);
        playBtn5.setChecked(false);
        playBtn6.setChecked(false);
        playBtn7.setChecked(false);
        playBtn8.setChecked(false);
        // Restores the button the user just checked, since the loop above cleared it along with
        // the others.
        btn.setChecked(true);
    }

    /**
     * Handles results from the name screen and the picture screen. Anything other than RESULT_OK
     * is ignored, which also keeps data from being read when the user backs out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // The label is set first and its text is then stored, so a null name shows as empty text
        // and is saved as an empty string, not null.
        if (requestCode == REQ_NAME1_COD) {
            String name = data.getStringExtra(SceneNameActivity.SceneName);
            nameBtn1.setText(name);
            getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE).edit().putString(Constant.SCENE_NAME1, nameBtn1.getText().toString())
                    .commit();
        }
        if (requestCode == REQ_NAME2_COD) {
            String name = data.getStringExtra(SceneNameActivity.SceneName);
            nameBtn2.setText(name);
            getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE).edit().putString(Constant.SCENE_NAME2, nameBtn2.getText().toString())
                    .commit();
        }
        if (requestCode == REQ_NAME3_COD) {
            String name = data.getStringExtra(SceneNameActivity.SceneName);
            nameBtn3.setText(name);
            getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE).edit().putString(Constant.SCENE_NAME3, nameBtn3.getText().toString())
                    .commit();
        }
        if (requestCode == REQ_NAME4_COD) {
            String name = data.getStringExtra(SceneNameActivity.SceneName);
            nameBtn4.setText(name);
            getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE).edit().putString(Constant.SCENE_NAME4, nameBtn4.getText().toString())
                    .commit();
        }
        if (requestCode == REQ_NAME5_COD) {
            String name = data.getStringExtra(SceneNameActivity.SceneName);
            nameBtn5.setText(name);
            getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE).edit().putString(Constant.SCENE_NAME5, nameBtn5.getText().toString())
                    .commit();
        }
        if (requestCode == REQ_NAME6_COD) {
            String name = data.getStringExtra(SceneNameActivity.SceneName);
            nameBtn6.setText(name);
            getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE).edit().putString(Constant.SCENE_NAME6, nameBtn6.getText().toString())
                    .commit();
        }
        if (requestCode == REQ_NAME7_COD) {
            String name = data.getStringExtra(SceneNameActivity.SceneName);
            nameBtn7.setText(name);
            getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE).edit().putString(Constant.SCENE_NAME7, nameBtn7.getText().toString())
                    .commit();
        }
        if (requestCode == REQ_NAME8_COD) {
            String name = data.getStringExtra(SceneNameActivity.SceneName);
            nameBtn8.setText(name);
            getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE).edit().putString(Constant.SCENE_NAME8, nameBtn8.getText().toString())
                    .commit();
        }

        // Picture result: the returned path and one-based flag choose the slot. The bitmap is
        // decoded at the first selector's size before deciding whether to show, copy or remove it.
        if (requestCode == REQ_COD) {
            String path = data.getStringExtra(PhotoSettingActivity.IMAGE_PATH);
            // When IMAGE_FLAG is missing, the flag falls back to PhotoSettingActivity.flag; a
            // value outside 1 to 8 matches no slot in any of the chains below.
            int flag = data.getIntExtra(PhotoSettingActivity.IMAGE_FLAG,
                    PhotoSettingActivity.flag);
            Bitmap bm = UtilBitmap.getBitmap(path,
                    selector1.getMeasuredWidth(),
                    selector1.getMeasuredHeight());
            @SuppressWarnings("deprecation")
            BitmapDrawable drawable = new BitmapDrawable(bm);
            // With isCamera set the image would only be displayed, not copied to the slot path;
            // the picture screen clears it, so camera and library pictures alike are copied.
            if (SceneActivity.isCamera) {
                // Only shows the decoded picture for the slot; no file is written, so loadBitmap
                // will not find it the next time the screen resumes.
                if (flag == 1) {
                    sceneBg1.setBackground(drawable);
                } else if (flag == 2) {
                    sceneBg2.setBackground(drawable);
                } else if (flag == 3) {
                    sceneBg3.setBackground(drawable);
                } else if (flag == 4) {
                    sceneBg4.setBackground(drawable);
                } else if (flag == 5) {
                    sceneBg5.setBackground(drawable);
                } else if (flag == 6) {
                    sceneBg6.setBackground(drawable);
                } else if (flag == 7) {
                    sceneBg7.setBackground(drawable);
                } else if (flag == 8) {
                    sceneBg8.setBackground(drawable);
                }
            } else {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(path);
                    if (flag == 1) {
                        UtilFile.saveFile(in, PATH_SCENE1);
                        sceneBg1.setBackground(drawable);
                        cameraBtn1.setSelected(true);
                    } else if (flag == 2) {
                        UtilFile.saveFile(in, PATH_SCENE2);
                        sceneBg2.setBackground(drawable);
                        cameraBtn2.setSelected(true);

                    } else if (flag == 3) {
                        UtilFile.saveFile(in, PATH_SCENE3);
                        sceneBg3.setBackground(drawable);
                        cameraBtn3.setSelected(true);

                    } else if (flag == 4) {
                        UtilFile.saveFile(in, PATH_SCENE4);
                        sceneBg4.setBackground(drawable);
                        cameraBtn4.setSelected(true);

                    }
                    // Flags 1 to 4 and 5 to 8 sit in two separate if chains, but each flag matches
                    // one branch only, so exactly one slot is written for a flag from 1 to 8.
                    if (flag == 5) {
                        UtilFile.saveFile(in, PATH_SCENE5);
                        sceneBg5.setBackground(drawable);
                        cameraBtn5.setSelected(true);

                    } else if (flag == 6) {
                        UtilFile.saveFile(in, PATH_SCENE6);
                        sceneBg6.setBackground(drawable);
                        cameraBtn6.setSelected(true);

                    } else if (flag == 7) {
                        UtilFile.saveFile(in, PATH_SCENE7);
                        sceneBg7.setBackground(drawable);
                        cameraBtn7.setSelected(true);

                    } else if (flag == 8) {
                        UtilFile.saveFile(in, PATH_SCENE8);
                        sceneBg8.setBackground(drawable);
                        cameraBtn8.setSelected(true);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // When IMAGE_SELECTED is missing, -1 is used, and the branch below then falls through
            // to matching the path.
            int isSelected = data.getIntExtra(PhotoSettingActivity.IMAGE_SELECTED, -1);
            if (isSelected == PhotoSettingActivity.IMAGE_REMOVE) {
                // Deletes the file at the returned path, not a path rebuilt from the flag, then
                // clears the slot background and the camera button selection chosen by the flag.
                File file = new File(path);
                file.delete();
                if (flag == 1) {
                    sceneBg1.setBackground(null);
                    cameraBtn1.setSelected(false);

                } else if (flag == 2) {
                    sceneBg2.setBackground(null);
                    cameraBtn2.setSelected(false);

                } else if (flag == 3) {
                    sceneBg3.setBackground(null);
                    cameraBtn3.setSelected(false);

                } else if (flag == 4) {
                    sceneBg4.setBackground(null);
                    cameraBtn4.setSelected(false);

                }
                if (flag == 5) {
                    sceneBg5.setBackground(null);
                    cameraBtn5.setSelected(false);

                } else if (flag == 6) {
                    sceneBg6.setBackground(null);
                    cameraBtn6.setSelected(false);

                } else if (flag == 7) {
                    sceneBg7.setBackground(null);
                    cameraBtn7.setSelected(false);

                } else if (flag == 8) {
                    sceneBg8.setBackground(null);
                    cameraBtn8.setSelected(false);

                }
            } else {
                // Shows the drawable on the slot whose path equals the returned one; a path
                // outside this device's eight slot paths matches none, leaving whatever the copy
                // step already set.
                if (PATH_SCENE1.equals(path)) {
                    sceneBg1.setBackground(drawable);
                } else if (PATH_SCENE2.equals(path)) {
                    sceneBg2.setBackground(drawable);
                } else if (PATH_SCENE3.equals(path)) {
                    sceneBg3.setBackground(drawable);
                } else if (PATH_SCENE4.equals(path)) {
                    sceneBg4.setBackground(drawable);
                } else if (PATH_SCENE5.equals(path)) {
                    sceneBg5.setBackground(drawable);
                } else if (PATH_SCENE6.equals(path)) {
                    sceneBg6.setBackground(drawable);
                } else if (PATH_SCENE7.equals(path)) {
                    sceneBg7.setBackground(drawable);
                } else if (PATH_SCENE8.equals(path)) {
                    sceneBg8.setBackground(drawable);
                }
            }
        }
    }
}
