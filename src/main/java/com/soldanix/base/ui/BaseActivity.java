package com.soldanix.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 所有Activity继承的基类
 * 
 */
public class BaseActivity extends Activity {
	/**
	 * Subclasses are registered with the application on creation and removed on destruction, so
	 * any override must call super to stay tracked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((BaseApplication) getApplication()).removeActivity(this);
	}

	/**
	 * 显示toast
	 * 
	 * @param text
	 *            显示内容
	 */
	@SuppressWarnings("all")
	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 跳转activity
	 * 
	 * @param intent
	 *            数据
	 * @param in
	 *            进入动画
	 * @param out
	 *            退出动画
	 */
	protected void startActivityAnim(Intent intent, int in, int out) {
		startActivity(intent);
		// Must follow startActivity directly so the given enter and exit animations replace the
		// default transition.
		overridePendingTransition(in, out);
	}

	/**
	 * 跳转activity,带回调
	 * 
	 * @param requestCode
	 *            请求码
	 * @param intent
	 *            数据
	 * @param in
	 *            进入动画
	 * @param out
	 *            退出动画
	 */
	protected void startActivityAnimForResult(int requestCode, Intent intent, int in, int out) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(in, out);
	}

	@Override
	public void finish() {
		// Clearing the transition here closes every subclass without animation.
		super.finish();
		// 设置无切换动画
		overridePendingTransition(0, 0);
	}
}
