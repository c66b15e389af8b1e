/*
 * Collects a new Wi-Fi password typed twice and returns it to the caller as the SSID_PW extra with
 * RESULT_OK. One TextWatcher on both fields enables OK only when both entries have at least 8
 * characters or both are empty. On OK, the entries must match and pass UtilWifi104.isPasswordLegal
 * before the result is set. Cancel finishes without setting a result, so the caller sees
 * RESULT_CANCELED.
 */
package com.soldanix.wifi104;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.wifi104.util.UtilWifi104;

public class ChangeSSIDPasswordActivity extends BaseActivity implements View.OnClickListener{
	private EditText ssidPw;
	private EditText ssidPwAgain;
	private LinearLayout ok;
	private TextView okText;
	
	public static final String SSID_PW = "sssidPw";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_setting);
		
		findViewById(R.id.ssid_cancel).setOnClickListener(this);
		ok = (LinearLayout)findViewById(R.id.ssid_ok);
		ok.setOnClickListener(this);
		// OK starts grey and unclickable; the check below re-enables it when both fields start
		// empty.
		ok.setClickable(false);
		okText = (TextView)findViewById(R.id.ssid_ok_text);
		okText.setTextColor(Color.GRAY);
		
		ssidPw = (EditText)findViewById(R.id.ssid_password);
		ssidPwAgain = (EditText)findViewById(R.id.ssid_password_again);
		// textWatcher is a field initialiser, so it already exists when onCreate runs even though
		// it is declared further down.
		ssidPw.addTextChangedListener(textWatcher);
		ssidPwAgain.addTextChangedListener(textWatcher);
		
		if(TextUtils.isEmpty(ssidPw.getText().toString())
				&& TextUtils.isEmpty(ssidPwAgain.getText().toString())){
			okText.setTextColor(getResources().getColor(R.color.darkskyblue));
			ok.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ssid_cancel:
			InputMethodManager m = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			break;

		case R.id.ssid_ok:
			InputMethodManager mm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			mm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				String pw = ssidPw.getText().toString();
				String pwAgain = ssidPwAgain.getText().toString();
				// Matching is checked first, so the legality test on pwAgain covers pw too.
				if(!pw.equals(pwAgain)){
					errorShowDialog("Password not match!");
					return;
				}
				else if(!UtilWifi104.isPasswordLegal(pwAgain))
				{
					showToast("By the Numbers 0 to 9, the letters a-z,A-Z to make up!");
					return;
				}
				Intent data = new Intent();
				data.putExtra(SSID_PW, ssidPw.getText().toString());
				setResult(Activity.RESULT_OK, data);
				finish();
			break;
		}
	}
	
	/**
	 * Back and outside taps cannot dismiss this dialog; its only button does nothing beyond the
	 * default dismiss.
	 */
	private void errorShowDialog(String errorMsg){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(errorMsg)
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.create().show();
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Example: "abcdefgh" with "abcdefghi" enables OK; "abcdefgh" with "abc" disables it;
			// clearing both enables it again. Equal text is not required here because mismatches
			// are caught on OK.
			if(ssidPw.getText().toString().length()>=8
					&&ssidPwAgain.getText().toString().length()>=8){
				okText.setTextColor(getResources().getColor(R.color.darkskyblue));
				ok.setClickable(true);
			}else{
				if(TextUtils.isEmpty(ssidPw.getText().toString())
						&& TextUtils.isEmpty(ssidPwAgain.getText().toString())){
					okText.setTextColor(getResources().getColor(R.color.darkskyblue));
					ok.setClickable(true);
				}
				else{
					okText.setTextColor(Color.GRAY);
					ok.setClickable(false);
				}
				
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
}
