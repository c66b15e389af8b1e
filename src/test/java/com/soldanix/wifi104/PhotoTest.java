/*
 * Drives PhotoSettingActivity from controller A's camera button in the device list. Picker and
 * crop screens are answered directly with activity results instead of being run. The tests check
 * the PNG kept under Constant.CACHE_PATH for A and the background of A's row. The static png and
 * crop helpers are also used by ScenePhotoTest.
 */
package com.soldanix.wifi104;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.soldanix.wifi104.util.Constant;
import com.soundcloud.android.crop.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pictures of a controller (device list) and of a scene slot, through the picture screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	/**
	 * The tests expect the app to name controller A's picture file after this value.
	 */
	private static final String MAC_A = "02A1B2C30002";

	@Test
	public void libraryPickCropsIntoTheControllersPictureAndTheRowShowsIt() throws Exception {
		DeviceListActivity list = StandIn.openDeviceList();
		PhotoSettingActivity photo = openPhoto(list);
		// Storage permissions are granted before the tap, so the pick intent is the next started
		// activity, with no permission request first.
		shadowOf(list.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		photo.findViewById(R.id.select_photoset_library).performClick();
		Intent pick = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picked = new File(list.getFilesDir(), "picked.png");
		// The picked image is red, so it differs from the blue image crop() writes.
		png(picked, 0xFF0000);
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent crop = shadowOf(photo).getNextStartedActivity();
		assertEquals(Uri.fromFile(picked), crop.getData());
		// The crop request asks for a 200 by 200 aspect.
		assertEquals(200, crop.getIntExtra("aspect_x", 0));
		assertEquals(200, crop.getIntExtra("aspect_y", 0));
		byte[] cropped = crop(photo, crop);
		StandIn.returnResult(photo, list);
		StandIn.pass(100);

		// The stored picture must be byte for byte the crop output, not the picked image.
		assertArrayEquals(cropped, Files.readAllBytes(picture().toPath()));
		assertTrue(grid(list).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void removeDeletesTheControllersPicture() throws Exception {
		// The picture exists before the list opens, so A's row shows it from the start.
		png(picture(), 0x00FF00);
		DeviceListActivity list = StandIn.openDeviceList();
		assertTrue(grid(list).getBackground() instanceof BitmapDrawable);
		PhotoSettingActivity photo = openPhoto(list);
		photo.findViewById(R.id.select_photoset_remove).performClick();
		StandIn.returnResult(photo, list);
		StandIn.pass(100);

		assertFalse(picture().exists());
		// Once the file is deleted, the row's zone grid has no background left.
		assertNull(grid(list).getBackground());
	}

	private static File picture() {
		return new File(Constant.CACHE_PATH, "device-" + MAC_A + ".png");
	}

	/** Taps controller A's camera button and opens the picture screen it asks for. */
	private static PhotoSettingActivity openPhoto(DeviceListActivity list) {
		row(list).findViewById(R.id.deviceItem_photographBtn).performClick();
		return StandIn.next(list, PhotoSettingActivity.class);
	}

	/** Ends the crop screen as android-crop does: a PNG at the output it was given, and that output. */
	static byte[] crop(Activity photo, Intent crop) throws IOException {
		// The crop step must be android-crop's CropImageActivity, given the output Uri in
		// MediaStore.EXTRA_OUTPUT.
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop output is written in blue, which tells it apart from any picked or camera
		// image.
		byte[] png = png(new File(out.getPath()), 0x0000FF);
		shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
		return png;
	}

	private static View row(DeviceListActivity list) {
		return ((ListView) list.findViewById(R.id.devicelistView)).getChildAt(StandIn.position(list, StandIn.A));
	}

	private static View grid(DeviceListActivity list) {
		return row(list).findViewById(R.id.deviceItem_zones);
	}

	/** A small one-colour PNG. */
	static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		// Fills all 64 pixels of the 8 by 8 image, with column i % 8 and row i / 8. For example, i
		// = 9 sets (1, 1).
		for (int i = 0; i < 64; i++) {
			image.setRGB(i % 8, i / 8, rgb);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Writes a small one-colour PNG to the file and returns its bytes. */
	static byte[] png(File file, int rgb) throws IOException {
		byte[] png = png(rgb);
		// Creates the parent directories first, since a cache or scene directory may not exist
		// yet.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), png);
		return png;
	}
}
