/*
 * Static helpers that hand work to Android system services and other apps: checking a mobile
 * number, opening gallery, camera and SMS screens, scaling sizes to the screen, vibrating,
 * scheduling alarms and looking up installed packages. Screens started for a result report to the
 * given activity's onActivityResult under the passed request code. The alarm helpers each build a
 * PendingIntent, and cancelling only reaches an alarm when code and intent match those it was set
 * with.
 */
package com.soldanix.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilSystem {
	/**
	 * 判断是否为手机号
	 * 
	 * @param mobile
	 * @return
	 */
	public static boolean isPhoneNum(String mobile) {
		// Accepts 11 digits: 13 and any digit, 15 and any digit but 4 (the class also excludes
		// comma and non-digits), or 18 with 0 or 5-9, then eight digits; "15812345678" matches,
		// "15412345678" does not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$");
		Matcher m = p.matcher(mobile);

		if (m.matches())
			return true;
		else
			return false;
	}

	/**
	 * 跳转到手机相册选取
	 * 
	 * @param activity
	 *            当前Activity
	 */
	public static void selectPhoto(Activity activity, int code) {
		Intent localIntent = new Intent();
		localIntent.setType("image/*");
		localIntent.setAction(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(localIntent, code);
	}

	/**
	 * 系统拍照
	 * 
	 * @param activity
	 *            当前Activity
	 */
	@SuppressLint("InlinedApi")
	public static void selectCamera(Activity activity, int code) {
		Intent localIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentResolver resolver = activity.getContentResolver();
		// Inserts an empty row into the shared image store and gives its content Uri to the camera
		// as the output, so the full photo is written there.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new ContentValues());
		localIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(localIntent, code);
	}

	/**
	 * 系统拍照（保存原始图片）
	 * 
	 * @param activity
	 *            当前Activity
	 * @param filePath
	 *            原始图片保存路径
	 */
	public static void selectCamera(Activity activity, String filePath, int code) {
		Intent localIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the original image to this file instead of returning only a thumbnail.
		// A file Uri may not leave the app, so the camera gets the file as a content Uri of the
		// app's FileProvider, with leave to write it.
		Uri imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
				new File(filePath));
		localIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		localIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(localIntent, code);
	}

	/**
	 * @param context
	 * @param designWitch
	 *            设计基准宽
	 * @param designHeight
	 *            设计基准高
	 * @param childWith
	 *            控件基准宽
	 * @param childHeight
	 *            控件基准高
	 * @return
	 */
	public static int[] getMatchSize(Context context, int designWitch,
			int designHeight, int childWith, int childHeight) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// Scales each axis by screen over design size: design width 720, control width 360 and
		// screen width 1080 give 360 × 1080 / 720 = 540.
		int actualWidth = (int) (childWith * screenWidth * 1.0 / designWitch);
		int actualHeight = (int) (childHeight * screenHeight * 1.0 / designHeight);

		return new int[] { actualWidth, actualHeight };
	}

	public static void vibrate(Context context, int millisecond) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(millisecond);
	}

	public static void sendSms(Context context, String phoneNum, String content) {
		if (content == null)
			content = "";
		// A null number becomes "smsto:" with no recipient.
		Uri uri = Uri.parse("smsto:" + (phoneNum == null ? "" : phoneNum));
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// "sms_body" is the extra messaging apps read as the prefilled text.
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}

	public static void sendSmsForResult(Activity activity, String phoneNum,
			String content, int requestCode) {
		if (content == null)
			content = "";
		Uri uri = Uri.parse("smsto:" + (phoneNum == null ? "" : phoneNum));
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void setAlarmWithBrocast(Context context, Intent intent,
			long triggerTime) {
		// Request code 0 and no flags: an existing PendingIntent for an equal intent is reused
		// with its old extras, and set() replaces any alarm already held by that PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
	}

	public static void setAlarmWithService(Context context, int code,
			Intent intent, long triggerTime) {
		// FLAG_UPDATE_CURRENT puts the new intent's extras into an existing PendingIntent with the
		// same code and equal intent, so the alarm set below replaces the earlier one instead of
		// adding a second.
		PendingIntent pendingIntent = PendingIntent.getService(context, code,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
	}

	public static void cancelAlarmWithService(Context context, int code,
			Intent intent) {
		// Needs the same code and an intent equal to the scheduled one (action, data, type,
		// component, categories; extras ignored), or a different PendingIntent results and nothing
		// is cancelled.
		PendingIntent pendingIntent = PendingIntent.getService(context, code,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/**
	 * 查询包名
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageAvilible(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();

		// Lists every installed package and collects the names; a null list leaves them empty and
		// the result false.
		List<PackageInfo> pinfo = packageManager
				.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		List<String> pName = new ArrayList<String>();

		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}

		return pName.contains(packageName);
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
