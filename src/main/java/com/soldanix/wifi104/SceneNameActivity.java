/*
 * Shows a name field with Cancel and OK buttons, and both buttons hide the soft keyboard and then
 * close the screen. OK returns RESULT_OK only when the trimmed text is not blank. Otherwise the
 * caller receives the platform default, RESULT_CANCELED with no data.
 */
package com.soldanix.wifi104;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.soldanix.base.ui.BaseActivity;

/**
 * Dialog that asks for a scene name and returns it to the caller under the SceneName extra.
 */
public class SceneNameActivity extends BaseActivity implements OnClickListener{
	private EditText sceneNameEditText;
	/**
	 * The extra key that callers must use to read the name back from the result intent.
	 */
	public static final String SceneName="SceneName";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_name);
		findViewById(R.id.wifipwd_cancel).setOnClickListener(this);
		findViewById(R.id.wifipwd_ok).setOnClickListener(this);
		// The name field uses the wifi_pwd id within this layout.
		sceneNameEditText = (EditText) findViewById(R.id.wifi_pwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifipwd_cancel:
			// toggleSoftInput flips the keyboard's current state instead of forcing it shut, and
			// it runs before finish so the keyboard goes away along with the screen.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
		    finish();
			break;
		case R.id.wifipwd_ok:
			InputMethodManager imm1 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		    imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
		    Intent intent = new Intent();
		    // The text is trimmed, so "  Party " comes back as "Party".
		    intent.putExtra(SceneName, sceneNameEditText.getText().toString().trim());
		    // an empty name leaves the result unset
		    if(sceneNameEditText.getText().toString().trim().length() != 0)
		    setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

}
