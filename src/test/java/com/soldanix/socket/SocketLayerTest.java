package com.soldanix.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldanix.data.base.Manager;
import com.soldanix.data.base.UDPManager;
import com.soldanix.wifi104.StandIn;
import com.soldanix.wifi104.cmd.CmdConstant;
import com.soldanix.wifi104.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's socket classes against the controller stand-in, joined as the device list joins them. */
@RunWith(RobolectricTestRunner.class)
public class SocketLayerTest {

	@Test
	public void discoveryBroadcastsToTheSettingAndHearsItselfAndBothControllers() throws Exception {
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		UDPManager udp = UDPManager.getInstance(RuntimeEnvironment.getApplication(), CmdConstant.UDP_PORT);
		udp.setUdpReceiveListener(new DatagramSocketConnector.ReceiveListener() {
			@Override
			public void afterReceive(String ip, String receive) {
				heard.add(receive);
			}
		});
		udp.startUdpReceive();
		udp.QuitAt();
		StandIn.waitFor("own AT+Q", contains(heard, CmdConstant.WIFI_QUIT_AT));
		udp.connectWiFi();
		StandIn.waitFor("answer of A", contains(heard, StandIn.A + ",02A1B2C30002,STANDIN-LED12"));
		StandIn.waitFor("answer of B", contains(heard, StandIn.B + ",02A1B2C30003,STANDIN-LED12"));
		udp.closeDatagramSocketConnector();
	}

	@Test
	public void zoneTableReachesItsListenerAndAFrameWithNoListenerIsAcknowledged() throws Exception {
		SocketManager manager = SocketManager.instance();
		assertTrue(manager.connect(StandIn.A, CmdConstant.TCP_PORT));
		final List<byte[]> replies = new ArrayList<byte[]>();
		manager.addCmdListener(0x8B, new OnCmdReturnListener() {
			@Override
			public void onCmdReturn(byte[] data, String ip) {
				replies.add(data);
			}
		});
		Manager.getInstance(RuntimeEnvironment.getApplication()).queryZoneType(StandIn.A);
		StandIn.waitFor("0x8B reply", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !replies.isEmpty();
			}
		});
		// A: RGBW/1, RGB/1, DIM/2, DIM/2, CT1/4, CT2/4, RGBW/5, none, CT1/0, none, none, RGB/0
		assertEquals("080104010102010202040304080500000200000000000400",
				StringUtils.btye2Str(replies.get(0)).substring(22, 70));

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

	private static Callable<Boolean> contains(final List<String> heard, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return heard.contains(text);
			}
		};
	}
}
