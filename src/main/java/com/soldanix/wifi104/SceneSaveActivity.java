/*
 * Edits the display name of one scene slot and saves that scene for a device. The slot index and
 * the ip come in as intent extras. The field is pre-filled from the SCENE_CACHE preferences. OK
 * writes the name back to the same preferences, asks Manager to save the scene for that slot and
 * ip, and closes the screen. Cancel closes without writing anything.
 */
package com.soldanix.wifi104;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.util.Constant;

public class SceneSaveActivity extends BaseActivity implements OnClickListener {
    /**
     * Extra key for the 0-based slot index, and IP below is the extra key for the device address.
     */
    public static final String REQ_WHICH = "which_scene";
    public static final String IP = "ip";
    private String ip;
    private int sceneIndex;
    private SharedPreferences preferences;
    private EditText sceneEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_save);
        Intent intent = getIntent();
        ip = intent.getStringExtra(IP);
        // If the caller omits the extra, the screen edits slot 0, which is stored as "scene1".
        sceneIndex = intent.getIntExtra(REQ_WHICH, 0);
        findViewById(R.id.scene_cancel).setOnClickListener(this);
        findViewById(R.id.scene_ok).setOnClickListener(this);
        preferences = getSharedPreferences(Constant.SCENE_CACHE, MODE_PRIVATE);
        sceneEditText = (EditText) findViewById(R.id.scene_editText);
        // The stored name uses the key "scene" plus the 1-based slot, as the other scene screens
        // read it. Slot index 2 reads "scene3" and defaults to "Scene3".
        sceneEditText.setText(preferences.getString("scene" + (sceneIndex + 1), "Scene" + (sceneIndex + 1)));
        // Puts the cursor after the pre-filled text so typing appends to it.
        sceneEditText.setSelection(sceneEditText.getText().length());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scene_cancel) {
            finish();
        } else if (v.getId() == R.id.scene_ok) {
            Editor edit = preferences.edit();
            // Stores the text untrimmed and exactly as typed, including an empty string, under the
            // same 1-based key that onCreate read.
            edit.putString("scene" + (sceneIndex + 1), sceneEditText.getText().toString());
            // commit writes synchronously, so the name is persisted before saveScene runs and
            // before the screen closes.
            edit.commit();
            // Receives the 0-based index, not the 1-based key number used for the name.
            Manager.getInstance(this).saveScene(sceneIndex, ip);
            finish();
        }
    }

}
