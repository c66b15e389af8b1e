package com.soldanix.base.ui;

import android.content.Intent;
import android.net.Uri;

import com.soldanix.base.util.UtilFile;
import com.soldanix.base.util.UtilSystem;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.InputStream;

/**
 * 图片选择基类: takes a picture with the camera or receives one picked from the gallery (the
 * subclass opens the picker with Crop.pickImage), then crops it with android-crop. Results come
 * back through the hooks onCameraResult, onPhotoResult and onImageCropResult; overrides call
 * super. It sets no content view, so subclasses may still request window features.
 */
public class PhotoSeleterActivity extends BaseActivity {

	private static final int REQUEST_CAMERA = 0x4321;

	// 拍照保存路径
	private String cameraPath;

	/**
	 * 拍照: the picture is written to a scratch file beside path, so path, the caller's final
	 * target, keeps its picture until a crop succeeds.
	 */
	protected void selectFromCamera(String path) {
		cameraPath = path + ".camera";
		UtilFile.createFolder(new File(path).getParent());
		UtilSystem.selectCamera(this, cameraPath, REQUEST_CAMERA);
	}

	/**
	 * 从图库选择: opens nothing, since the caller opens the picker itself (Crop.pickImage) and the
	 * pick comes back to onPhotoResult as a file path. path is the caller's final target, which
	 * must not be written before the crop succeeds.
	 */
	protected void selectFromPhoto(String path) {
	}

	/**
	 * 裁剪图片: begins the crop of the file at path; w and h are the aspect the subclass crops to
	 * in beginCrop.
	 */
	protected void cropImage(String path, int w, int h) {
		beginCrop(Uri.fromFile(new File(path)));
	}

	/**
	 * Starts no crop here: the subclass overrides this and starts android-crop on source itself
	 * (after calling super), so starting one here too would open the crop screen twice.
	 */
	protected void beginCrop(Uri source) {
	}

	protected void onCameraResult(String path) {
	}

	protected void onPhotoResult(String path) {
	}

	protected void onImageCropResult(String path) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQUEST_CAMERA) {
			onCameraResult(cameraPath);
		} else if (requestCode == Crop.REQUEST_PICK) {
			String path = getPickedPath(data.getData());
			if (path != null)
				onPhotoResult(path);
		} else if (requestCode == Crop.REQUEST_CROP) {
			onImageCropResult(Crop.getOutput(data).getPath());
		}
	}

	/**
	 * A file path for the picked image: the file itself for a file Uri, else a copy in the cache
	 * directory.
	 */
	private String getPickedPath(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		File copy = new File(getCacheDir(), "picked");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			boolean saved = UtilFile.saveFile(in, copy.getPath());
			in.close();
			return saved ? copy.getPath() : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
