/*
 * Opens controller A's mode screen from zone 0 and checks, by the frames the controller logs as
 * received, what each mode action sends and what is kept when the screen is left and opened again.
 * openMode reuses one controller screen per test and leave hands the mode screen's result back to
 * it. frame waits from the shared mark field, so mark must be taken before the action whose frame
 * is expected. Child screens (colour edit, style, loop set) are either driven, with their results
 * passed back through receiveResult, or answered with a result intent built in the test.
 * customLoopChoiceIsKeptAndPlayed also resets the preferences singleton by reflection, to read the
 * saved loops back as a new start would.
 */
package com.soldanix.wifi104;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.LightDIY;
import com.soldanix.bean.LightStyle;
import com.soldanix.data.base.LightData;
import com.soldanix.data.base.SharedPreferencesData;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Modes on controller A's zone 0 (RGBW): built-in, custom, colour sets, styles and loops. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {

	private MainActivity main;
	/**
	 * The log mark shared by frame(); each test sets it just before the action it checks.
	 */
	private int mark;

	/** Opens the controller and its mode screen from the RGBW plate of zone 0. */
	private ModeActivity openMode() {
		// The controller screen is opened once per test and reused, so leave can return results to
		// it.
		if (main == null) {
			main = StandIn.openController(StandIn.openDeviceList(), StandIn.A);
		}
		main.findViewById(R.id.bt_mode).performClick();
		ModeActivity mode = StandIn.next(main, ModeActivity.class);
		StandIn.pass(200);
		return mode;
	}

	/** Leaves the mode screen with its back button and hands its result to the controller screen. */
	private void leave(ModeActivity mode) {
		mode.findViewById(R.id.mode_back).performClick();
		StandIn.returnResult(mode, main);
	}

	private static void tap(Activity a, int gridId, int position) {
		GridView grid = (GridView) a.findViewById(gridId);
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Gives the click time to take effect before the next step.
		StandIn.pass(100);
	}

	/** Waits for the controller to get this frame (type byte onwards, before the 00 00 EA end). */
	private String frame(String body) {
		// $ anchors the end, so body must reach the last bytes before 00 00 EA.
		return StandIn.waitForLog(mark, "TCP RX \\S+ 55 AA \\S\\S " + body + " 00 00 EA$");
	}

	/** A custom frame for zone 0: index, type, speed+1, bright, white, then up to 8 colours. */
	private static String custom(int index, int type, int... rgb) {
		StringBuilder sb = new StringBuilder("08 03 1A 2B 3C 01 00 25 " + StandIn.hex(index, type, 5, 255, 0));
		// There are always 8 colour slots: unused ones are 00 00 00 00, and used ones are the
		// colour's R, G and B followed by 00.
		for (int i = 0; i < 8; i++) {
			sb.append(i < rgb.length ? " " + StandIn.hex(Color.red(rgb[i]), Color.green(rgb[i]), Color.blue(rgb[i]), 0) : " 00 00 00 00");
		}
		return sb.toString();
	}

	@Test
	public void builtInModeIsSentResentByItsBarsAndRestored() {
		ModeActivity mode = openMode();
		mark = StandIn.logMark();
		tap(mode, R.id.mode_grid, 3);
		// Item 3 goes out as index 03, with speed byte 05, brightness FF and white 00.
		frame("08 02 1A 2B 3C 01 00 05 03 01 05 FF 00");
		((SeekBar) mode.findViewById(R.id.mode_speedbar)).setProgress(7);
		((SeekBar) mode.findViewById(R.id.mode_brightbar)).setProgress(128);
		((SeekBar) mode.findViewById(R.id.mode_whitebrightbar)).setProgress(64);
		// Speed progress 7 is sent as 08, brightness 128 as 80 and white 64 as 40.
		frame("08 02 1A 2B 3C 01 00 05 03 01 08 80 40");
		leave(mode);

		mark = StandIn.logMark();
		mode = openMode();
		// Reopening the screen resends the kept item and bar values.
		frame("08 02 1A 2B 3C 01 00 05 03 01 08 80 40");
		// The item number is shown 1-based as 4, and the speed as 8.
		assertEquals("4", ((TextView) mode.findViewById(R.id.mode_num)).getText().toString());
		assertEquals("8", ((TextView) mode.findViewById(R.id.mode_speed_text)).getText().toString());
	}

	@Test
	public void editedColourSetIsKeptAndPlayed() {
		ModeActivity mode = openMode();
		mode.findViewById(R.id.mode_custom).performClick();
		tap(mode, R.id.mode_grid, 0);
		mode.findViewById(R.id.mode_edit).performClick();
		ColorEditActivity edit = StandIn.next(mode, ColorEditActivity.class);

		// the wheel: a drag sets the first slot and previews it
		mark = StandIn.logMark();
		View wheel = edit.findViewById(R.id.colorEdit_colorView);
		long t = SystemClock.uptimeMillis();
		// A drag on the wheel from (30, 40) to (40, 50), sent as raw events 20 ms apart.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 40, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 50, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 40, 50, 0));
		StandIn.pass(100);
		EditText r = (EditText) edit.findViewById(R.id.rgbValueEdit_r);
		EditText g = (EditText) edit.findViewById(R.id.rgbValueEdit_g);
		EditText b = (EditText) edit.findViewById(R.id.rgbValueEdit_b);
		// The colour is read from the R, G and B fields the wheel filled, so the test need not
		// know how the wheel maps positions to colours.
		int wheelColor = Color.rgb(Integer.parseInt(r.getText().toString()), Integer.parseInt(g.getText().toString()),
				Integer.parseInt(b.getText().toString()));
		frame("08 01 1A 2B 3C 01 00 05 " + StandIn.hex(Color.red(wheelColor), Color.green(wheelColor), Color.blue(wheelColor), 0, 255));

		// an empty slot, then typed R/G/B fill it
		tap(edit, R.id.colorEdit_grid, 2);
		mark = StandIn.logMark();
		r.setText("10");
		g.setText("20");
		b.setText("30");
		// After a tap on empty slot 2, the typed 10, 20 and 30 appear as 0A 14 1E in the preview
		// frame.
		frame("04 01 1A 2B 3C 01 00 05 0A 14 1E 00 FF");
		edit.findViewById(R.id.colorEdit_apply).performClick();
		ShadowActivity s = shadowOf(edit);
		// Apply finishes the editor with its result.
		assertTrue(edit.isFinishing());

		mark = StandIn.logMark();
		shadowOf(mode).receiveResult(edit.getIntent(), s.getResultCode(), s.getResultIntent());
		// Slot 1 is left alone and is sent as white, between the wheel colour and 10, 20, 30.
		String played = custom(0, 2, wheelColor, Color.WHITE, Color.rgb(10, 20, 30));
		frame(played);
		leave(mode);

		mark = StandIn.logMark();
		openMode();
		// Reopening the screen plays the same set again.
		frame(played);
	}

	@Test
	public void anAppliedColourSetOutlastsATabSwitch() {
		leave(openMode()); // every set is saved once
		ModeActivity mode = openMode();
		mode.findViewById(R.id.mode_custom).performClick();
		tap(mode, R.id.mode_grid, 0);
		mode.findViewById(R.id.mode_edit).performClick();
		ArrayList<Integer> set = new ArrayList<Integer>(Arrays.asList(Color.rgb(10, 20, 30), Color.BLUE));
		// The editor is not run: its result, two colours, is given straight to the mode screen.
		shadowOf(mode).receiveResult(shadowOf(mode).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putIntegerArrayListExtra("colors", set));
		// Switching to the default tab and back must not lose the applied set.
		mode.findViewById(R.id.mode_default).performClick();
		mode.findViewById(R.id.mode_custom).performClick();
		tap(mode, R.id.mode_grid, 0);
		leave(mode);

		mark = StandIn.logMark();
		openMode();
		// Both colours are sent on the next open.
		frame(custom(0, 2, Color.rgb(10, 20, 30), Color.BLUE));
	}

	@Test
	public void styleIsKeptForItsItemAndSentWhenItPlays() {
		ModeActivity mode = openMode();
		tap(mode, R.id.mode_grid, 0);
		GridView grid = (GridView) mode.findViewById(R.id.mode_grid);
		View cell = grid.getChildAt(5);
		// The centre of cell 5, in grid coordinates.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding 800 ms before the up makes this a long press.
		StandIn.pass(800);
		grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		StandIn.pass(100);
		// Item 0, tapped before, is still the one shown, so the long press did not select item 5.
		assertEquals("1", ((TextView) mode.findViewById(R.id.mode_num)).getText().toString());
		ModeStyleActivity style = StandIn.next(mode, ModeStyleActivity.class);
		style.findViewById(R.id.mode_style_strobe).performClick();
		shadowOf(mode).receiveResult(style.getIntent(), shadowOf(style).getResultCode(), shadowOf(style).getResultIntent());
		StandIn.pass(100);
		assertEquals("Strobe", ((TextView) grid.getChildAt(5).findViewById(R.id.group_typeview)).getText().toString());
		// Only item 5's style changed; item 0 keeps jump.
		assertEquals("jump", ((TextView) grid.getChildAt(0).findViewById(R.id.group_typeview)).getText().toString());

		mark = StandIn.logMark();
		tap(mode, R.id.mode_grid, 5);
		// Playing item 5 sends index 05; its style byte is 03 here, where item 3 earlier got 01.
		frame("08 02 1A 2B 3C 01 00 05 05 03 05 FF 00");
	}

	/** Opens the loop set screen of the shown tab and leaves exactly the given items checked. */
	private static ModeSetActivity loopSet(ModeActivity mode, int... items) {
		ModeSetActivity set = openSet(mode);
		GridView grid = (GridView) set.findViewById(R.id.mode_set_grid);
		for (int i = 0; i < 12; i++) {
			// Arrays.toString gives, for example, [1, 3]; the word boundaries let 1 match there
			// but not inside 11. Only items whose checked state differs are tapped, so the outcome
			// does not depend on the starting checks.
			if (checked(grid, i) != Arrays.toString(items).matches(".*\\b" + i + "\\b.*")) {
				tap(set, R.id.mode_set_grid, i);
			}
		}
		return set;
	}

	private static ModeSetActivity openSet(ModeActivity mode) {
		mode.findViewById(R.id.mode_set).performClick();
		ModeSetActivity set = StandIn.next(mode, ModeSetActivity.class);
		StandIn.pass(100);
		return set;
	}

	private static boolean checked(GridView grid, int i) {
		Object item = grid.getAdapter().getItem(i);
		// Custom items are LightDIY and built-in ones LightStyle, so the cast follows the
		// adapter's item type.
		return item instanceof LightDIY ? ((LightDIY) item).isFlag() : ((LightStyle) item).isFlag();
	}

	@Test
	public void customLoopChoiceIsKeptAndPlayed() throws Exception {
		ModeActivity mode = openMode();
		mode.findViewById(R.id.mode_custom).performClick();
		ModeSetActivity set = loopSet(mode, 1, 3);
		set.findViewById(R.id.mode_set_ok).performClick();
		// OK with two items finishes the set screen.
		assertTrue(set.isFinishing());

		set = openSet(mode);
		GridView grid = (GridView) set.findViewById(R.id.mode_set_grid);
		for (int i = 0; i < 12; i++) {
			assertEquals("item " + i, i == 1 || i == 3, checked(grid, i));
		}
		set.findViewById(R.id.mode_set_cancel).performClick();

		mark = StandIn.logMark();
		mode.findViewById(R.id.mode_play).performClick();
		// The last two bytes hold the chosen items as bits: items 1 and 3 give 0x0A and 0x00.
		frame("08 0E 1A 2B 3C 01 00 03 02 0A 00");

		// the next start (a new process: the preferences singleton starts again) reads the choice back,
		// and the built-in loop is left as it was
		Field spd = SharedPreferencesData.class.getDeclaredField("sharedPreferencesData");
		spd.setAccessible(true);
		spd.set(null, null);
		// A new LightData reads the saved loops back from preferences.
		LightData next = new LightData(((Wifi104Application) mode.getApplication()).getMac(), mode.getApplication());
		for (int i = 0; i < 12; i++) {
			assertEquals("custom " + i, i == 1 || i == 3, next.getRgbwDiys().get(i).isLoop());
			// The built-in items, untouched in this test, are all still in the loop.
			assertTrue("built-in " + i, next.getRgbwStyles().get(i).isLoop());
		}
	}

	@Test
	public void loopOfOneItemIsRefusedAndChangesNothing() {
		ModeActivity mode = openMode();
		ModeSetActivity set = loopSet(mode, 6, 9);
		set.findViewById(R.id.mode_set_ok).performClick();
		assertTrue(set.isFinishing());
		set = loopSet(mode, 6);
		set.findViewById(R.id.mode_set_ok).performClick();
		// One item is refused: the screen stays open and sets no result.
		assertFalse(set.isFinishing());
		assertNull(shadowOf(set).getResultIntent());
		set.findViewById(R.id.mode_set_cancel).performClick();

		set = openSet(mode);
		GridView grid = (GridView) set.findViewById(R.id.mode_set_grid);
		for (int i = 0; i < 12; i++) {
			// The earlier choice, items 6 and 9, is what remains checked.
			assertEquals("item " + i, i == 6 || i == 9, checked(grid, i));
		}
		set.findViewById(R.id.mode_set_cancel).performClick();
		mark = StandIn.logMark();
		mode.findViewById(R.id.mode_play).performClick();
		// Items 6 and 9 as bits: 6 gives 0x40 in the low byte and 9 gives 0x02 in the high byte.
		frame("08 0E 1A 2B 3C 01 00 03 01 40 02");
	}

	@Test
	public void aPlayingLoopIsPlayedAgainWhenTheScreenReopens() {
		ModeActivity mode = openMode();
		mark = StandIn.logMark();
		mode.findViewById(R.id.mode_play).performClick();
		// Keeps only the bytes after type 0E, whatever loop is playing.
		String loop = frame("08 0E 1A 2B 3C 01 00 03 01 \\S\\S \\S\\S").replaceFirst(".* 0E ", "");
		for (int reopen = 0; reopen < 2; reopen++) { // leaving untouched keeps it too
			leave(mode);
			mark = StandIn.logMark();
			mode = openMode();
			// Each reopen plays the same loop again, compared on the tail kept above.
			assertTrue(frame("08 0E 1A 2B 3C 01 00 03 01 \\S\\S \\S\\S").endsWith(loop));
			// The play indicator is shown again.
			assertEquals(View.VISIBLE, mode.findViewById(R.id.bt_mode_play).getVisibility());
		}
	}
}
