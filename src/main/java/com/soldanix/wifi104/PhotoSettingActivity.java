/*
 * Lets the user supply a scene background image from the camera or the gallery, remove the current
 * image, or cancel. Both sources check runtime permissions first and resume from
 * onRequestPermissionsResult when a request was needed. The base class reports the captured or
 * picked file through onCameraResult or onPhotoResult. Both lead to a crop at the requested
 * width:height aspect, and onImageCropResult returns the cropped path with IMAGE_SUCCEED. Removal
 * returns IMAGE_REMOVE with the incoming path, while cancel or a denied permission closes without
 * a result.
 */
package com.soldanix.wifi104;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.soldanix.base.ui.PhotoSeleterActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * 场景背景图片来源
 */
public class PhotoSettingActivity extends PhotoSeleterActivity implements
		View.OnClickListener {

	public static final int CARMER_PERMISSION_REQUEST_CODE = 6666;
	public static final int PIC_PERMISSION_REQUEST_CODE = 7777;
	public static final String IMAGE_SELECTED = "imageSelected";
	public static final String IMAGE_PATH = "image_path";
	public static final String IMAGE_WIDTH = "imageWidth";
	public static final String IMAGE_HEIGHT = "imageHeight";
	public static final String IMAGE_FLAG = "imageFlag";
	/**
	 * Values returned under IMAGE_SELECTED that tell the caller what happened to the image.
	 */
	public static final int IMAGE_REMOVE = 0;
	public static final int IMAGE_CANCEL = 1;
	public static final int IMAGE_SUCCEED = 2;
	
	//裁剪宽高
	private int width, height;
	private String imagePath;
	
	/**
	 * Static, so it outlives this screen; a launch without IMAGE_FLAG keeps the value from the
	 * previous launch.
	 */
	public static int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_setting);
		imagePath = getIntent().getStringExtra(IMAGE_PATH);
		// Each default is the field's current value; width and height start at 0, so missing
		// extras leave them at 0.
		width = getIntent().getIntExtra(IMAGE_WIDTH, width);
		height = getIntent().getIntExtra(IMAGE_HEIGHT, height);
		flag = getIntent().getIntExtra(IMAGE_FLAG, flag);
		findViewById(R.id.select_photoset_camera).setOnClickListener(this);
		findViewById(R.id.select_photoset_library).setOnClickListener(this);
		findViewById(R.id.select_photoset_remove).setOnClickListener(this);
		findViewById(R.id.select_photoset_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_photoset_camera:
			// && binds before ||, so permissions are requested when the camera is missing on API
			// 23 or later, or when write storage is missing on any API level.
			if (Build.VERSION.SDK_INT >= 23
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED || ContextCompat.
					checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA, Manifest.permission.
								WRITE_EXTERNAL_STORAGE},
						CARMER_PERMISSION_REQUEST_CODE);
			} else {
				goCamera();
			}

			break;
		case R.id.select_photoset_library:
			// Same precedence: the request is made when read storage is missing on API 23 or
			// later, or when write storage is missing on any level.
			if (Build.VERSION.SDK_INT >= 23
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED || ContextCompat.
					checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE},
								PIC_PERMISSION_REQUEST_CODE);
			} else {
				goPickImage();
			}
			break;
		case R.id.select_photoset_remove:
			// The incoming path goes back unchanged so the caller knows which image to drop.
			Intent removeIntent = new Intent();
			removeIntent.putExtra(IMAGE_SELECTED, IMAGE_REMOVE);
			removeIntent.putExtra(IMAGE_PATH, imagePath);
			setResult(RESULT_OK, removeIntent);	
			finish();
			break;
		case R.id.select_photoset_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	private void goCamera() {
		// The camera's picture is cropped like a picked one, so SceneActivity must copy the crop
		// to the slot as well: it is not flagged as a camera picture (SceneActivity.isCamera).
		SceneActivity.isCamera = false;
		selectFromCamera(imagePath);
	}

	private void goPickImage() {
		SceneActivity.isCamera = false;
		selectFromPhoto(imagePath);
		Crop.pickImage(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean isAllGranted = true;
		// 判断是否所有的权限都已经授予了
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				isAllGranted = false;
				break;
			}
		}

		if (isAllGranted) {
			// 如果所有的权限都授予了, 则执行对应操作
			if (requestCode == CARMER_PERMISSION_REQUEST_CODE) {
				goCamera();
			} else if (requestCode == PIC_PERMISSION_REQUEST_CODE) {
				goPickImage();
			}
		} else {
			// 提示权限被拒绝并关闭界面
			Toast.makeText(this, R.string.permission_deny, Toast.LENGTH_SHORT).show();
			// No result is set, so the caller sees RESULT_CANCELED.
			finish();
		}

	}

	@Override
	protected void onCameraResult(final String path) {
		super.onCameraResult(path);
		// The camera file is wrapped as a file Uri and goes through the same crop path that
		// beginCrop sets up.
		beginCrop(Uri.fromFile(new File(path)));

	}

	@Override
	protected void onPhotoResult(final String path) {
		super.onPhotoResult(path);
		cropImage(path, width, height);
	}

	@Override
	protected void beginCrop(Uri source) {
		super.beginCrop(source);
		// Every crop writes to the single file "cropped" in the cache directory and replaces the
		// previous one. For example, width 16 and height 9 fix a 16:9 crop frame.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, destination).withAspect(width, height).start(this);
	}

	@Override
	protected void onImageCropResult(String path) {
		super.onImageCropResult(path);
		imageBack(path);
	}

	/**
	 * Only the cropped path reaches the caller, with IMAGE_SUCCEED marking it as a new image.
	 */
	private void imageBack(String path) {
		Intent intent = new Intent();
		intent.putExtra(IMAGE_SELECTED, IMAGE_SUCCEED);
		intent.putExtra(IMAGE_PATH, path);
		setResult(RESULT_OK, intent);
		finish();
	}
}
