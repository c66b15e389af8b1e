/*
 * Opens the device list under Robolectric and checks what it shows and stores once controllers A
 * and B answer: zone types, each row's zone grid, taps, deletion and the search dialog. Two tests
 * keep the main looper still while replies come in. They check that the list changes only on the
 * main thread, and that a list created again mid-search still finds both controllers.
 * freshPreferences clears the SharedPreferencesData singleton before each test. Log waits use
 * marks and regular expressions; row lookups go through StandIn.position.
 */
package com.soldanix.wifi104;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soldanix.bean.Zone;
import com.soldanix.data.base.SharedPreferencesData;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device list's jobs: find the controllers, open one, delete one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	/**
	 * The MACs of A and B; each names its pref_<mac> preferences file and its LightData.
	 */
	private static final String MAC_A = "02A1B2C30002", MAC_B = "02A1B2C30003";

	/** The preferences singleton keeps the first test's application: each test gets its own. */
	@Before
	public void freshPreferences() throws Exception {
		Field f = SharedPreferencesData.class.getDeclaredField("sharedPreferencesData");
		f.setAccessible(true);
		// The field is static, so null is passed both as the target and as the new value.
		f.set(null, null);
	}

	@Test
	public void findReadsEachControllersZonesAndASecondSearchKeepsOneRowEach() {
		DeviceListActivity list = StandIn.openDeviceList();
		// the stand-in's tables as the app's zone types (0 none, 1 DIM, 2 CT1, 3 CT2, 4 RGB, 5 RGBW)
		assertZones(list, MAC_A, new int[]{5, 4, 1, 1, 2, 3, 5, 0, 2, 0, 0, 4});
		assertZones(list, MAC_B, new int[]{1, 1, 1, 3, 3, 4, 0, 0, 0, 0, 5, 0});
		// A's cells follow its types: zones 7, 9 and 10 are type 0, so cells 8, 10 and 11 are
		// blank.
		assertEquals("1 2 3 4 5 6 7 _ 9 _ _ 12", grid(list, StandIn.A));
		assertEquals("1 2 3 4 5 6 _ _ _ _ 11 _", grid(list, StandIn.B));

		list.findViewById(R.id.devicelist_search).performClick();
		// Waits for the second search to end before counting rows.
		StandIn.waitForControllers(list);
		// Each controller still has one row after answering twice.
		assertEquals(2, rows(list).getAdapter().getCount());
		assertEquals("1 2 3 4 5 6 7 _ 9 _ _ 12", grid(list, StandIn.A));
	}

	@Test
	public void tapOpensAConnectedControllerAndRefusesOneNotConnected() {
		DeviceListActivity list = StandIn.openDeviceList();
		Intent intent = StandIn.openController(list, StandIn.A).getIntent();
		assertEquals(StandIn.A, intent.getStringExtra("ip"));
		assertEquals(MAC_A, intent.getStringExtra("device_mac"));
		// The address is lower case here and appears as 1A 2B 3C in the frames.
		assertEquals("1a2b3c", intent.getStringExtra("device_address"));
		assertEquals(MAC_A, ((Wifi104Application) list.getApplication()).getMac());

		// a new search marks every row not connected until its controller answers again
		list.findViewById(R.id.devicelist_search).performClick();
		// B has not answered the new search yet, so the tap is refused with a toast and starts
		// nothing.
		tap(list, StandIn.B);
		assertEquals("Disconnected this device", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		// Lets the search finish before the test ends.
		StandIn.waitForControllers(list);
	}

	@Test
	public void deleteRemovesThatRowAndItsStoredDataOnly() {
		DeviceListActivity list = StandIn.openDeviceList();
		list.findViewById(R.id.deviceList_del).performClick();
		StandIn.pass(100);
		// in edit mode a connected row's network button takes no tap
		View net = row(list, StandIn.A).findViewById(R.id.deviceItem_networkBtn);
		// The button is touched, down then up, instead of being clicked.
		StandIn.touch(net, MotionEvent.ACTION_DOWN, 5, 5);
		StandIn.touch(net, MotionEvent.ACTION_UP, 5, 5);
		StandIn.pass(100);
		// Nothing was started, so the touch was ignored.
		assertNull(shadowOf(list).getNextStartedActivity());
		View del = row(list, StandIn.A).findViewById(R.id.deviceItem_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		assertEquals(View.VISIBLE, row(list, StandIn.B).findViewById(R.id.deviceItem_del).getVisibility());
		del.performClick();
		StandIn.pass(100);

		// Only B is left: the asserts cover the row, the device, A's preferences file, the MAC set
		// and the light data set.
		assertEquals(1, rows(list).getAdapter().getCount());
		assertNull(StandIn.device(list, StandIn.A));
		assertTrue(list.getSharedPreferences("pref_" + MAC_A, Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(StandIn.B, list.getSharedPreferences("pref_" + MAC_B, Context.MODE_PRIVATE).getString("device_ip", null));
		assertEquals("[" + MAC_B + "]", SharedPreferencesData.instance(list).getMacSet().toString());
		assertFalse(list.getSharedPreferences("pref_light_data_Set", Context.MODE_PRIVATE).getString("set", "").contains(MAC_A));
	}

	@Test
	public void aListCreatedAgainDuringASearchDropsTheRepliesOfTheFirstAndFindsBoth() throws Exception {
		int mark = StandIn.logMark();
		final DeviceListActivity first = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		// the first list's search lists A and asks it for its zones; the reply waits on the main
		// looper, which does not run now, while the list is created again, empty
		StandIn.waitFor("A listed", () -> StandIn.device(first, StandIn.A) != null);
		String reply = StandIn.A + " TCP TX \\S+ 55 AA \\S\\S 0F 8B ";
		// Waits up to 500 × 10 ms, about 5 s, for A's reply to be logged, and ends early once it
		// is.
		for (int i = 0; i < 500 && StandIn.logSince(mark, reply).isEmpty(); i++) {
			Thread.sleep(10);
		}
		// A further 200 ms lets the reply be queued before the second list is built.
		Thread.sleep(200);
		// The second list must still end with both controllers listed.
		StandIn.waitForControllers(Robolectric.buildActivity(DeviceListActivity.class).setup().get());
	}

	@Test
	public void discoveryRepliesChangeTheListOnTheMainThreadOnly() throws Exception {
		DeviceListActivity list = StandIn.openDeviceList();
		Field f = DeviceListActivity.class.getDeclaredField("devices");
		f.setAccessible(true);
		List<?> shown = ((List<?>) f.get(list)).subList(0, 2); // throws once the list changes
		int mark = StandIn.logMark();
		list.findViewById(R.id.devicelist_search).performClick();
		// sends the probe; from here the main looper stands still while both controllers answer
		shadowOf(Looper.getMainLooper()).idle();
		// The IPs are quoted because their dots would otherwise match any character; the pattern
		// finds B's unicast discovery reply.
		String replied = Pattern.quote(StandIn.B) + " UDP TX \\S+ ucast \"" + Pattern.quote(StandIn.B) + ",";
		for (int i = 0; i < 500 && StandIn.logSince(mark, replied).isEmpty(); i++) {
			Thread.sleep(10);
		}
		Thread.sleep(300);
		// Both replies are in, yet the list has not changed while the main looper stood still.
		assertEquals(2, shown.size());
		// Running the looper afterwards lets the search complete.
		StandIn.waitForControllers(list);
	}

	@Test
	public void closingTheListDuringASearchDismissesItsDialog() {
		ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
		// The search dialog is shown by setup alone.
		Dialog search = ShadowDialog.getLatestDialog();
		assertTrue(search.isShowing());
		// Destroying the activity mid-search must take the dialog down.
		list.pause().stop().destroy();
		assertFalse(search.isShowing());
	}

	@Test
	public void searchWifiTabProbesForModules() {
		DeviceListActivity list = StandIn.openDeviceList();
		int mark = StandIn.logMark();
		list.deviceListDao.searchWifiTab();
		// As a regex the probe pattern is AT\+Q\\n, which matches the text AT+Q followed by a
		// backslash and n.
		StandIn.waitForLog(mark, "bcast \"AT\\+Q\\\\n\"");
		StandIn.waitForLog(mark, "bcast \"\\+ok\"");
	}

	private static void assertZones(DeviceListActivity list, String mac, int[] types) {
		List<Zone> zones = ((Wifi104Application) list.getApplication()).getLightData(mac).getZones();
		// For all 12 zones the type must match, and a zone exists exactly when its type is not 0.
		for (int i = 0; i < 12; i++) {
			assertEquals(mac + " zone " + i, types[i], zones.get(i).getType());
			assertEquals(mac + " zone " + i, types[i] != 0, zones.get(i).isExist());
		}
	}

	/** The row's zone grid, cell texts in order, "_" for a blank cell. */
	private static String grid(DeviceListActivity list, String ip) {
		ViewGroup grid = (ViewGroup) row(list, ip).findViewById(R.id.deviceItem_zones);
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < grid.getChildCount(); r++) {
			ViewGroup line = (ViewGroup) grid.getChildAt(r);
			for (int c = 0; c < line.getChildCount(); c++) {
				String text = ((TextView) line.getChildAt(c)).getText().toString();
				// Cells are joined by spaces in row order, with empty text shown as _.
				sb.append(sb.length() == 0 ? "" : " ").append(text.isEmpty() ? "_" : text);
			}
		}
		return sb.toString();
	}

	private static ListView rows(DeviceListActivity list) {
		return (ListView) list.findViewById(R.id.devicelistView);
	}

	private static View row(DeviceListActivity list, String ip) {
		// The child index equals the adapter position only while the first row is the first child,
		// which holds for this short list without scrolling.
		return rows(list).getChildAt(StandIn.position(list, ip));
	}

	private static void tap(DeviceListActivity list, String ip) {
		int position = StandIn.position(list, ip);
		rows(list).performItemClick(row(list, ip), position, position);
	}
}
