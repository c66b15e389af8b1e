package com.soldanix.wifi104.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.ActivityMoreActivity;
import com.soldanix.wifi104.MainActivity;
import com.soldanix.wifi104.R;
import com.soldanix.wifi104.StandIn;
import com.soldanix.wifi104.view.MyTimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Timers of controller A: list, add, edit, on/off, delete. Each test leaves A's timers as it found them. */
@RunWith(RobolectricTestRunner.class)
public class TimingTest {

	/**
	 * Matches frames controller A received with the 0F prefix; each caller appends the type byte.
	 */
	private static final String RX = "10.104.0.2 TCP RX .* 0F ";
	/**
	 * Scene buttons in the order the scene picker lists them: index 2 shows as "Scene3" on the
	 * timer list.
	 */
	private static final int[] SCENES = {R.id.select_type_dim, R.id.select_type_ct1, R.id.select_type_ct2, R.id.select_type_rgb,
			R.id.select_type_rgb5, R.id.select_type_rgb6, R.id.select_type_rgb7, R.id.select_type_rgb8};

	/** The controller screen's More button, then Timers; waits for the first refresh and the clock sync. */
	private static TimingActivity openTimers() {
		// Lets the controller screen finish its first exchange before More is tapped.
		MainActivity main = StandIn.openController(StandIn.openDeviceList(), StandIn.A);
		StandIn.pass(600);
		main.findViewById(R.id.main_mode).performClick();
		ActivityMoreActivity more = StandIn.next(main, ActivityMoreActivity.class);
		int mark = StandIn.logMark();
		more.findViewById(R.id.timing).performClick();
		TimingActivity timers = StandIn.next(more, TimingActivity.class);
		// The timer screen sends a 0x44 frame and a 0x41 frame when it opens; both are awaited so
		// the list holds A's timers.
		StandIn.waitForLog(mark, RX + "44 .* 01 00 00 00 EA");
		StandIn.waitForLog(mark, RX + "41 .* 08 ");
		StandIn.pass(300);
		return timers;
	}

	/** What each row shows: "time|scene|days|on". */
	private static List<String> rows(TimingActivity timers) {
		ListView lv = (ListView) timers.findViewById(R.id.lv_act_timing);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			// Days text is trimmed and runs of spaces collapsed, so the comparison does not depend
			// on how the row pads day names.
			rows.add(StandIn.text(row.findViewById(R.id.show_time)) + "|" + StandIn.text(row.findViewById(R.id.scene)) + "|" + StandIn.text(row.findViewById(R.id.days)).trim().replaceAll(" +", " ")
					+ "|" + (((ToggleButton) row.findViewById(R.id.swich)).isChecked() ? "on" : "off"));
		}
		return rows;
	}

	private static View row(TimingActivity timers, String time) {
		ListView lv = (ListView) timers.findViewById(R.id.lv_act_timing);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (StandIn.text(lv.getChildAt(i).findViewById(R.id.show_time)).equals(time)) {
				return lv.getChildAt(i);
			}
		}
		// The error lists the rows that are shown.
		throw new AssertionError("no row " + time + " in " + rows(timers));
	}

	/** Drags from (x, y) by (dx, dy) in four steps and lifts. */
	private static void drag(View v, float x, float y, float dx, float dy) {
		StandIn.touch(v, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++) {
			// The move goes in quarters, so views that track movement see a drag and not a jump.
			StandIn.touch(v, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
		}
		StandIn.touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
		// Lets the gesture's release and any animation it starts run.
		StandIn.pass(50);
	}

	/** Pulls the list down and waits for the reload it starts. */
	private static void pullToRefresh(TimingActivity timers) {
		final ViewGroup v = (ViewGroup) timers.findViewById(R.id.refresh_view);
		// the head the layout puts above the list: a pull starts only once the last result has gone
		StandIn.waitFor("the list at rest", () -> "Pull to refresh".equals(((TextView) v.getChildAt(0)).getText().toString()));
		int mark = StandIn.logMark();
		// Starts 5 px below the top and pulls 300 dp down, scaled by density so the distance is
		// the same on any screen.
		drag(v, v.getWidth() / 2f, 5, 0, 300 * timers.getResources().getDisplayMetrics().density);
		// A pull is counted only when it sends a new 0x41 list request.
		StandIn.waitForLog(mark, RX + "41 ");
		StandIn.pass(300);
	}

	/** Turns the wheel from its first item to the item value. */
	private static void turn(MyTimePickerView wheel, int value) {
		// Starting at item 0 makes the drag's length alone decide the value.
		wheel.setSelected(0);
		// Drags up one fifth of the wheel's height per item: for 45 minutes, 45 × height / 5.
		drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0, -value * wheel.getHeight() / 5f);
	}

	private static void pickScene(AddTimingActivity add, int scene) {
		add.findViewById(R.id.rl_act_add_timing_1).performClick();
		TimingSceneActivity pick = StandIn.next(add, TimingSceneActivity.class);
		// Taps a scene, then back, and hands the picker's result to the add screen, because
		// Robolectric does not deliver results.
		pick.findViewById(SCENES[scene]).performClick();
		pick.findViewById(R.id.back).performClick();
		StandIn.returnResult(pick, add);
	}

	/** Sends a frame through the app's Manager and returns the controller's reply to it. */
	private static String reply(Runnable send, String type) {
		int mark = StandIn.logMark();
		send.run();
		// Replies are frames the controller sent, logged as TX, with the type 0x80 above the
		// request's: 0x42 gets 0xC2 and 0x43 gets 0xC3.
		return StandIn.waitForLog(mark, "10.104.0.2 TCP TX .* 0F " + type + " ");
	}

	/** Byte 11 of a logged reply: the slot a 0xC2 reply gives. */
	private static int slot(String reply) {
		// Reads the two hex digits just before the trailing " 00 00 EA": a reply ending "0A 00 00
		// EA" gives 10.
		return Integer.parseInt(reply.substring(reply.length() - 11, reply.length() - 9), 16);
	}

	/** Sets the time on the open timer screen, picks scene and days (none: once only), and saves. */
	private static String save(TimingActivity timers, AddTimingActivity add, int hour, int min, int scene, int... days) {
		turn((MyTimePickerView) add.findViewById(R.id.tp_act_add_timing_hour), hour);
		turn((MyTimePickerView) add.findViewById(R.id.tp_act_add_timing_min), min);
		// A scene of -1 keeps the one the screen already has, which is how an edit is saved.
		if (scene >= 0) {
			pickScene(add, scene);
		}
		if (days.length > 0) {
			add.findViewById(R.id.rl_act_add_timing_2).performClick();
			TimingDayActivity pick = StandIn.next(add, TimingDayActivity.class);
			ListView lv = (ListView) pick.findViewById(R.id.lv_act_repeat_day);
			StandIn.pass(50);
			for (int d : days) {
				// Day rows are tapped by list position: positions 2 and 4 show as Tue and Thu.
				lv.performItemClick(lv.getChildAt(d), d, d);
			}
			pick.findViewById(R.id.back).performClick();
			StandIn.returnResult(pick, add);
		}
		int mark = StandIn.logMark();
		add.findViewById(R.id.save).performClick();
		// The 0x42 frame is the save; its data is checked by the caller.
		String frame = StandIn.waitForLog(mark, RX + "42 ");
		StandIn.waitFor("saved", () -> add.isFinishing());
		// Hands the add screen's result back to the list, as the system does after it finishes.
		StandIn.returnResult(add, timers);
		StandIn.pass(100);
		return frame;
	}

	private static int todayBit() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); // Sunday 1
		// Monday is bit 0 and Sunday bit 6: Wednesday (day 4) gives 1 << 2 = 0x04, and Sunday
		// gives 0x40.
		return 1 << (day == Calendar.SUNDAY ? 6 : day - 2);
	}

	@Test
	public void addedTimersAreListedWithTheirOwnDaysAndAnEditKeepsThem() {
		TimingActivity timers = openTimers();
		assertEquals("[7:30|Scene1|Every day|on, 22:15|Scene3|Mon Wed Fri|off]", rows(timers).toString());
		try {
			timers.findViewById(R.id.add).performClick();
			String f = save(timers, StandIn.next(timers, AddTimingActivity.class), 6, 45, 2, 2, 4);
			// Data bytes: FF for a new timer, 0A for Tue (bit 1) and Thu (bit 3), 06 for hour 6,
			// 2D for minute 45, 02 for Scene3, then FF FF FF FF.
			assertTrue(f, f.endsWith(" FF 0A 06 2D 02 FF FF FF FF 00 00 EA"));
			timers.findViewById(R.id.add).performClick();
			f = save(timers, StandIn.next(timers, AddTimingActivity.class), 21, 5, 4);
			// A once-only timer sets 0x80 together with today's bit, so the expected byte depends
			// on the day the test runs.
			assertTrue(f, f.endsWith(String.format(" FF %02X 15 05 04 FF FF FF FF 00 00 EA", 0x80 | todayBit())));
			// Before a reload, new timers are added to the end with a zero-padded hour.
			assertEquals("[7:30|Scene1|Every day|on, 22:15|Scene3|Mon Wed Fri|off, 06:45|Scene3|Tue Thu|on, 21:05|Scene5|Once only|on]",
					rows(timers).toString());

			pullToRefresh(timers);
			List<String> listed = rows(timers);
			// After the reload, the list follows the controller's order: the new timers, in slots
			// 1 and 2 as the edit frame and the cleanup show, come before 22:15, and hours lose
			// their leading zero.
			assertEquals("[7:30|Scene1|Every day|on, 6:45|Scene3|Tue Thu|on, 21:05|Scene5|Once only|on, 22:15|Scene3|Mon Wed Fri|off]",
					listed.toString());

			// an edit left with back leaves the listed timer as it was
			((ListView) timers.findViewById(R.id.lv_act_timing)).performItemClick(row(timers, "6:45"), 1, 1);
			AddTimingActivity left = StandIn.next(timers, AddTimingActivity.class);
			turn((MyTimePickerView) left.findViewById(R.id.tp_act_add_timing_min), 40);
			left.findViewById(R.id.back).performClick();
			StandIn.returnResult(left, timers);
			// Index 1 of the app's list is the 6:45 timer; the minute turned to 40 must not reach
			// it.
			assertEquals("6:45", timers.biz.timingList.get(1).getShowTime());

			// a tap edits the first added timer: a new minute, its own days, its own slot
			((ListView) timers.findViewById(R.id.lv_act_timing)).performItemClick(row(timers, "6:45"), 1, 1);
			f = save(timers, StandIn.next(timers, AddTimingActivity.class), 6, 50, -1);
			// The first byte is slot 01 instead of FF, and minute 0x32 = 50; the days 0A stay as
			// they were.
			assertTrue(f, f.endsWith(" 01 0A 06 32 02 FF FF FF FF 00 00 EA"));
			pullToRefresh(timers);
			listed.set(1, "6:50|Scene3|Tue Thu|on");
			assertEquals(listed, rows(timers));
		} finally {
			// Deletes the slots the two added timers took, so the next test again finds only the
			// first two.
			reply(() -> Manager.getInstance(timers).delTiming(1, StandIn.A), "C3");
			reply(() -> Manager.getInstance(timers).delTiming(2, StandIn.A), "C3");
		}
	}

	@Test
	public void aRowsSwitchAndItsSwipeMenuReachTheController() {
		TimingActivity timers = openTimers();
		// 0x40 is Sunday's bit and scene 1 shows as Scene2, so the row reads
		// "12:34|Scene2|Sun|on".
		int slot = slot(reply(() -> Manager.getInstance(timers).createTiming(0xFF, 0x40, 12, 34, 1, new byte[4], StandIn.A), "C2"));
		// The slot byte, with the 02 byte in front of it, marks the 0x43 frames for this timer
		// only.
		String s = String.format(" 02 %02X ", slot);
		try {
			pullToRefresh(timers);
			assertTrue(rows(timers).contains("12:34|Scene2|Sun|on"));
			int mark = StandIn.logMark();
			row(timers, "12:34").findViewById(R.id.swich).performClick();
			// The switch's frame ends with action 02.
			StandIn.waitForLog(mark, RX + "43 .*" + s + "02 00 00 EA");
			StandIn.pass(3200); // past the app's wait for the answer: the acknowledged state stays
			assertTrue(rows(timers).contains("12:34|Scene2|Sun|off"));
			pullToRefresh(timers);
			// The reload shows that the controller kept the off state.
			assertTrue(rows(timers).contains("12:34|Scene2|Sun|off"));

			ListView lv = (ListView) timers.findViewById(R.id.lv_act_timing);
			View row = row(timers, "12:34");
			float dp = timers.getResources().getDisplayMetrics().density;
			// Swipes the row 80 dp left from near its right edge, through its vertical middle, to
			// open its swipe menu.
			drag(lv, lv.getWidth() - 10 * dp, row.getTop() + row.getHeight() / 2f, -80 * dp, 0);
			// the row holds its content, then the menu, whose first item is delete
			View delete = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
			mark = StandIn.logMark();
			delete.performClick();
			// Delete sends the same 0x43 frame with action 03.
			StandIn.waitForLog(mark, RX + "43 .*" + s + "03 00 00 EA");
			StandIn.waitFor("the row goes", () -> !rows(timers).toString().contains("12:34"));
			pullToRefresh(timers);
			assertFalse(rows(timers).toString().contains("12:34"));
		} finally {
			// Deletes the timer even if it is already gone, so a failed assert does not leave it
			// for other tests.
			reply(() -> Manager.getInstance(timers).delTiming(slot, StandIn.A), "C3");
		}
	}

	@Test
	public void savingWithNoSceneIsRefusedAndAFullControllerSaysSo() {
		TimingActivity timers = openTimers();
		timers.findViewById(R.id.add).performClick();
		AddTimingActivity add = StandIn.next(timers, AddTimingActivity.class);
		int mark = StandIn.logMark();
		add.findViewById(R.id.save).performClick();
		// Without a scene, saving is refused on the screen before any frame is sent.
		assertEquals("Please select the scene", ShadowToast.getTextOfLatestToast());
		StandIn.pass(500);
		assertFalse(add.isFinishing());
		// No 0x42 frame reached the controller.
		assertTrue(StandIn.logSince(mark, RX + "42 ").isEmpty());

		// the list still shows two timers when the controller's other eight slots fill
		List<Integer> slots = new ArrayList<>();
		try {
			for (int i = 0; i < 8; i++) {
				final int min = i;
				// 0x7F sets all seven day bits; min is copied to a final local so the lambda can
				// use it.
				slots.add(slot(reply(() -> Manager.getInstance(timers).createTiming(0xFF, 0x7F, 3, min, 0, new byte[4], StandIn.A), "C2")));
			}
			pickScene(add, 0);
			// The save is sent through the screen this time, and its reply is read like the
			// others.
			String full = reply(() -> add.findViewById(R.id.save).performClick(), "C2");
			// Two timers plus the eight added fill the controller, and its reply gives slot 10,
			// which the app shows as full.
			assertEquals(10, slot(full));
			StandIn.pass(200);
			assertEquals("Timings full", ShadowToast.getTextOfLatestToast());
			// The screen stays open after a full reply, so the user can go back.
			assertFalse(add.isFinishing());
		} finally {
			for (int slot : slots) {
				// Each slot the reply gave is deleted in the finally block.
				reply(() -> Manager.getInstance(timers).delTiming(slot, StandIn.A), "C3");
			}
		}
	}
}
