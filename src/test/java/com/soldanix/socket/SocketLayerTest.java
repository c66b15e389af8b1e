/*
 * Exercises the socket classes directly: one TCP exchange through SocketManager with controller A,
 * two TCP cases against a local ServerSocket acting as the peer, and a UDP receive loop. Private
 * state is reached by reflection: the manager's connector map and the resend queue's msgs array.
 * These tests therefore depend on those field names. The two loopback tests end by interrupting
 * the connector's resend thread and closing the server. Every wait goes through StandIn.waitFor
 * with a condition instead of a fixed sleep.
 */
package com.soldanix.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldanix.data.base.Manager;
import com.soldanix.wifi104.StandIn;
import com.soldanix.wifi104.cmd.CmdConstant;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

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
		// This is the connector SocketManager made for A, and its resend queue is watched while
		// the hardVersion request is answered.
		final ResendDevice queue = connector(manager).resendDevice;
		final Field msgs = ResendDevice.class.getDeclaredField("msgs");
		msgs.setAccessible(true);
		StandIn.waitFor("the resend queue to empty", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Slot 0 of the private msgs array being null is taken as the queue having
				// emptied; the cast requires the field to be an object array.
				return ((Object[]) msgs.get(queue))[0] == null;
			}
		});
		// sendCount is still 0 once the queue has emptied, so the frame left without being sent a
		// second time.
		assertEquals(0, queue.sendCount);
	}

	@Test
	public void aReplyAfterAShortChunkIsStillRead() throws Exception {
		// Port 0 lets the system pick a free port, with a backlog of 1, bound to the loopback
		// address.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		SocketConnector connector = new SocketConnector();
		connector.connect("127.0.0.1", server.getLocalPort());
		Socket peer = server.accept();
		connector.send(new byte[]{0x55, (byte) 0xAA, 7, 15, 9, 0, 0, 0, 0, 0, 1, 0, 0, 0, (byte) 0xEA});
		final List<byte[]> heard = new CopyOnWriteArrayList<byte[]>();
		OnCmdReturnListener listener = new OnCmdReturnListener() {
			@Override
			public void onCmdReturn(byte[] data, String ip) {
				heard.add(data);
			}
		};
		// Listens for frame type 0x89, the fifth byte of the reply written below.
		CmdResultNotifier.instance().addCmdReceiver(new CmdReceiver(0x89, listener));
		OutputStream out = peer.getOutputStream();
		// Only the two header bytes arrive at first, and the 200 ms pause lets the reader see this
		// short chunk on its own before the whole frame follows.
		out.write(new byte[]{0x55, (byte) 0xAA});
		out.flush();
		StandIn.pass(200);
		out.write(new byte[]{0x55, (byte) 0xAA, 7, 15, (byte) 0x89, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0xEA});
		out.flush();
		StandIn.waitFor("the reply after the short chunk", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the listener holds one frame; the stray 55 AA ahead of it must not
				// stop the reader from finding the full 0x89 frame.
				return heard.size() == 1;
			}
		});
		// The receiver is removed and the resend thread interrupted before the server closes, so
		// neither outlives this test.
		CmdResultNotifier.instance().removeCmdReceiver(listener);
		connector.resendDevice.thread.interrupt();
		server.close();
	}

	@Test
	public void theReaderEndsWhenTheControllerCloses() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		SocketConnector connector = new SocketConnector();
		// The connector is built before this snapshot, so any thread its constructor starts is
		// already in before. Only threads that connect starts count as new.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		connector.connect("127.0.0.1", server.getLocalPort());
		Thread reader = null;
		// The new thread is taken as the reader; if connect started none, reader stays null and
		// join throws.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t)) {
				reader = t;
			}
		}
		// Accepting the connection and closing the peer's socket at once ends the stream the
		// reader is on.
		server.accept().close();
		reader.join(2000);
		assertFalse(reader.isAlive());
		connector.resendDevice.thread.interrupt();
		server.close();
	}

	@Test
	public void aFailingReceiveListenerLeavesTheNextDatagramHeard() throws Exception {
		DatagramSocketConnector udp = DatagramSocketConnector.instance(CmdConstant.UDP_PORT);
		final List<String> heard = new CopyOnWriteArrayList<String>();
		// The listener throws on every datagram, so hearing the second one shows that an exception
		// in the listener does not stop the receive loop.
		udp.setReceiveListener(new DatagramSocketConnector.ReceiveListener() {
			@Override
			public void afterReceive(String ip, String receive) {
				heard.add(receive);
				throw new IllegalStateException(receive);
			}
		});
		udp.startReceive();
		// Sending to the same port on loopback makes the connector receive its own datagrams.
		udp.send("one".getBytes(), "127.0.0.1", CmdConstant.UDP_PORT);
		udp.send("two".getBytes(), "127.0.0.1", CmdConstant.UDP_PORT);
		StandIn.waitFor("both datagrams heard", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return heard.size() == 2;
			}
		});
		udp.close();
	}

	private static SocketConnector connector(SocketManager manager) throws Exception {
		// The private map is keyed by IP; a missing entry gives null, and an entry of another type
		// fails the cast.
		Field map = SocketManager.class.getDeclaredField("socketConnectorMap");
		map.setAccessible(true);
		return (SocketConnector) ((java.util.Map<?, ?>) map.get(manager)).get(StandIn.A);
	}
}
