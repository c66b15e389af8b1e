/*
 * Lets the user edit the device name and password and send them through a UserSetDao bound to the
 * Device from the launching intent, or reset the device to factory settings after a confirmation.
 * Both actions show a progress dialog. Once settingResult() is called, the handler closes that
 * dialog 3000 ms later and finishes with RESULT_OK. The DAO's UDP manager is created in onResume
 * and closed in onPause.
 */
package com.soldanix.wifi104;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.base.util.O;
import com.soldanix.bean.Device;
import com.soldanix.wifi104.net.UserSetDao;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

	private Device device;
	protected static String DEVICE = "device";
	private EditText ssidEditText;
	private final int REQCOD = 101;

	private ProgressDialog progressDialog;

	private String pwd;
	private final int H_SETTING_DONE = 222;

	/**
	 * On H_SETTING_DONE it dismisses the latest progress dialog, if one was shown, and returns
	 * RESULT_OK with an empty intent before finishing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == H_SETTING_DONE) {
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	private UserSetDao mUserSetDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		// The launching intent must carry a Device under DEVICE. Its name prefills the field, and
		// the cursor is placed at the end of the text.
		this.device = (Device) getIntent().getSerializableExtra(DEVICE);
		String name = device.getName();
		ssidEditText = (EditText) findViewById(R.id.sssid_editText);
		ssidEditText.setText(name);
		ssidEditText.setSelection(ssidEditText.getText().length());
		findViewById(R.id.setting_apply).setOnClickListener(this);
		findViewById(R.id.user_setting_back).setOnClickListener(this);
		findViewById(R.id.change_ssidpassword_btn).setOnClickListener(this);
		findViewById(R.id.user_setting_restore).setOnClickListener(this);
		// The DAO is bound to this device and queried for the current password straight away.
		mUserSetDao = UserSetDao.instance(this, device);
		mUserSetDao.searchPasswd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_apply:
			showProgress("Setting...");
			// pwd holds the key read from the module, or the one the password screen returned.
			mUserSetDao.applySetting(pwd,ssidEditText.getText().toString());
			break;

		case R.id.user_setting_back:
			finish();
			break;
		case R.id.change_ssidpassword_btn:
			Intent intent = new Intent(this, ChangeSSIDPasswordActivity.class);
			startActivityForResult(intent, REQCOD);
			break;
		case R.id.user_setting_restore:
			restoreShowDialog();
			break;
		}
	}
	/**
	 * The progress dialog stays up for 3000 ms after this call before the screen finishes.
	 */
	public void settingResult(){
		handler.sendEmptyMessageDelayed(H_SETTING_DONE,3000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request REQCOD replaces the password. A cancelled password
		// screen leaves pwd unchanged.
		if (requestCode == REQCOD && resultCode == RESULT_OK ) {
			pwd = data.getStringExtra(ChangeSSIDPasswordActivity.SSID_PW);
			setPasswd(pwd);
			O.o("----------"+pwd);
		}
	}

	private void restoreShowDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(UserSettingActivity.this);
		// The dialog is not cancelable, so the user must press Yes or No, and only Yes starts the
		// restore.
		builder.setMessage("Are you sure restore factory settings")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showProgress("Setting...");
						UserSetDao.instance(UserSettingActivity.this,device).restore();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}
	private void showProgress (String message) {
		// Each call builds a new dialog and overwrites the field, so the handler dismisses only
		// the most recent one. Back may close it early.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * Stores the value used by the next apply and shows it in the passwd view.
	 */
	public void setPasswd(String pass){
		pwd = pass;
		((TextView)findViewById(R.id.passwd)).setText(pass);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mUserSetDao != null) {
			mUserSetDao.closeUDPManager();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs before onResume, so onResume creates the UDP manager of the instance
		// fetched here.
		mUserSetDao = UserSetDao.instance(this, device);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mUserSetDao != null) {
			mUserSetDao.createUdpManager();
		}
	}
}
