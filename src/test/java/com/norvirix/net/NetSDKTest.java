/*
 * Drives one NetSDK through connect, login, room entry, mic, leaving, incoming voice, forwarded
 * messages, reconnect and destroy, against a VoiceServer on two free loopback ports. The checks
 * rest on two waits. await takes what NetSDK posts on EventBus from a queue. awaitServer matches
 * the lines the server logs for each thing it receives. Two tests open raw sockets that speak the
 * length-prefixed format themselves, acting as another client whose traffic the server sends on to
 * NetSDK.
 */
package com.norvirix.net;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvirix.net.bean.HeadMsg;
import com.norvirix.net.bean.Player;
import com.norvirix.net.bean.Utils;
import com.norvirix.net.codec.OpusCodecTest;
import com.norvirix.net.event.EnterRoomResultEvent;
import com.norvirix.net.event.HandOkEvent;
import com.norvirix.net.event.LoginResultEvent;
import com.norvirix.net.event.ReceiveMessageEvent;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import stubs.VoiceServer;

/**
 * Each job of NetSDK as an app calls it, against the stand-in server. NetSDK keeps its queues
 * and ports in static fields, so the tests share one NetSDK, connected in the first test, and
 * run in the order of their names.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetSDKTest {
	private static VoiceServer server;
	private static NetSDK sdk;
	/**
	 * Filled by Subscriber and drained by await. Events that await passes over are discarded, so
	 * each test awaits types in the order NetSDK posts them.
	 */
	private static final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
	/**
	 * Server lines already read but not yet matched, kept for later awaitServer calls.
	 */
	private static final List<String> serverLines = new ArrayList<String>();
	/**
	 * Names of the connections opened by reConnect, such as 'logic #4', used again by job10.
	 */
	private static String logicConnection, voiceConnection;

	public static class Subscriber {
		public void onEvent(Object event) {
			events.add(event);
		}
	}

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 for both ports lets the system pick free ones. Room 100 has no password; room 200
		// needs 'secret'.
		server = new VoiceServer(0, 0, "100", "200:secret");
		server.start();
	}

	private static <T> T await(Class<T> type) throws InterruptedException {
		// Each poll waits up to 10 s, so the test fails only after 10 s without any event; events
		// of other types keep the loop going.
		for (Object event; (event = events.poll(10, SECONDS)) != null;) {
			if (type.isInstance(event)) {
				return type.cast(event);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The first line of the server's, not yet awaited, that holds the fragment. */
	private static String awaitServer(String fragment) throws InterruptedException {
		// Saved lines are checked first; only then is one more line polled and added to
		// serverLines at the loop step. A line read while looking for another fragment can
		// therefore still be found later, and a matched line is removed, so it is never matched
		// twice.
		for (String line; ; serverLines.add(line)) {
			for (Iterator<String> seen = serverLines.iterator(); seen.hasNext();) {
				String old = seen.next();
				if (old.contains(fragment)) {
					seen.remove();
					return old;
				}
			}
			if ((line = server.events.poll(10, SECONDS)) == null) {
				throw new AssertionError("the server did not say: " + fragment);
			}
		}
	}

	private static void send(Socket socket, int action, byte[] body) throws IOException {
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		// The 2-byte length counts the 6-byte head plus the body, the way VoiceServer.serve reads
		// it.
		out.writeShort(6 + body.length);
		out.write(new HeadMsg((byte) 5, (byte) 16, (short) 12, (short) action).toByteArray());
		out.write(body);
		out.flush();
	}

	/** The body of the next message. */
	private static byte[] receive(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] message = new byte[in.readUnsignedShort()];
		in.readFully(message);
		// Strips the 6-byte head.
		return Arrays.copyOfRange(message, 6, message.length);
	}

	@Test
	public void job01_connectHandshakesOnBothPortsAndKeepsAlive() throws Exception {
		EventBus.getDefault().register(new Subscriber());
		sdk = new NetSDK();
		sdk.setHost("127.0.0.1");
		sdk.setPort(server.getLogicPort());
		sdk.isDebugMode(true);
		assertEquals(-2, sdk.userLogin("alice", "secret"));
		sdk.initSDK(RuntimeEnvironment.getApplication());

		await(HandOkEvent.class);
		String mac = Utils.getMacAddress(RuntimeEnvironment.getApplication());
		// The server prints the MAC field as received, with its zero padding cut off, so it must
		// equal what Utils reads under Robolectric.
		awaitServer("logic #1 handshake: client type 2, MAC '" + mac + "'");
		awaitServer("logic #1 keep-alive");
		// The server accepts a voice handshake only with a client id and key it issued on the
		// logic port, so this line shows NetSDK passed them on.
		awaitServer("voice #1 handshake: client id 1");
		awaitServer("voice #1 keep-alive");
	}

	@Test
	public void job02_loginSendsTheMd5PasswordAndPostsTheResult() throws Exception {
		assertFalse(sdk.userEnterRoom(100));
		// A 33-character account is refused with -1; the server's account field is 32 bytes.
		assertEquals(-1, sdk.userLogin("abcdefghijklmnopqrstuvwxyz0123456", "secret"));
		assertEquals(0, sdk.userLogin("alice", "secret"));
		// The password field is logged as received; the test expects it to be the MD5 hex of
		// 'secret'.
		awaitServer("account 'alice', password '5ebe2294ecd0e0f08eab7690d2a6ee69'");
		assertTrue(await(LoginResultEvent.class).isLogin());
	}

	@Test
	public void job03_enterRoomPostsTheResult() throws Exception {
		// After login, userEnterRoom returns true even for a room the server lacks; the outcome
		// arrives only as an event.
		assertTrue(sdk.userEnterRoom(999));
		// The server answers child code 12 with 2 for an unknown room and 1 for a wrong password,
		// and NetSDK is expected to post these as -2 and -1. Room 200 has a password, and none is
		// passed here.
		assertEquals(-2, await(EnterRoomResultEvent.class).getResult());
		sdk.userEnterRoom(200);
		assertEquals(-1, await(EnterRoomResultEvent.class).getResult());
		sdk.userEnterRoom(100);
		assertTrue(await(EnterRoomResultEvent.class).isEntered());
	}

	@Test
	public void job04_micOnAndOffReachTheServer() throws Exception {
		sdk.mic(true);
		awaitServer("mic on");
		sdk.mic(false);
		awaitServer("mic off");
	}

	@Test
	public void job05_leaveTheRoom() throws Exception {
		sdk.userOutRoom();
		awaitServer("leave room 100");
	}

	@Test
	public void job06_voiceOfTheRoomIsDecodedIntoTheAudioTrack() throws Exception {
		new Player().stopPlay();
		List<byte[]> frames = OpusCodecTest.encodeTone(5);
		final AtomicInteger pcmBytes = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			@Override
			public void onAudioDataWritten(android.media.AudioTrack track, byte[] pcm,
					android.media.AudioFormat format) {
				pcmBytes.addAndGet(pcm.length);
			}
		});
		// Two raw sockets act as a second client, so the voice sent here is forwarded by the
		// server to NetSDK's voice connection.
		try (Socket logic = new Socket("127.0.0.1", server.getLogicPort());
				Socket voice = new Socket("127.0.0.1", server.getVoicePort())) {
			// 33 zero bytes: client type 0 followed by an empty 32-byte MAC.
			send(logic, 1, new byte[33]);
			byte[] response = receive(logic);
			ByteArrayOutputStream handshake = new ByteArrayOutputStream();
			// The response body is client id (4), time (4), voice port (4), key length (1) and the
			// 64-byte key. The voice handshake takes the id plus bytes 12 to 76, which are the
			// length and the key.
			handshake.write(response, 0, 4);
			handshake.write(response, 12, 65);
			send(voice, 1, handshake.toByteArray());
			// Waiting for the answer ensures the server has marked this peer handshaken, since it
			// drops voice data from a peer that has not handshaken.
			receive(voice);

			// Same layout as MsgTest.voice: client id, frame count, a zero byte, two length bytes
			// per frame, then the frames. The high length byte is 0 because each frame is at most
			// 20 bytes.
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			data.write(response, 0, 4);
			data.write(frames.size());
			data.write(0);
			for (byte[] frame : frames) {
				data.write(0);
				data.write(frame.length);
			}
			for (byte[] frame : frames) {
				data.write(frame);
			}
			send(voice, 12, data.toByteArray());
			// Polls for up to 500 × 10 ms. Each frame is expected to decode to 960 16-bit samples,
			// or 1920 bytes, so 5 frames give 9600.
			for (int i = 0; i < 500 && pcmBytes.get() < frames.size() * 1920; i++) {
				Thread.sleep(10);
			}
		}
		assertEquals(frames.size() * 1920, pcmBytes.get());
	}

	@Test
	public void job07_messageOfAnotherActionIsPostedToTheApp() throws Exception {
		// This socket never handshakes. The server still forwards the unknown action 0x30 to
		// NetSDK's handshaken logic connection, and NetSDK should post it to the app unchanged.
		try (Socket other = new Socket("127.0.0.1", server.getLogicPort())) {
			send(other, 0x30, "hello".getBytes());
			ReceiveMessageEvent event = await(ReceiveMessageEvent.class);
			assertEquals(0x30, new HeadMsg().fromByteArray(event.getMessage().getArrayHead()).getwKeyAction());
			// getMsg on the event gives the body that was passed to BaseResultMsg.
			assertArrayEquals("hello".getBytes(), event.getMsg());
		}
	}

	@Test
	public void job08_reConnectOpensAndHandshakesANewLogicConnection() throws Exception {
		sdk.reConnect();
		// The old logic connection closes first; a new one then handshakes with a new client id.
		awaitServer("logic #1 closed");
		String handshake = awaitServer("handshake: client type 2");
		// Cuts the connection name, such as 'logic #4', at the first space after index 6, which
		// falls just after the connection number.
		logicConnection = handshake.substring(0, handshake.indexOf(' ', 6));
		awaitServer(logicConnection + " keep-alive");
		await(HandOkEvent.class);
		// Takes the text from 'client id' to the end of the line, such as 'client id 3', which the
		// new voice handshake line must repeat.
		String clientId = handshake.substring(handshake.indexOf("client id"));
		String voice = awaitServer("handshake: " + clientId);
		voiceConnection = voice.substring(0, voice.indexOf(' ', 6));
		assertEquals(0, sdk.userLogin("alice", "secret"));
		// The comma after the id keeps 'client id 3' from matching 'client id 30'.
		awaitServer("login: " + clientId + ",");
	}

	@Test
	public void job10_destroyEndsTheWorkersAndClosesTheConnections() throws Exception {
		sdk.destroy();
		// destroy is expected to shut threadPool down so that it terminates within 5 s.
		assertTrue(sdk.threadPool.awaitTermination(5, SECONDS));
		awaitServer(logicConnection + " closed");
		awaitServer(voiceConnection + " closed");
	}
}
