/*
 * Shows a permission hint whose text the caller chooses, and closes on cancel. It extends the
 * photo-selecting base class, but its result hooks only delegate to it.
 */
package com.soldanix.wifi104;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soldanix.base.ui.PhotoSeleterActivity;

/**
 * 图片背景源权限
 */
public class PhotoSettingPermissionTipsActivity extends PhotoSeleterActivity implements
		View.OnClickListener {

	public static final String IMAGE_TIPS = "image_tips";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_setting_permission_tips);
		// This is a string resource id. With the default 0, setText
		// throws Resources.NotFoundException, so callers must always pass IMAGE_TIPS.
		int tipsResId = getIntent().getIntExtra(IMAGE_TIPS, 0);
		((TextView)(findViewById(R.id.textView1))).setText(tipsResId);
		findViewById(R.id.select_photoset_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_photoset_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * These three result hooks add nothing beyond the base class behaviour.
	 */
	@Override
	protected void onCameraResult(String path) {
		super.onCameraResult(path);
	}

	@Override
	protected void onPhotoResult(String path) {
		super.onPhotoResult(path);
	}

	@Override
	protected void onImageCropResult(String path) {
		super.onImageCropResult(path);
	}

}
