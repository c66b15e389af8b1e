package com.soldanix.wifi104;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start under Robolectric, the app's host here (not part of the test run; README names the
 * command): starts SplashActivity with the controller stand-in running, lets the app find the
 * controllers, prints what the device list shows and saves a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		DeviceListActivity list = StandIn.next(splash, DeviceListActivity.class);
		StandIn.waitForControllers(list);

		StringBuilder screen = new StringBuilder("\n== Device list ==\n");
		ListView rows = (ListView) list.findViewById(R.id.devicelistView);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			screen.append(StandIn.text(row.findViewById(R.id.deviceItem_name))).append("  ")
					.append(StandIn.text(row.findViewById(R.id.deviceItem_address))).append("  ")
					.append(StandIn.text(row.findViewById(R.id.deviceItem_connectTo))).append('\n');
		}
		View root = list.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		OutputStream out = new FileOutputStream("target/start-screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		screen.append("saved target/start-screen.png\n");
		System.err.println(screen);
	}
}
