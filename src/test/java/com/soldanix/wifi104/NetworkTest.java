/*
 * Drives the network screen opened from a device row's network button under Robolectric, against
 * controllers that StandIn reaches by IP. Outcomes are checked through StandIn's traffic log. Each
 * test takes StandIn.logMark() before an action, clicks views, and then waits for log lines since
 * that mark that match regular expressions. got() collects the unicast commands one controller
 * received and compares them in order with an exact expected list. Tests that change controller
 * A's AP name or key put them back in a finally block by sending raw datagrams through send().
 */
package com.soldanix.wifi104;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldanix.bean.WifiCell;
import com.soldanix.data.base.UDPManager;
import com.soldanix.wifi104.net.NetworkDao;

import java.lang.reflect.Field;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Router scan and join, LAN off, AP password and restore, from a device row's network button. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@Test
	public void scanListsTheControllersRoutersAndJoinsAnOpenAndASecuredOne() {
		DeviceListActivity list = StandIn.openDeviceList();
		// The mark is taken before the network screen opens, so a frame sent while the screen
		// opens still falls after it.
		int mark = StandIn.logMark();
		NetworkActivity net = openNetwork(list, StandIn.A);
		// the phone is on HomeNet-2G, which the platform reports in quotes
		shadowOf(((WifiManager) net.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setSSID("HomeNet-2G");
		// LAN on: link frame 0x11, unit 1 = 2; the scan goes to this controller only
		StandIn.waitForLog(mark, "10\\.104\\.0\\.2 TCP RX \\S+ 55 AA \\S\\S 0F 11 1A 2B 3C FF FF 0[12] 00 02 ");
		// routers() returns only after the scan has put at least one row in the adapter.
		ListView routers = routers(net);
		// The adapter order is the order the scan gave, and the rows below are read by that
		// position.
		assertEquals(Arrays.asList("HomeNet-2G", "Guest-Open", "Office-AP"), ssids(routers));
		// Guest-Open at row 1 shows no lock. The two secured routers show one.
		assertEquals(View.INVISIBLE, routers.getChildAt(1).findViewById(R.id.netItem_pwd).getVisibility());
		assertEquals(View.VISIBLE, routers.getChildAt(0).findViewById(R.id.netItem_pwd).getVisibility());
		// The selection mark shows only on the row whose SSID matches the one set on the
		// WifiManager shadow.
		assertEquals(View.VISIBLE, routers.getChildAt(0).findViewById(R.id.netItem_selImg).getVisibility());
		assertEquals(View.INVISIBLE, routers.getChildAt(1).findViewById(R.id.netItem_selImg).getVisibility());

		mark = StandIn.logMark();
		// An open router goes through a confirmation dialog instead of the password screen. The
		// positive button is what sends the commands.
		routers.performItemClick(routers.getChildAt(1), 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An open network gets the key OPEN,NONE, then AP+STA, station mode and AT+Z, in that
		// order and with nothing else since the mark.
		got(mark, StandIn.A, "AT+WSSSID=Guest-Open\\n", "AT+WSKEY=OPEN,NONE\\n", "AT+FAPSTA=on\\n", "AT+WMODE=STA\\n", "AT+Z\\n");
		mark = StandIn.logMark();
		// Once the network screen's result reaches the list, the list broadcasts the AT+Q query.
		// The list must be back in contact with the controllers before the network screen is
		// opened again.
		StandIn.returnResult(net, list);
		StandIn.waitForLog(mark, "bcast \"AT\\+Q\\\\n\"");
		StandIn.waitForControllers(list);

		// A fresh network screen is needed because the one above finished after joining.
		net = openNetwork(list, StandIn.A);
		routers = routers(net);
		mark = StandIn.logMark();
		// Office-AP at row 2 is secured, so tapping it starts WifiPasswordActivity.
		routers.performItemClick(routers.getChildAt(2), 2, 2);
		WifiPasswordActivity pw = StandIn.next(net, WifiPasswordActivity.class);
		((EditText) pw.findViewById(R.id.wifi_pwd)).setText("office2024");
		pw.findViewById(R.id.wifipwd_ok).performClick();
		// The commands go out only after the password screen's result is delivered back to the
		// network screen.
		StandIn.returnResult(pw, net);
		// The typed password is appended to WPA2PSK,AES in the key command.
		got(mark, StandIn.A, "AT+WSSSID=Office-AP\\n", "AT+WSKEY=WPA2PSK,AES,office2024\\n", "AT+FAPSTA=on\\n", "AT+WMODE=STA\\n", "AT+Z\\n");
		// After sending its commands, the network screen ends itself with RESULT_OK.
		StandIn.waitFor("joined", net::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(net).getResultCode());
	}

	@Test
	public void aTkipOnlyRouterIsSecured() {
		WifiCell cell = new WifiCell();
		cell.setSecurity("WPA2PSK/TKIP");
		// The type is the part after the slash: "WPA2PSK/TKIP" gives "TKIP", and any such router
		// counts as locked.
		assertEquals("TKIP", cell.getSecurityType());
		assertTrue(cell.getIsLock());
	}

	@Test
	public void aScanReplyChangesTheRouterListOnTheMainThreadOnly() throws Exception {
		NetworkActivity net = openNetwork(StandIn.openDeviceList(), StandIn.A);
		routers(net);
		// wifiCells is private, so reflection is used to reach the very list the screen's adapter
		// shows.
		Field f = NetworkActivity.class.getDeclaredField("wifiCells");
		f.setAccessible(true);
		List<?> cells = (List<?>) f.get(net);
		// shown.size() at the end is read through this view, so it fails if the list was
		// structurally changed in the meantime.
		List<?> shown = cells.subList(0, cells.size()); // throws once the list changes
		int mark = StandIn.logMark();
		net.findViewById(R.id.network_search).performClick();
		// sends the scan; from here the main looper stands still until the app has the reply
		shadowOf(Looper.getMainLooper()).idle();
		String replied = Pattern.quote(StandIn.A) + " UDP TX \\S+ ucast \"\\+ok=\\\\n";
		// The loop keeps waiting while the controller's reply is not yet logged, or while the main
		// looper has nothing queued. It gives up after 1000 rounds of 10 ms, about 10 s.
		for (int i = 0; i < 1000 && (StandIn.logSince(mark, replied).isEmpty() || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
			Thread.sleep(10);
		}
		// The reply has arrived but the queued main-thread work has not run, so an unchanged size
		// of 3 shows the receive thread did not touch the list.
		assertEquals(3, shown.size());
		// StandIn.pass lets the queued update run before the test ends.
		StandIn.pass(200);
	}

	@Test
	public void withTheBroadcastPortTakenTheNetworkScreenSaysSo() throws Exception {
		DeviceListActivity list = StandIn.openDeviceList();
		// The app's socket on port 48899 is closed and the static NetworkDao.netDao is cleared, so
		// this test can bind the port itself.
		UDPManager.getInstance(list, 48899).closeDatagramSocketConnector();
		NetworkDao.netDao = null;
		DatagramSocket taken = null;
		// The bind is retried every 10 ms. On the 500th failure, after about 5 s, the
		// BindException is rethrown.
		for (int i = 0; taken == null; i++) { // the app's receive thread lets go of the port a little late
			try {
				taken = new DatagramSocket(48899);
			} catch (BindException e) {
				if (i == 500) {
					throw e;
				}
				Thread.sleep(10);
			}
		}
		// try-with-resources holds the port for the whole check and closes it afterwards, even
		// when an assertion fails.
		try (DatagramSocket held = taken) {
			ListView rows = (ListView) list.findViewById(R.id.devicelistView);
			rows.getChildAt(StandIn.position(list, StandIn.A)).findViewById(R.id.deviceItem_networkBtn).performClick();
			// The activity is built through ActivityController from the intent the list started,
			// so the test keeps the controller it needs for pause() below.
			ActivityController<NetworkActivity> net = Robolectric.buildActivity(NetworkActivity.class, shadowOf(list).getNextStartedActivity()).setup();
			StandIn.pass(100);
			assertEquals("The software broadcast port is occupied", ShadowToast.getTextOfLatestToast());
			net.pause();
		}
	}

	@Test
	public void lanOffSendsTheLinkFrameAndApMode() {
		DeviceListActivity list = StandIn.openDeviceList();
		NetworkActivity net = openNetwork(list, StandIn.B);
		routers(net);
		int mark = StandIn.logMark();
		net.findViewById(R.id.lanTgBtn).performClick();
		// Controller B is 10.104.0.3. This link frame ends in 01, where the LAN-on frame checked
		// in the first test ends in 02.
		StandIn.waitForLog(mark, "10\\.104\\.0\\.3 TCP RX \\S+ 55 AA \\S\\S 0F 11 4D 5E 6F FF FF 0[12] 00 01 ");
		// Turning LAN off puts the module in AP mode and restarts it, with no other commands.
		got(mark, StandIn.B, "AT+WMODE=AP\\n", "AT+Z\\n");
		StandIn.waitFor("LAN off done", net::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(net).getResultCode());
	}

	@Test
	public void apPasswordChangeReachesTheControllerAndBadPasswordsAreRefused() throws Exception {
		// The finally block puts A's AP name and key back even when an assertion fails midway.
		try {
			DeviceListActivity list = StandIn.openDeviceList();
			NetworkActivity net = openNetwork(list, StandIn.A);
			routers(net);
			net.findViewById(R.id.user_setting_btn).performClick();
			UserSettingActivity user = StandIn.next(net, UserSettingActivity.class);
			final TextView key = (TextView) user.findViewById(R.id.passwd);
			// The key shown comes from the controller, so the test waits until it appears before
			// going on.
			StandIn.waitFor("the AP key shown", () -> "ledkey0002".equals(key.getText().toString()));

			int mark = StandIn.logMark();
			user.findViewById(R.id.change_ssidpassword_btn).performClick();
			ChangeSSIDPasswordActivity change = StandIn.next(user, ChangeSSIDPasswordActivity.class);
			// type() taps with touch events, so a disabled OK does nothing and the screen stays
			// open.
			type(change, "short12", "short12"); // under 8: OK stays off
			assertFalse(change.isFinishing());
			type(change, "newkey123", "newkey124"); // differ: a dialog says so
			assertEquals("Password not match!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			assertFalse(change.isFinishing());
			type(change, "newkey123", "newkey123");
			// The new key only shows in the settings screen. No AT+WAKEY is sent until apply is
			// tapped.
			StandIn.returnResult(change, user);
			assertEquals("newkey123", key.getText().toString());
			assertTrue(StandIn.logSince(mark, "AT\\+WAKEY=").isEmpty());

			((EditText) user.findViewById(R.id.sssid_editText)).setText("LED-TEST-A");
			user.findViewById(R.id.setting_apply).performClick();
			// Apply sends the key with TKIPAES and the typed password, then the AP name with 11BGN
			// and AUTO around it, then AT+Z.
			got(mark, StandIn.A, "AT+WAKEY=WPA2PSK,TKIPAES,newkey123\\n", "AT+WAP=11BGN,LED-TEST-A,AUTO\\n", "AT+Z\\n");
			StandIn.returnResult(user, net);
			mark = StandIn.logMark();
			StandIn.returnResult(net, list);
			// After the screens close, controller A's reply to the list's query carries the new AP
			// name. The list then shows that name for A.
			StandIn.waitForLog(mark, "10\\.104\\.0\\.2 UDP TX \\S+ ucast \"\\+ok=11BGN,LED-TEST-A,AUTO\"");
			StandIn.waitFor("new name listed", () -> "LED-TEST-A".equals(StandIn.device(list, StandIn.A).getName()));
		} finally {
			// The name goes back first, then the key with AES. These are real newlines, not the
			// escaped form got() matches in the log.
			send(StandIn.A, "AT+WAP=11BGN,LED-CTRL-A,AUTO\n", "AT+WAKEY=WPA2PSK,AES,ledkey0002\n");
		}
	}

	@Test
	public void applyWithoutANewPasswordKeepsTheKeyReadFromTheModule() throws Exception {
		try {
			UserSettingActivity user = openUserSetting(StandIn.A);
			final TextView key = (TextView) user.findViewById(R.id.passwd);
			StandIn.waitFor("the AP key shown", () -> "ledkey0002".equals(key.getText().toString()));
			int mark = StandIn.logMark();
			user.findViewById(R.id.setting_apply).performClick();
			got(mark, StandIn.A, "AT+WAKEY=WPA2PSK,TKIPAES,ledkey0002\\n", "AT+WAP=11BGN,LED-CTRL-A,AUTO\\n", "AT+Z\\n");
		} finally {
			// Apply sent the key with TKIPAES, so it is set back to the AES form other tests
			// expect.
			send(StandIn.A, "AT+WAKEY=WPA2PSK,AES,ledkey0002\n");
		}
	}

	@Test
	public void restoreSendsTheApNameAndRestartsThenReturns() {
		int opened = StandIn.logMark();
		UserSettingActivity user = openUserSetting(StandIn.B);
		// the key query of the opening screen reaches the controller first
		StandIn.waitForLog(opened, Pattern.quote(StandIn.B) + " UDP RX \\S+ ucast \"AT\\+WAKEY\\\\n\"");
		// This mark comes after the key query, so that query stays out of the exact list got()
		// compares.
		int mark = StandIn.logMark();
		user.findViewById(R.id.user_setting_restore).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Restore sends B's AP name and AT+Z, then the screen finishes with RESULT_OK.
		got(mark, StandIn.B, "AT+WAP=11BGN,LED-CTRL-B,AUTO\\n", "AT+Z\\n");
		StandIn.waitFor("restore done", user::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(user).getResultCode());
	}

	private static NetworkActivity openNetwork(DeviceListActivity list, String ip) {
		ListView rows = (ListView) list.findViewById(R.id.devicelistView);
		// StandIn.position gives the row index of the controller with this IP. Tapping its network
		// button starts the network screen, which StandIn.next returns.
		rows.getChildAt(StandIn.position(list, ip)).findViewById(R.id.deviceItem_networkBtn).performClick();
		return StandIn.next(list, NetworkActivity.class);
	}

	/**
	 * Opens a fresh device list each time and waits for the router scan before tapping the
	 * settings button.
	 */
	private static UserSettingActivity openUserSetting(String ip) {
		NetworkActivity net = openNetwork(StandIn.openDeviceList(), ip);
		routers(net);
		net.findViewById(R.id.user_setting_btn).performClick();
		return StandIn.next(net, UserSettingActivity.class);
	}

	/** Waits for the scan to fill the router list. */
	private static ListView routers(NetworkActivity net) {
		final ListView routers = (ListView) net.findViewById(R.id.wirelessList);
		StandIn.waitFor("routers listed", () -> routers.getAdapter() != null && routers.getAdapter().getCount() > 0);
		// After the adapter has rows, 100 ms more pass before callers read rows through
		// getChildAt.
		StandIn.pass(100);
		return routers;
	}

	private static List<String> ssids(ListView routers) {
		List<String> names = new ArrayList<String>();
		// The names come from the adapter items, so rows that have no child view yet are still
		// included.
		for (int i = 0; i < routers.getAdapter().getCount(); i++) {
			names.add(((WifiCell) routers.getAdapter().getItem(i)).getSsid());
		}
		return names;
	}

	/** Waits until the controller got these unicast commands since mark, and only these, in order. */
	private static void got(int mark, String ip, String... cmds) {
		// Matches only unicast packets this controller received. The commands are given as the log
		// shows them, with a newline written as a backslash and n.
		String rx = Pattern.quote(ip) + " UDP RX \\S+ ucast \"";
		// Only the last command is awaited, and the whole list is read after that. For example,
		// got(mark, B, "AT+WMODE=AP\\n", "AT+Z\\n") passes only if exactly those two lines follow
		// the mark, in that order.
		StandIn.waitForLog(mark, rx + Pattern.quote(cmds[cmds.length - 1]));
		List<String> seen = new ArrayList<String>();
		for (String line : StandIn.logSince(mark, rx)) {
			// Keeps just the quoted payload at the end of each log line.
			seen.add(line.replaceFirst(".*ucast \"(.*)\"$", "$1"));
		}
		assertEquals(Arrays.asList(cmds), seen);
	}

	/** Types both password fields and taps OK with a finger (OK may be off). */
	private static void type(ChangeSSIDPasswordActivity change, String pw, String again) {
		((EditText) change.findViewById(R.id.ssid_password)).setText(pw);
		((EditText) change.findViewById(R.id.ssid_password_again)).setText(again);
		View ok = change.findViewById(R.id.ssid_ok);
		// A real touch on a disabled view fires no click, whereas performClick would call the
		// listener anyway.
		StandIn.touch(ok, MotionEvent.ACTION_DOWN, 5, 5);
		StandIn.touch(ok, MotionEvent.ACTION_UP, 5, 5);
		// Leaves time for a mismatch dialog or for the screen to finish before the caller checks.
		StandIn.pass(200);
	}

	/** Puts the controller's AP name and key back as other tests expect them. */
	private static void send(String ip, String... cmds) throws Exception {
		// An unbound socket on any local port sends each command as ASCII to port 48899 of the
		// given IP.
		try (DatagramSocket s = new DatagramSocket()) {
			for (String c : cmds) {
				byte[] b = c.getBytes("US-ASCII");
				s.send(new DatagramPacket(b, b.length, new InetSocketAddress(ip, 48899)));
			}
		}
	}
}
