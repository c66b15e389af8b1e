package com.soldanix.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.StandIn;
import com.soldanix.wifi104.cmd.CmdConstant;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's socket classes against the controller stand-in, joined as the device list joins them. */
@RunWith(RobolectricTestRunner.class)
public class SocketLayerTest {

	@Test
	public void aFrameWithNoListenerIsAcknowledged() throws Exception {
		SocketManager manager = SocketManager.instance();
		assertTrue(manager.connect(StandIn.A, CmdConstant.TCP_PORT));
		Manager.getInstance(RuntimeEnvironment.getApplication()).hardVersion(StandIn.A);
		final ResendDevice queue = connector(manager).resendDevice;
		final Field msgs = ResendDevice.class.getDeclaredField("msgs");
		msgs.setAccessible(true);
		StandIn.waitFor("the resend queue to empty", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ((Object[]) msgs.get(queue))[0] == null;
			}
		});
		assertEquals(0, queue.sendCount);
	}

	private static SocketConnector connector(SocketManager manager) throws Exception {
		Field map = SocketManager.class.getDeclaredField("socketConnectorMap");
		map.setAccessible(true);
		return (SocketConnector) ((java.util.Map<?, ?>) map.get(manager)).get(StandIn.A);
	}
}
