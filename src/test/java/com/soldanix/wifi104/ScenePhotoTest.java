/*
 * Takes a scene slot's picture through the camera path. The scene_camera3 button opens
 * PhotoSettingActivity, the requested permissions are granted through the callback, and the shot
 * is written where the camera intent's FileProvider Uri points. PhotoTest.crop then answers the
 * crop. Only scene2.png may change, with scene0.png kept and no other slot file created. A second
 * round cancels the crop and checks that the slot's picture stays as it was.
 */
package com.soldanix.wifi104;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.soldanix.wifi104.util.Constant;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A scene slot's picture from the camera. Alone in its class (so in its JVM): Constant.CACHE_PATH is
 * fixed at its first use, while Robolectric gives each test its own external storage, and the
 * camera's FileProvider serves only the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePhotoTest {

	@Test
	public void cameraSetsTheSceneSlotsOwnPictureOnly() throws Exception {
		DeviceListActivity list = StandIn.openDeviceList();
		MainActivity main = StandIn.openController(list, StandIn.A);
		main.findViewById(R.id.main_scene).performClick();
		SceneActivity scene = StandIn.next(main, SceneActivity.class);
		// Scene pictures go in a directory named after controller A's MAC.
		File dir = new File(Constant.CACHE_PATH, "02A1B2C30002");
		// A picture already in slot 0 checks that another slot's shot leaves it alone.
		byte[] first = PhotoTest.png(new File(dir, "scene0.png"), 0x00FF00);
		scene.findViewById(R.id.scene_camera3).performClick();
		PhotoSettingActivity photo = StandIn.next(scene, PhotoSettingActivity.class);

		photo.findViewById(R.id.select_photoset_camera).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(photo).getLastRequestedPermission();
		// The camera asks for exactly these two permissions, in this order.
		assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
				Arrays.asList(asked.requestedPermissions));
		shadowOf(list.getApplication()).grantPermissions(asked.requestedPermissions);
		// Robolectric does not answer permission requests itself, so the grant is delivered by
		// calling the callback directly.
		photo.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		Intent camera = shadowOf(photo).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes the file the app's FileProvider Uri names ("external": external storage)
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		// The Uri path after "/external/" is relative to external storage, so the red shot lands
		// where the app will read it.
		byte[] shot = PhotoTest.png(new File(Environment.getExternalStorageDirectory(),
				output.getPath().replaceFirst("^/external/", "")), 0xFF0000);
		// With EXTRA_OUTPUT set, the camera result carries no data, so null is delivered.
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(photo).getNextStartedActivity();
		// The crop step is given the very file the camera wrote.
		assertArrayEquals(shot, Files.readAllBytes(new File(crop.getData().getPath()).toPath()));
		byte[] cropped = PhotoTest.crop(photo, crop);
		StandIn.returnResult(photo, scene);
		StandIn.pass(100);

		assertArrayEquals(cropped, Files.readAllBytes(new File(dir, "scene2.png").toPath()));
		assertArrayEquals(first, Files.readAllBytes(new File(dir, "scene0.png").toPath()));
		// Slots run 0 to 7. Apart from 0 and 2, none gets a file.
		for (int i : new int[]{1, 3, 4, 5, 6, 7}) {
			assertFalse("scene" + i, new File(dir, "scene" + i + ".png").exists());
		}

		// a new shot whose crop is cancelled leaves the slot's picture as it was
		scene.findViewById(R.id.scene_camera3).performClick();
		photo = StandIn.next(scene, PhotoSettingActivity.class);
		// The permissions were granted above, so the camera intent starts straight away with no
		// new request.
		photo.findViewById(R.id.select_photoset_camera).performClick();
		camera = shadowOf(photo).getNextStartedActivity();
		output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		PhotoTest.png(new File(Environment.getExternalStorageDirectory(),
				output.getPath().replaceFirst("^/external/", "")), 0xFFFF00);
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		crop = shadowOf(photo).getNextStartedActivity();
		// A cancelled crop leaves the screen open, and its cancel button closes it.
		shadowOf(photo).receiveResult(crop, Activity.RESULT_CANCELED, null);
		photo.findViewById(R.id.select_photoset_cancel).performClick();
		StandIn.returnResult(photo, scene);
		assertArrayEquals(cropped, Files.readAllBytes(new File(dir, "scene2.png").toPath()));
	}

}
