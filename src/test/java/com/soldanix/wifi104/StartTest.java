package com.soldanix.wifi104;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the splash opens the device list, which finds the stand-in's two controllers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheDeviceListWithBothControllersConnected() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Moves the main looper's clock on so the splash's queued start of the device list runs;
		// without it StandIn.next finds no started intent and fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		DeviceListActivity list = StandIn.next(splash, DeviceListActivity.class);
		StandIn.waitForControllers(list);

		ListView rows = (ListView) list.findViewById(R.id.devicelistView);
		assertEquals(2, rows.getAdapter().getCount());
		for (String ip : new String[]{StandIn.A, StandIn.B}) {
			// Rows are looked up by IP, so the check does not depend on the order in which the
			// search added the controllers.
			View row = rows.getChildAt(StandIn.position(list, ip));
			String name = ip.equals(StandIn.A) ? "LED-CTRL-A" : "LED-CTRL-B";
			assertEquals(name, ((TextView) row.findViewById(R.id.deviceItem_name)).getText().toString());
			assertEquals("Connect to " + name, ((TextView) row.findViewById(R.id.deviceItem_connectTo)).getText().toString());
		}
	}
}
