/*
 * Checks Msg framing and the byte layouts of child, enter-room and voice messages without any
 * network. filterMsg is fed reads built with Msg.toByteArray: several messages in one read, a
 * large voice message cut at PACAGESIZE and completed by the next read, and a message that fills a
 * piece exactly and is completed by one whose body is ERRORFLAG. The helpers build child messages
 * by code and raw voice bodies with chosen frame lengths.
 */
package com.norvirix.net.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MsgTest {

	private static byte[] child(int code) {
		HeadMsgChild child = new HeadMsgChild();
		child.setDwMsgCode(code);
		// Wraps a HeadMsgChild with only its code set in a message of action HEAD_CHILD, which the
		// next test reads back as action 10.
		return new Msg(HeadMsg.HEAD_CHILD, child).toByteArray();
	}

	private static short action(Msg msg) {
		return new HeadMsg().fromByteArray(msg.getArrayHead()).getwKeyAction();
	}

	@Test
	public void filterMsgSplitsOneReadIntoItsMessages() throws Exception {
		List<Msg> one = Msg.filterMsg(child(12));
		assertEquals(1, one.size());
		assertEquals(10, action(one.get(0)));
		assertEquals(12, new HeadMsgChild().fromByteArray(one.get(0).getArrayBody()).getDwMsgCode());

		ByteArrayOutputStream read = new ByteArrayOutputStream();
		read.write(child(1));
		// A keep-alive with a null body sits between the two child messages and comes out with a
		// null body.
		read.write(new Msg(HeadMsg.HEAD_KEEPALIVE, null).toByteArray());
		read.write(child(12));
		List<Msg> several = Msg.filterMsg(read.toByteArray());
		assertEquals(3, several.size());
		assertEquals(1, new HeadMsgChild().fromByteArray(several.get(0).getArrayBody()).getDwMsgCode());
		assertEquals(3, action(several.get(1)));
		assertNull(several.get(1).getArrayBody());
		assertEquals(12, new HeadMsgChild().fromByteArray(several.get(2).getArrayBody()).getDwMsgCode());
	}

	@Test
	public void filterMsgJoinsAMessageSentIn16383BytePieces() {
		// 20000 bytes is more than PACAGESIZE. The repeating 0..255 pattern makes a byte that
		// lands in the wrong place show up.
		byte[] body = new byte[20000];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) i;
		}
		byte[] whole = voiceMessage(body);
		// The whole encoded message is cut at PACAGESIZE, and each piece is sent as the body of
		// its own voice message.
		byte[] first = Arrays.copyOfRange(whole, 0, Msg.PACAGESIZE);
		byte[] rest = Arrays.copyOfRange(whole, Msg.PACAGESIZE, whole.length);

		// filterMsg holds the partial message between calls: the first piece yields nothing, and
		// the second completes it.
		assertTrue(Msg.filterMsg(voiceMessage(first)).isEmpty());
		List<Msg> joined = Msg.filterMsg(voiceMessage(rest));
		assertEquals(1, joined.size());
		assertEquals(12, action(joined.get(0)));
		assertArrayEquals(body, joined.get(0).getArrayBody());

		// The 8 fewer bytes are chosen so that the inner message, once its length and head are
		// added, is expected to fill exactly one piece.
		byte[] exactBody = Arrays.copyOf(body, Msg.PACAGESIZE - 8);
		assertTrue(Msg.filterMsg(voiceMessage(voiceMessage(exactBody))).isEmpty());
		// A full piece alone yields nothing. A following voice message whose body is ERRORFLAG,
		// written as four big-endian bytes, releases it.
		byte[] marker = new byte[4];
		Utils.encodeBigEndian(marker, Msg.ERRORFLAG, 0, 4);
		joined = Msg.filterMsg(voiceMessage(marker));
		assertEquals(1, joined.size());
		assertArrayEquals(exactBody, joined.get(0).getArrayBody());
	}

	@Test
	public void enterRoomKeepsTheFirst32BytesOfALongerPassword() {
		MsgEnterRoom enter = new MsgEnterRoom();
		enter.setHeadMsgChild(new HeadMsgChild());
		// 36 characters go into a 32-byte field, so the last 32 bytes of the array must hold the
		// first 32 characters.
		enter.setSzPassword("0123456789abcdefghijklmnopqrstuvwxyz");
		byte[] array = enter.toByteArray();
		assertEquals("0123456789abcdefghijklmnopqrstuv",
				new String(Arrays.copyOfRange(array, array.length - 32, array.length)));
	}

	private static byte[] voiceMessage(final byte[] body) {
		// An anonymous MsgVoice whose toByteArray returns the given bytes, so any body can be sent
		// under the voice head.
		return new Msg(HeadMsg.HEAD_VOICE, new MsgVoice() {
			@Override
			public byte[] toByteArray() {
				return body;
			}
		}).toByteArray();
	}

	@Test
	public void voiceMessageIsSplitByItsLengthsAndStopsAtOneRunningPastTheData() {
		byte[] frames = {1, 2, 3, 4, 5, 6, 7, 8, 9};
		List<byte[]> split = MsgVoice.splitData(new MsgVoice().fromByteArray(voice(frames, 2, 3, 4)));
		assertEquals(3, split.size());
		assertArrayEquals(new byte[] {1, 2}, split.get(0));
		assertArrayEquals(new byte[] {3, 4, 5}, split.get(1));
		assertArrayEquals(new byte[] {6, 7, 8, 9}, split.get(2));

		// The length 50 runs past the 7 bytes left after the first frame, so splitting stops after
		// the first frame and the length 3 is never used.
		split = MsgVoice.splitData(new MsgVoice().fromByteArray(voice(frames, 2, 50, 3)));
		assertEquals(1, split.size());
		assertArrayEquals(new byte[] {1, 2}, split.get(0));

		// Count 2 promises four length bytes, but the 8 bytes kept hold only id (4), count, param
		// and one length, and fromByteArray is expected to return null.
		byte[] lengthsCutShort = Arrays.copyOf(voice(new byte[0], 2, 3), 8);
		assertNull(new MsgVoice().fromByteArray(lengthsCutShort));
	}

	/** client id 4, count 1, param 1, the lengths, then the frames */
	private static byte[] voice(byte[] frames, int... lengths) {
		byte[] array = new byte[6 + 2 * lengths.length + frames.length];
		int start = Utils.encodeBigEndian(array, 7, 0, 4);
		start = Utils.encodeBigEndian(array, lengths.length, start, 1);
		start = Utils.encodeBigEndian(array, 0, start, 1);
		for (int length : lengths) {
			// Each frame length is written as two big-endian bytes.
			start = Utils.encodeBigEndian(array, length, start, 2);
		}
		System.arraycopy(frames, 0, array, start, frames.length);
		return array;
	}
}
