package com.soldanix.wifi104;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scenes on controller A: play, save the current lights, rename a slot. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

	/**
	 * This part is the same in every frame these tests expect. Only the bytes after it differ from
	 * one action to another.
	 */
	private static final String FRAME = " 0F 04 1A 2B 3C FF FF 02 ";

	/**
	 * Set by openScenes. JUnit makes a new instance for each test, so no test sees another's
	 * screen.
	 */
	private MainActivity main;

	private SceneActivity openScenes() {
		main = StandIn.openController(StandIn.openDeviceList(), StandIn.A);
		// 600 ms pass on the controller screen before the scenes button is tapped.
		StandIn.pass(600);
		main.findViewById(R.id.main_scene).performClick();
		return StandIn.next(main, SceneActivity.class);
	}

	@Test
	public void playSendsTheSceneHighlightsItAndTheControllerScreenRefreshesOnReturn() {
		SceneActivity scenes = openScenes();
		// the controller screen shows zone 3 when the scenes open
		GridView zones = (GridView) main.findViewById(R.id.grid_zones);
		String zone0 = StandIn.text(main.findViewById(R.id.zoneBoard_name));
		// Zone 3's name must differ from zone 0's, otherwise the check after returning from the
		// scenes would prove nothing.
		zones.performItemClick(zones.getChildAt(3), 3, 3);
		String zone3 = StandIn.text(main.findViewById(R.id.zoneBoard_name));
		assertFalse(zone0.equals(zone3));

		int mark = StandIn.logMark();
		scenes.findViewById(R.id.scene_play3).performClick();
		StandIn.waitForLog(mark, "10.104.0.2 TCP RX .*" + FRAME + "02 02 00 00 EA");
		// The played scene's button stays checked and its selector switches to camera_bg_on.
		assertTrue(((ToggleButton) scenes.findViewById(R.id.scene_play3)).isChecked());
		assertEquals(R.drawable.camera_bg_on, shadowOf(scenes.findViewById(R.id.scene_selector3).getBackground()).getCreatedFromResId());
		// Playing another scene unchecks the first one and puts back its plain background, so one
		// scene at most is highlighted.
		scenes.findViewById(R.id.scene_play5).performClick();
		StandIn.waitForLog(mark, FRAME + "02 04 00 00 EA");
		assertFalse(((ToggleButton) scenes.findViewById(R.id.scene_play3)).isChecked());
		assertEquals(R.drawable.camera_bg, shadowOf(scenes.findViewById(R.id.scene_selector3).getBackground()).getCreatedFromResId());

		scenes.findViewById(R.id.scene_back).performClick();
		// Back sets RESULT_OK. Only once that result is delivered does the controller screen go
		// back to zone 0.
		assertEquals(Activity.RESULT_OK, shadowOf(scenes).getResultCode());
		StandIn.returnResult(scenes, main);
		assertEquals(zone0, StandIn.text(main.findViewById(R.id.zoneBoard_name)));
	}

	@Test
	public void saveKeepsTheNameSendsTheFrameAndThePickerSavesThePickedScene() {
		SceneActivity scenes = openScenes();
		scenes.findViewById(R.id.scene_save2).performClick();
		SceneSaveActivity save = StandIn.next(scenes, SceneSaveActivity.class);
		EditText name = (EditText) save.findViewById(R.id.scene_editText);
		// The save screen starts with the slot's current name.
		assertEquals("Scene2", name.getText().toString());
		name.setText("Evening");
		int mark = StandIn.logMark();
		save.findViewById(R.id.scene_ok).performClick();
		StandIn.waitForLog(mark, FRAME + "01 01 00 00 EA");

		main.findViewById(R.id.main_group).performClick();
		SelectSceneActivity pick = StandIn.next(main, SelectSceneActivity.class);
		// After saving, the picker shows the new name in that slot.
		assertEquals("Evening", StandIn.text(pick.findViewById(R.id.tv2)));
		// The selection mark stays hidden until its row is tapped.
		assertEquals(View.GONE, pick.findViewById(R.id.scene_7_seleted).getVisibility());
		pick.findViewById(R.id.select_type_rgb7).performClick();
		assertEquals(View.VISIBLE, pick.findViewById(R.id.scene_7_seleted).getVisibility());
		// The picker's OK sends the frame for the picked scene.
		pick.findViewById(R.id.wifipwd_ok).performClick();
		StandIn.waitForLog(mark, FRAME + "01 06 00 00 EA");
	}

	@Test
	public void renameShowsTheTrimmedNameAndAnEmptyNameChangesNothing() {
		SceneActivity scenes = openScenes();
		scenes.findViewById(R.id.scene_name4).performClick();
		SceneNameActivity rename = StandIn.next(scenes, SceneNameActivity.class);
		((EditText) rename.findViewById(R.id.wifi_pwd)).setText("  Dinner ");
		rename.findViewById(R.id.wifipwd_ok).performClick();
		StandIn.returnResult(rename, scenes);
		// Spaces around the name are trimmed before it is shown.
		assertEquals("Dinner", StandIn.text(scenes.findViewById(R.id.scene_name4)));

		scenes.findViewById(R.id.scene_name4).performClick();
		rename = StandIn.next(scenes, SceneNameActivity.class);
		((EditText) rename.findViewById(R.id.wifi_pwd)).setText("   ");
		rename.findViewById(R.id.wifipwd_ok).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(rename).getResultCode());
		StandIn.returnResult(rename, scenes);
		assertEquals("Dinner", StandIn.text(scenes.findViewById(R.id.scene_name4)));

		// the pickers show the new name
		scenes.findViewById(R.id.scene_save4).performClick();
		assertEquals("Dinner", StandIn.text(StandIn.next(scenes, SceneSaveActivity.class).findViewById(R.id.scene_editText)));
		main.findViewById(R.id.main_group).performClick();
		assertEquals("Dinner", StandIn.text(StandIn.next(main, SelectSceneActivity.class).findViewById(R.id.tv4)));
	}
}
