/*
 * Drives controller A's screen under Robolectric and checks each user action by the frame the
 * controller logs as received. Each frame is matched as a regular expression from a log mark taken
 * just before the action. open() goes from the device list to A's screen, and the helpers tap
 * zones, press views and wait for on-mask (type 08) or colour (type 01) frames. restoreOnMask sets
 * A's on-mask back to zones 0, 2, 4, 6, 8 after any test that leaves main set, so each test starts
 * from the same mask. Expected colours are read from the same drawables the plates use instead of
 * being written as constants.
 */
package com.soldanix.wifi104;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.data.base.LightData;
import com.soldanix.data.base.Manager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The controller screen of controller A: zones, groups, main switch, plates, group setup, version, Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class ControllerScreenTest {

	/**
	 * This is the prefix of a frame the controller logs as received: a token, the 55 AA header and
	 * one more byte. The rest of each pattern follows it.
	 */
	private static final String FRAME = "TCP RX \\S+ 55 AA \\S\\S ";
	private DeviceListActivity list;
	private MainActivity main;

	private void open() {
		list = StandIn.openDeviceList();
		main = StandIn.openController(list, StandIn.A);
		StandIn.pass(800); // the delayed start-up click of zone 0
	}

	@After
	public void restoreOnMask() {
		if (main != null) { // A's on-masks 55,01
			int mark = StandIn.logMark();
			// Zones 0, 2, 4, 6 and 8 as bits: 0, 2, 4 and 6 give 0x55 in the low byte, and 8 gives
			// 0x01 in the high byte.
			Manager.getInstance(main).setPartitionStatus(new int[]{0, 2, 4, 6, 8}, StandIn.A);
			// Waiting for the frame keeps the next test from starting before the controller has
			// it.
			StandIn.waitForLog(mark, FRAME + "0F 08 1A 2B 3C FF FF 02 55 01 ");
		}
	}

	private GridView grid() {
		return (GridView) main.findViewById(R.id.grid_zones);
	}

	private void tap(int zone) {
		// The child at the zone's index is used as the clicked view, which holds while every cell
		// is laid out.
		grid().performItemClick(grid().getChildAt(zone), zone, zone);
		StandIn.pass(200); // lays out the plate it shows
	}

	private static void press(View v) {
		// The view is marked pressed only around the click, as a finger would leave it.
		v.setPressed(true);
		v.performClick();
		v.setPressed(false);
	}

	/** Waits for the on-mask frame (type 08) with these mask bytes. */
	private static String onMask(int mark, String masks) {
		// Returns the matched log line so the caller can inspect it.
		return StandIn.waitForLog(mark, FRAME + "0F 08 1A 2B 3C FF FF 02 " + masks + " 00 00 EA");
	}

	/** Waits for the colour frame (type 01) of this device byte, zone bits and data. */
	private static void colour(int mark, String dev, String zones, String data) {
		StandIn.waitForLog(mark, FRAME + dev + " 01 1A 2B 3C " + zones + " 05 " + data + " 00 00 EA");
	}

	/** A finger put down and moved on the colour view at (x, y); returns the pixel the plate reads there. */
	private int fingerOn(int id, int drawable, int x, int y) {
		View v = main.findViewById(id);
		StandIn.touch(v, MotionEvent.ACTION_DOWN, x, y);
		StandIn.touch(v, MotionEvent.ACTION_MOVE, x, y);
		StandIn.touch(v, MotionEvent.ACTION_UP, x, y);
		// The plate's drawable, scaled to the view's size, gives the pixel under (x, y), so the
		// expected colour comes from the same image.
		Bitmap b = BitmapFactory.decodeResource(main.getResources(), drawable);
		return Bitmap.createScaledBitmap(b, v.getWidth(), v.getHeight(), true).getPixel(x, y);
	}

	@Test
	public void zonesGroupsAndMainSwitchSendTheOnMask() {
		open(); // zone 0 selected; on: 0, 2, 4, 6, 8
		int mark = StandIn.logMark();
		// Zone 1 switches on too: 0x55 gains bit 1 and becomes 0x57.
		tap(1);
		onMask(mark, "57 01");
		// Zone 1 is type 4 (RGB) in A's table, hence the RGB colour view.
		assertEquals("CONTROLLER2", StandIn.text(main.findViewById(R.id.zoneBoard_name)));
		assertNotNull(main.findViewById(R.id.rgb_colorView));

		mark = StandIn.logMark();
		tap(7); // no such zone: nothing
		// Long-clicking zone 1 switches it off again, taking 0x57 back to 0x55, without changing
		// which zone the board shows.
		grid().getOnItemLongClickListener().onItemLongClick(grid(), grid().getChildAt(1), 1, 1);
		onMask(mark, "55 01");
		// The first on-mask frame since the mark already carries 55 01, so the tap on zone 7 sent
		// none with another mask.
		assertTrue(StandIn.logSince(mark, " 0F 08 ").get(0).contains(" 02 55 01 "));
		assertEquals("CONTROLLER2", StandIn.text(main.findViewById(R.id.zoneBoard_name)));

		ToggleButton group2 = (ToggleButton) main.findViewById(R.id.zone_group2);
		assertEquals(View.VISIBLE, group2.getVisibility());
		mark = StandIn.logMark();
		group2.performClick(); // members 2 and 3
		// Bit 3 joins 0x55, giving 0101 1101, which is 0x5D; bit 2 was already on.
		onMask(mark, "5D 01");
		assertEquals("Group2", StandIn.text(main.findViewById(R.id.zoneBoard_name)));
		assertNotNull(main.findViewById(R.id.dim_colorView));
		mark = StandIn.logMark();
		// The long click switches both members off: 0x5D without bits 2 and 3 is 0x51.
		group2.performLongClick();
		onMask(mark, "51 01");

		ToggleButton mainSwitch = (ToggleButton) main.findViewById(R.id.main_switch);
		mark = StandIn.logMark();
		press(mainSwitch);
		// Off clears every bit.
		onMask(mark, "00 00");
		assertEquals("Off", mainSwitch.getText().toString());
		mark = StandIn.logMark();
		press(mainSwitch);
		// On sends back 51 01, the mask held before the switch went off.
		onMask(mark, "51 01");
		assertEquals("On", mainSwitch.getText().toString());
	}

	@Test
	public void eachPlateSendsTheColourItComputes() {
		open();
		tap(1); // RGB: the wheel, then a typed red over 255, sent with the bar's brightness
		int mark = StandIn.logMark();
		// Zone 1's frames carry zone bits 02 00 and device byte 04.
		int c = fingerOn(R.id.rgb_colorView, R.drawable.color_rgb, 50, 75);
		colour(mark, "04", "02 00", StandIn.hex(Color.red(c), Color.green(c), Color.blue(c), 0, 255));
		((SeekBar) main.findViewById(R.id.rgb_bar)).setProgress(90);
		((EditText) main.findViewById(R.id.rgbValueEdit_r)).setText("300");
		assertEquals("255", StandIn.text(main.findViewById(R.id.rgbValueEdit_r)));
		// The typed 300 is clamped to 255 in the field itself, and this frame carries red 255 with
		// brightness 90. The mark is not renewed, so any frame since the earlier mark matches.
		colour(mark, "04", "02 00", StandIn.hex(255, Color.green(c), Color.blue(c), 0, 90));

		tap(0); // RGBW: the white bar first, then the wheel and the brightness bar
		mark = StandIn.logMark();
		((SeekBar) main.findViewById(R.id.rgb2_bar2)).setProgress(100);
		// The white bar alone gives white 100, with the colour at 255, 255, 255 and brightness
		// 255.
		colour(mark, "08", "01 00", StandIn.hex(255, 255, 255, 100, 255));
		c = fingerOn(R.id.rgb2_colorView, R.drawable.color_rgb, 120, 30);
		colour(mark, "08", "01 00", StandIn.hex(Color.red(c), Color.green(c), Color.blue(c), 100, 255));
		((SeekBar) main.findViewById(R.id.rgb2_bar1)).setProgress(128);
		// Brightness 128 replaces 255 while the colour and white stay.
		colour(mark, "08", "01 00", StandIn.hex(Color.red(c), Color.green(c), Color.blue(c), 100, 128));
		((EditText) main.findViewById(R.id.rgb2ValueEdit_r)).setText("7");
		colour(mark, "08", "01 00", StandIn.hex(7, Color.green(c), Color.blue(c), 100, 128));

		tap(4); // CT1: a typed neutral white over 255 makes warm white 0
		mark = StandIn.logMark();
		((EditText) main.findViewById(R.id.ct1ValueEdit_nw)).setText("300");
		// Zone 4's frames carry zone bits 10 00.
		colour(mark, "02", "10 00", StandIn.hex(255, 0, 0, 0, 255));

		tap(5); // CT2: a drag to the strip's end (no colour there) is full neutral at the bar's brightness,
		// the strip at x 101 of 304 gives neutral round(101 / 304 * 255) = 85, then the bar at 2 (floor 3)
		// and a typed warm white 100 (neutral 155)
		mark = StandIn.logMark();
		View strip = main.findViewById(R.id.ct2_colorView);
		// The arithmetic in the comments above depends on this width.
		assertEquals(304, strip.getWidth());
		// A move with no down before it, at the far edge x = 304.
		StandIn.touch(strip, MotionEvent.ACTION_MOVE, 304, 30);
		colour(mark, "02", "20 00", StandIn.hex(255, 0, 255, 0, 255));
		StandIn.pass(50); // the strip passes on one position per 30 ms
		fingerOn(R.id.ct2_colorView, R.drawable.colournewct2, 101, 30);
		// 170 is 255 − 85: warm white takes what neutral leaves.
		colour(mark, "02", "20 00", StandIn.hex(85, 170, 85, 170, 255));
		((SeekBar) main.findViewById(R.id.ct2_bar)).setProgress(2);
		colour(mark, "02", "20 00", StandIn.hex(85, 170, 85, 170, 3));
		((EditText) main.findViewById(R.id.ct2ValueEdit_ww)).setText("100");
		colour(mark, "02", "20 00", StandIn.hex(155, 100, 155, 100, 3));

		tap(2); // DIM: the strip at x 101 of 304 gives (101 - 10) * 255 / 284 + 3 = 84, then a typed 300
		mark = StandIn.logMark();
		fingerOn(R.id.dim_colorView, R.drawable.colour5_2, 101, 30);
		colour(mark, "01", "04 00", StandIn.hex(84, 0, 0, 0, 0));
		// The bar follows the strip to the same 84.
		assertEquals(84, ((SeekBar) main.findViewById(R.id.dim_bar)).getProgress());
		((EditText) main.findViewById(R.id.dimValueEdit_w)).setText("300");
		// The typed 300 is clamped to 255.
		colour(mark, "01", "04 00", StandIn.hex(255, 0, 0, 0, 0));
	}

	@Test
	public void groupSetupReachesTheController() {
		open();
		// main_mode opens the more screen, and its group button opens the group setup.
		press(main.findViewById(R.id.main_mode));
		Activity more = StandIn.next(main, ActivityMoreActivity.class);
		more.findViewById(R.id.group).performClick();
		GroupActivity setup = StandIn.next(more, GroupActivity.class);
		GridView zones = (GridView) setup.findViewById(R.id.group_grid);
		ToggleButton inUse = (ToggleButton) setup.findViewById(R.id.group_toggle);

		// group 1 (zones 0, 1, 6): named, RGB zone 1 leaves it and may not come back among RGBW zones
		((EditText) setup.findViewById(R.id.group_editText)).setText("Den");
		// The first click takes RGB zone 1 out of group 1. The second tries to put it back beside
		// zones 0 and 6, which are RGBW in A's table, and is refused with a toast.
		zones.performItemClick(zones.getChildAt(1), 1, 1);
		zones.performItemClick(zones.getChildAt(1), 1, 1);
		assertEquals("Only the same type of zone can group", ShadowToast.getTextOfLatestToast());
		// Group 1 still has two zones, so it stays in use.
		assertTrue(inUse.isChecked());
		// group 2 (zones 2, 3): one zone left is no group
		setup.findViewById(R.id.group_radio_btn2).performClick();
		// Removing zone 3 leaves zone 2 alone, so the toggle is unchecked and can no longer be
		// clicked.
		zones.performItemClick(zones.getChildAt(3), 3, 3);
		assertFalse(inUse.isChecked());
		assertFalse(inUse.isClickable());

		int mark = StandIn.logMark();
		// Leaving the setup sends every group in one type 0A frame and sets RESULT_OK.
		setup.findViewById(R.id.group_back).performClick();
		String groups = "08 01 04 00 01 00 01 00 02 04 03 04 08 05 00 00 02 00 00 00 00 00 04 00";
		// 0x18 is 24, the number of bytes in groups.
		StandIn.waitForLog(mark, FRAME + "0F 0A 1A 2B 3C FF FF 18 " + groups + " 00 00 EA");
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());

		// back on the device list, the controller's next zone-type reply carries them
		mark = StandIn.logMark();
		main.findViewById(R.id.main_list).performClick();
		// Hands the setup's result to the list as the framework would. The wait below expects the
		// controller's type 8B reply to carry the same 24 bytes.
		shadowOf(list).receiveResult(main.getIntent(), Activity.RESULT_OK, new Intent());
		StandIn.waitForLog(mark, "TCP TX \\S+ 55 AA \\S\\S 0F 8B 1A 2B 3C FF FF 18 " + groups + " 00 00 EA");
		// A's MAC keys its LightData.
		final LightData data = ((Wifi104Application) main.getApplication()).getLightData("02A1B2C30002");
		assertEquals("Den", data.getGroup(0).getName());

		// restores A's groups: 1 = {0, 1, 6}, 2 = {2, 3}
		data.getGroup(0).addZone(data.getZone(1));
		// Zone 1 goes back into group 1, and zones 2 and 3 into group 2.
		data.getGroup(1).addZone(data.getZone(2));
		data.getGroup(1).addZone(data.getZone(3));
		mark = StandIn.logMark();
		Manager.getInstance(main).setDeviceTypeGroup(data.getZones(), data.getGroups(), StandIn.A);
		// Matches only the first 14 of the 24 bytes; they differ from groups in three places.
		StandIn.waitForLog(mark, FRAME + "0F 0A 1A 2B 3C FF FF 18 08 01 04 01 01 02 01 02 02 04 03 04 08 05 ");
	}

	@Test
	public void groupSetupResumesWholeOnGroupOne() {
		open();
		press(main.findViewById(R.id.main_mode));
		Activity more = StandIn.next(main, ActivityMoreActivity.class);
		more.findViewById(R.id.group).performClick();
		// Building the activity from more's next started intent, instead of StandIn.next, gives
		// the controller needed to pause and resume it.
		ActivityController<GroupActivity> c = Robolectric.buildActivity(GroupActivity.class,
				shadowOf(more).getNextStartedActivity()).setup();
		GroupActivity setup = c.get();
		ToggleButton inUse = (ToggleButton) setup.findViewById(R.id.group_toggle);
		inUse.performClick(); // group 1 (zones 0, 1, 6) out of use, group 2 in use
		setup.findViewById(R.id.group_radio_btn2).performClick();
		// After pause and resume the toggle shows the out-of-use state again, although group 2,
		// which is in use, was chosen before.
		c.pause().resume();
		assertFalse(inUse.isChecked());

		// the name and the grid act on the same group
		((EditText) setup.findViewById(R.id.group_editText)).setText("Hall");
		GridView zones = (GridView) setup.findViewById(R.id.group_grid);
		// Clicking zone 0 now removes it from group 1, the same group the name went to.
		zones.performItemClick(zones.getChildAt(0), 0, 0);
		LightData data = ((Wifi104Application) main.getApplication()).getLightData("02A1B2C30002");
		assertEquals("Hall", data.getGroup(0).getName());
		assertFalse(data.getGroup(0).containZone(data.getZone(0)));
	}

	@Test
	public void hardwareVersionIsAskedAndTheMoreScreenShowsTheVersion() {
		list = StandIn.openDeviceList();
		int mark = StandIn.logMark();
		main = StandIn.openController(list, StandIn.A);
		// The request of type 09 reaches the controller, then the controller's reply of type 89 is
		// logged as sent.
		StandIn.waitForLog(mark, FRAME + "09 09 1A 2B 3C FF FF 01 00 00 00 EA");
		StandIn.waitForLog(mark, "TCP TX \\S+ 55 AA \\S\\S 09 89 1A 2B 3C FF FF 03 \\S\\S 02 F1 ");
		// The flag may be set after the reply is logged, so it is waited for rather than asserted
		// at once.
		StandIn.waitFor("the hardware flag", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.isNew104Hardware;
			}
		});
		press(main.findViewById(R.id.main_mode));
		Activity more = StandIn.next(main, ActivityMoreActivity.class);
		assertEquals("Version:1.0", ((TextView) more.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void aWifiDropReconnectsToTheNetworkSeen() {
		open();
		WifiManager wifi = drop("HomeNet-2G");
		// The app's entry for the network is the first configured one, with the SSID in quotes as
		// WifiConfiguration stores it.
		WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"HomeNet-2G\"", config.SSID);
		assertEquals(config.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		main = null; // nothing to restore
	}

	@Test
	public void aWifiDropOnASavedSecuredNetworkRejoinsItsEntryWithItsKey() {
		open();
		WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration saved = new WifiConfiguration();
		saved.SSID = "\"Loft-WPA2\"";
		saved.preSharedKey = "\"loft-key-1\"";
		saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		// The network is saved before the drop; the asserts below expect the app to enable this id
		// and to add no second entry.
		int id = wifi.addNetwork(saved);
		drop("Loft-WPA2");
		assertEquals(id, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		assertEquals(1, wifi.getConfiguredNetworks().size());
		// The kept entry still allows WPA-PSK.
		assertTrue(wifi.getConfiguredNetworks().get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		main = null;
	}

	/** The phone joins ssid, then loses it; returns the Wi-Fi manager once the app has asked to rejoin. */
	private WifiManager drop(String ssid) {
		final WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// Sets the SSID that the WifiManager reports as connected.
		shadowOf(wifi).setConnectionInfo(info);
		// CONNECTED comes first, so the app has seen the network before losing it.
		main.sendBroadcast(network(NetworkInfo.State.CONNECTED));
		main.sendBroadcast(network(NetworkInfo.State.DISCONNECTED));
		StandIn.waitFor("the reconnect", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A recorded enableNetwork call is taken as the app asking to rejoin.
				return shadowOf(wifi).getLastEnabledNetwork() != null;
			}
		});
		return wifi;
	}

	private static Intent network(NetworkInfo.State state) {
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// A Wi-Fi NetworkInfo with subtype 0, available, whose detailed state matches state.
		intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
				state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, state));
		return intent;
	}
}
