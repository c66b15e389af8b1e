package com.soldanix.wifi104;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldanix.bean.Device;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/**
 * Test support for the jobs that talk to the controller stand-in (stubs/Wifi104Controllers.java,
 * started by stubs/netns.sh): runs the app's main looper in step with real time while the
 * controllers answer, reads what the stand-in logged, and opens screens as the app opens them.
 */
public final class StandIn {

	public static final String A = "10.104.0.2";
	public static final String B = "10.104.0.3";
	private static final String LOG = "target/stand-in.log";

	private StandIn() {
	}

	/**
	 * Runs the main looper, its clock following real time, until the condition holds. A condition
	 * that throws (the app's threads change the lists it reads) is asked again.
	 */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		Exception last = null;
		while (true) {
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				last = e;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what, last);
			}
			pass(20);
		}
	}

	/** Lets the given time pass on the main looper and in real time. */
	public static void pass(long millis) {
		for (long t = 0; t < millis; t += 10) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** The number of lines the stand-in has logged so far. */
	public static int logMark() {
		return log().size();
	}

	/** Waits until a line logged since mark matches the pattern, and returns it. */
	public static String waitForLog(final int mark, final String regex) {
		final Pattern p = Pattern.compile(regex);
		final String[] found = new String[1];
		waitFor("stand-in log line " + regex, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> lines = log();
				for (int i = mark; i < lines.size(); i++) {
					if (p.matcher(lines.get(i)).find()) {
						found[0] = lines.get(i);
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** The lines logged since mark that match the pattern. */
	public static List<String> logSince(int mark, String regex) {
		Pattern p = Pattern.compile(regex);
		List<String> lines = log();
		List<String> found = new ArrayList<String>();
		for (int i = mark; i < lines.size(); i++) {
			if (p.matcher(lines.get(i)).find()) {
				found.add(lines.get(i));
			}
		}
		return found;
	}

	private static List<String> log() {
		try {
			return Files.readAllLines(Paths.get(LOG), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw new AssertionError("no stand-in log: run stubs/netns.sh", e);
		}
	}

	/** Opens the device list and waits until both controllers are listed, named and connected. */
	public static DeviceListActivity openDeviceList() {
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		waitForControllers(list);
		return list;
	}

	public static void waitForControllers(final DeviceListActivity list) {
		waitFor("both controllers connected", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Device a = device(list, A);
				Device b = device(list, B);
				return a != null && b != null && a.getConnect() == 1 && b.getConnect() == 1
						&& a.getName() != null && b.getName() != null;
			}
		});
		// lets the search end (6 s), so its dialog is gone and its listeners removed
		pass(6500);
	}

	/** The listed device with this IP, or null. */
	public static Device device(DeviceListActivity list, String ip) {
		ListView view = (ListView) list.findViewById(R.id.devicelistView);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Device d = (Device) view.getAdapter().getItem(i);
			if (ip.equals(d.getIp())) {
				return d;
			}
		}
		return null;
	}

	/** The row position of the listed device with this IP. */
	public static int position(DeviceListActivity list, String ip) {
		ListView view = (ListView) list.findViewById(R.id.devicelistView);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (ip.equals(((Device) view.getAdapter().getItem(i)).getIp())) {
				return i;
			}
		}
		throw new AssertionError("no row for " + ip);
	}

	/** Starts the activity that from asked for last, with the intent it gave, and checks its class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail("nothing started from " + from.getClass().getSimpleName());
		}
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until screen finishes and gives its result to caller, as the system does. */
	public static void returnResult(Activity screen, Activity caller) {
		waitFor(screen.getClass().getSimpleName() + " finishing", screen::isFinishing);
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** The text of a TextView. */
	public static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The values as two-digit upper-case hex, a space between, as the stand-in logs frames. */
	public static String hex(int... values) {
		StringBuilder sb = new StringBuilder();
		for (int v : values) {
			sb.append(String.format(" %02X", v & 0xFF));
		}
		return sb.toString().substring(1);
	}

	/** One finger event on the view at (x, y). */
	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps the controller's row in the device list and opens the controller screen it asks for. */
	public static MainActivity openController(DeviceListActivity list, String ip) {
		ListView view = (ListView) list.findViewById(R.id.devicelistView);
		int position = position(list, ip);
		view.performItemClick(view.getChildAt(position), position, position);
		return next(list, MainActivity.class);
	}
}
