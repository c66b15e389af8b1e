/*
 * Asks for a Wi-Fi password and hands it back to the activity that launched this screen.
 */
package com.soldanix.wifi104;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.soldanix.base.ui.BaseActivity;

public class WifiPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String SSID_PW = "sssidPw";
	private EditText wifiPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifipassword);
		findViewById(R.id.wifipwd_cancel).setOnClickListener(this);
		findViewById(R.id.wifipwd_ok).setOnClickListener(this);
		wifiPwd = (EditText)findViewById(R.id.wifi_pwd);
	}

	@Override
	public void onClick(View v) {
		// Both buttons first hide the soft keyboard attached to the password field, so it does not
		// stay open after the screen closes.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.wifipwd_cancel:
			inputMethodManager.hideSoftInputFromWindow(wifiPwd.getWindowToken(), 0);
			// No result is set here, so the caller receives RESULT_CANCELED.
			finish();
			break;

		case R.id.wifipwd_ok:
			inputMethodManager.hideSoftInputFromWindow(wifiPwd.getWindowToken(), 0);
			Intent intent = new Intent();
			// The text is returned as typed under SSID_PW, even when empty, together with
			// RESULT_OK.
			intent.putExtra(SSID_PW, wifiPwd.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
