package com.soldanix.wifi104;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.socket.SocketManager;
import com.soldanix.wifi104.cmd.Cmd;
import com.soldanix.wifi104.view.LearnTipDialog;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Zone setup and both learning flows, from a device row's zone button. */
@RunWith(RobolectricTestRunner.class)
public class ZoneSetTest {

	@Test
	public void typeChangeAndClosedZoneReachTheControllerAndComeBack() {
		// Each test opens its own device list and waits for the search to end, so dialogs and
		// listeners from the search don't interfere.
		DeviceListActivity list = StandIn.openDeviceList();
		// the app's data holding zone 1 as absent: its row still shows it on, with its type and group
		((Wifi104Application) list.getApplication()).getLightData(StandIn.device(list, StandIn.B).getMac()).getZone(0).setExist(false);
		// Opened after the zone is marked absent, so the rows are built from the changed data.
		ZoneSetActivity zones = openZones(list, StandIn.B);
		try {
			ListView rows = (ListView) zones.findViewById(R.id.zone_list);
			// Row 0 is zone 1; the toggle assert checks that the absent flag does not switch it
			// off on screen.
			assertEquals("DIM", StandIn.text(rows.getChildAt(0).findViewById(R.id.zoneItem_type)));
			assertTrue(((ToggleButton) rows.getChildAt(0).findViewById(R.id.zoneItem_toggle)).isChecked());
			// zone 2 (DIM) is named and becomes RGB
			assertEquals("DIM", StandIn.text(rows.getChildAt(1).findViewById(R.id.zoneItem_type)));
			((TextView) rows.getChildAt(1).findViewById(R.id.zoneItem_name)).setText("Hall");
			// Opens the type select dialog; row 3 of that dialog is RGB, and the short pass lets
			// the row redraw before it is read.
			rows.getChildAt(1).findViewById(R.id.zoneItem_type).performClick();
			pick(3);
			StandIn.pass(100);
			assertEquals("RGB", StandIn.text(rows.getChildAt(1).findViewById(R.id.zoneItem_type)));
			// a row recycled for zone 12 gets a switch that takes taps; only zone 1's is fixed.
			// Showing zone 12's state reports no change.
			final int[] changes = {0};
			// Counts data-set notifications, so the test can show that binding a row alone does
			// not count as a change.
			DataSetObserver observer = new DataSetObserver() {
				@Override
				public void onChanged() {
					changes[0]++;
				}
			};
			rows.getAdapter().registerDataSetObserver(observer);
			// Binds zone 12 (index 11) into zone 1's row view, as the ListView does when it
			// recycles a row.
			View recycled = rows.getAdapter().getView(11, rows.getChildAt(0), rows);
			rows.getAdapter().unregisterDataSetObserver(observer);
			// A non-zero count here would mean that showing a zone's state is treated as an edit.
			assertEquals(0, changes[0]);
			assertTrue(recycled.findViewById(R.id.zoneItem_toggle).isClickable());
			// Rebinding zone 1 into the same view must take the switch's clickability away again,
			// so a recycled view never carries the previous zone's setting.
			rows.getAdapter().getView(0, recycled, rows); // the row shows zone 1 again
			StandIn.pass(100);
			assertFalse(rows.getChildAt(0).findViewById(R.id.zoneItem_toggle).isClickable());
			// zone 3 (DIM, group 1) is closed: it leaves its group; its type and learn buttons refuse
			rows.getChildAt(2).findViewById(R.id.zoneItem_toggle).performClick();
			StandIn.pass(100);
			// Closing the zone also clears its type to NONE, as the shown row confirms.
			assertEquals("NONE", StandIn.text(rows.getChildAt(2).findViewById(R.id.zoneItem_type)));
			// Counts the dialogs before the refused taps, so the later assert proves that neither
			// tap opened a dialog.
			int dialogs = ShadowDialog.getShownDialogs().size();
			rows.getChildAt(2).findViewById(R.id.zoneItem_type).performClick();
			assertEquals("Please open this zone", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			rows.getChildAt(2).findViewById(R.id.learn).performClick();
			assertEquals("Please open this zone", ShadowToast.getTextOfLatestToast());
			assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

			// The mark limits the log search to frames sent after the back tap, so an earlier
			// table frame can't match.
			int mark = StandIn.logMark();
			zones.findViewById(R.id.zone_back).performClick();
			// Zone table as the screen should now send it; it is matched byte for byte in both
			// directions.
			String table = "01 01 04 01 00 00 03 02 03 02 04 00 00 00 00 00 00 00 00 00 08 04 00 00";
			// Per the frame layout in CmdTest, this is prefix 0F, type 0A, controller B's address
			// 4D 5E 6F, zone bytes FF FF, then data length 0x18 = 24 bytes, the table, and the 00
			// 00 EA tail.
			StandIn.waitForLog(mark, StandIn.B + " TCP RX \\S+ 55 AA \\S\\S 0F 0A 4D 5E 6F FF FF 18 " + table + " 00 00 EA");
			// The screen finishes only after sending, so this is checked once the frame has been
			// logged.
			assertTrue(zones.isFinishing());
			mark = StandIn.logMark();
			// A new search makes controller B send its stored table in a 0x8B frame, which shows
			// the controller kept what it received.
			list.findViewById(R.id.devicelist_search).performClick();
			StandIn.waitForLog(mark, StandIn.B + " TCP TX \\S+ 55 AA \\S\\S 0F 8B 4D 5E 6F FF FF 18 " + table);
			// Waits for the search to end before opening the zone screen again.
			StandIn.waitForControllers(list);
			// The reopened screen is built from the table the controller sent back, so the name,
			// RGB type and NONE type must have survived the round trip.
			rows = (ListView) openZones(list, StandIn.B).findViewById(R.id.zone_list);
			assertEquals("Hall", StandIn.text(rows.getChildAt(1).findViewById(R.id.zoneItem_name)));
			assertEquals("RGB", StandIn.text(rows.getChildAt(1).findViewById(R.id.zoneItem_type)));
			assertEquals("NONE", StandIn.text(rows.getChildAt(2).findViewById(R.id.zoneItem_type)));
		} finally {
			// the stand-in's table as it was
			Cmd cmd = new Cmd(15, 10);
			// Restores controller B's table in a finally block, so a failed assert does not leave
			// the changed table for the other tests.
			cmd.setZone(255, 255);
			int[] table = { 1, 1, 1, 1, 1, 1, 3, 2, 3, 2, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 4, 0, 0 };
			for (int i = 0; i < table.length; i++)
				cmd.setDataUnit(i, table[i]);
			int mark = StandIn.logMark();
			// Sent straight through the socket layer, with no screen involved.
			SocketManager.instance().send(cmd.getCmd(), StandIn.B);
			StandIn.waitForLog(mark, StandIn.B + " TCP TX \\S+ 55 AA \\S\\S 0F 8A");
		}
	}

	@Test
	public void newFlowLearnsAZoneAndTestsIt() {
		DeviceListActivity list = StandIn.openDeviceList();
		ZoneSetActivity zones = openZones(list, StandIn.A);
		((ListView) zones.findViewById(R.id.zone_list)).getChildAt(0).findViewById(R.id.learn).performClick();
		// Row 1 of the select dialog opens the new learn screen; row 0 opens the old one, as the
		// third test uses.
		pick(1); // LED driver
		final ZoneLearnActivity learn = StandIn.next(zones, ZoneLearnActivity.class);
		// Lets the learn grid lay out, so getChildAt(2) returns the cell for zone 3.
		StandIn.pass(100);
		RecyclerView grid = (RecyclerView) learn.findViewById(R.id.rv_content);
		grid.getChildAt(2).performClick(); // zone 3, DIM
		learn.findViewById(R.id.layout_confirm).performClick();
		// Controller A, type 0x45 with data length 1 (as in CmdTest's {69, 1}), zone bytes 04 00
		// for zone 3 (bit 2 of the low byte); the action digit completes the data byte.
		String learnFrame = StandIn.A + " TCP RX \\S+ 55 AA \\S\\S 01 45 1A 2B 3C 04 00 01 0";

		// Next and Close: action 1, then action 3
		int mark = StandIn.logMark();
		// Next sends action 1 and opens the tip dialog.
		learn.findViewById(R.id.bt_next).performClick();
		StandIn.waitForLog(mark, learnFrame + "1 00 00 EA");
		final LearnTipDialog tip = tipShown();
		// The tip dialog's countdown shows 15 at first.
		assertEquals("15", StandIn.text(tip.findViewById(R.id.layout_bg).findViewById(R.id.tv_time)));
		tip.findViewById(R.id.bt_cancel).performClick();
		StandIn.waitForLog(mark, learnFrame + "3 00 00 EA");
		// Cancel sends action 3 and must close the dialog.
		assertTrue(!tip.isShowing());
		// as a user would, lets the controller's answer to action 3 arrive before the next tap
		StandIn.waitForLog(mark, " TCP TX \\S+ 55 AA \\S\\S 01 C5 1A 2B 3C 04 00 01 03 ");
		StandIn.pass(300);

		// Next and Match: action 1, action 2, then the test panel sends colour frames to zone 3
		mark = StandIn.logMark();
		// The same learn screen is reused for the second round, so its state after a cancel is
		// tested as well.
		learn.findViewById(R.id.bt_next).performClick();
		StandIn.waitForLog(mark, learnFrame + "1 00 00 EA");
		tipShown().findViewById(R.id.bt_match).performClick();
		StandIn.waitForLog(mark, learnFrame + "2 00 00 EA");
		// the reply shows the panel, well before the 5 s confirm timeout would
		StandIn.pass(1500);
		// Checked after 1.5 s, so the panel must have been shown by the reply and not by the 5 s
		// timeout.
		assertEquals(View.VISIBLE, learn.findViewById(R.id.layout_learn_success).getVisibility());
		assertTrue(!tip.isShowing());
		View bar = learn.findViewById(R.id.cb_learn);
		mark = StandIn.logMark();
		// A tap at the bar's right end sets the highest value.
		slide(bar, bar.getWidth());
		// A colour frame, type 01 with 5 data bytes, to zone 3 on controller A; the first data
		// byte FF comes from the bar being at its end.
		StandIn.waitForLog(mark, StandIn.A + " TCP RX \\S+ 55 AA \\S\\S 01 01 1A 2B 3C 04 00 05 FF 00 00 00 00 00 00 EA");
	}

	@Test
	public void oldFlowSendsBrightnessToTheZone() {
		DeviceListActivity list = StandIn.openDeviceList();
		ZoneSetActivity zones = openZones(list, StandIn.B);
		// The same button view is tapped twice, because the zone screen stays open between the two
		// rounds.
		View learnButton = ((ListView) zones.findViewById(R.id.zone_list)).getChildAt(0).findViewById(R.id.learn);
		// closed without agreeing: the zone setup screen says learning failed
		learnButton.performClick();
		pick(0); // wireless driver
		ActivityLearnActivity learn = StandIn.next(zones, ActivityLearnActivity.class);
		// Completed without agreeing first.
		learn.findViewById(R.id.completed).performClick();
		// The learn screen's result has to be handed back to the zone screen, because Robolectric
		// does not deliver it the way the system would.
		StandIn.returnResult(learn, zones);
		// The zone screen reads the result of the closed learn screen as a failure.
		assertEquals("Learning failed", ShadowToast.getTextOfLatestToast());

		learnButton.performClick();
		pick(0);
		learn = StandIn.next(zones, ActivityLearnActivity.class);
		View bar = learn.findViewById(R.id.sb);
		int mark = StandIn.logMark();
		// Gives any frame time to arrive before checking that none did.
		slide(bar, bar.getWidth());
		StandIn.pass(500);
		// Before agreeing, the bar sends nothing: no colour frame to controller B's address.
		assertEquals(0, StandIn.logSince(mark, " 01 01 4D 5E 6F").size());
		((View) learn.findViewById(R.id.tv_agree).getParent()).performClick();
		// The same tap is repeated once agreed, so the only difference from the first slide is the
		// agreement.
		slide(bar, bar.getWidth());
		// Zone 1 gives zone bytes 01 00; FF again comes from the bar's right end.
		StandIn.waitForLog(mark, StandIn.B + " TCP RX \\S+ 55 AA \\S\\S 01 01 4D 5E 6F 01 00 05 FF 00 00 00 00 00 00 EA");
		learn.findViewById(R.id.completed).performClick();
		// Completed after agreeing finishes the screen straight away.
		assertTrue(learn.isFinishing());
	}

	/**
	 * Taps the zone button inside the controller's row, starts the ZoneSetActivity it asked for,
	 * and lets its list lay out.
	 */
	private static ZoneSetActivity openZones(DeviceListActivity list, String ip) {
		ListView rows = (ListView) list.findViewById(R.id.devicelistView);
		rows.getChildAt(StandIn.position(list, ip)).findViewById(R.id.deviceItem_zoneBtn).performClick();
		ZoneSetActivity zones = StandIn.next(list, ZoneSetActivity.class);
		StandIn.pass(100);
		return zones;
	}

	/** Taps the given row of the select dialog that is showing. */
	private static void pick(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Lets the dialog lay out its rows first, because getChildAt returns only views that are
		// laid out.
		StandIn.pass(100);
		ListView items = (ListView) dialog.findViewById(R.id.lv_select_content);
		// Passes the same value as both position and id, as a plain ListView adapter would.
		items.performItemClick(items.getChildAt(position), position, position);
		StandIn.pass(100);
	}

	private static LearnTipDialog tipShown() {
		// Polls because the dialog opens only when the app reacts to the controller's frames.
		StandIn.waitFor("learn tip dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof LearnTipDialog && d.isShowing();
			}
		});
		// Returns the same dialog the wait checked, since no other dialog is opened in between.
		return (LearnTipDialog) ShadowDialog.getLatestDialog();
	}

	/** A finger down and up on the bar at x, halfway down. */
	private static void slide(View bar, float x) {
		// Down and up at the same point with no move, so the bar sees a tap at x and not a drag.
		StandIn.touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
		StandIn.touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
	}
}
