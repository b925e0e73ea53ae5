/*
 * Frames messages as a 2-byte big-endian length followed by head bytes and body bytes, and splits
 * received buffers back into frames. toByteArray serializes a MsgHead and an optional IMsg body,
 * while fromByteArray only slices raw head and body arrays. filterMsg and newFilterMsg walk a
 * buffer frame by frame and pass each frame to dealData. dealData uses a static IMsgCache to join
 * bodies of exactly PACAGESIZE bytes into one message. Both filters are synchronized on the class,
 * which serializes their use of that shared cache.
 */
package com.norvirix.net.bean;

import com.norvirix.net.intf.IMsg;
import com.norvirix.net.intf.IMsgCache;

import java.util.ArrayList;
import java.util.List;

public class Msg implements IMsg<Msg> {
	private MsgHead msgHead;
	private IMsg msgBody;
	private short borderLen;
	private byte[] arrayHead;
	private byte[] arrayBody;
	/**
	 * Sentinel value: a 4-byte body that decodes to it ends a cached multi-part sequence.
	 */
	public static final Long ERRORFLAG = Long.valueOf("BADDBADD", 16);
	/**
	 * A body of exactly 16383 bytes (16 * 1024 - 1) marks a part with more to follow.
	 */
	public static final int PACAGESIZE = 16383;

	/**
	 * Cache shared by all Msg instances and both filter methods, and reassigned on every filter
	 * call.
	 */
	private static IMsgCache msgCache;

	public Msg() {
	}

	public Msg(MsgHead msgHead, IMsg msgBody) {
		this.msgHead = msgHead;
		this.msgBody = msgBody;

	}

	/**
	 * Recomputes borderLen from the serialized sizes of head and body and overwrites any value set
	 * by setBorderLen. It returns 0 when there is no head. Example: a 24-byte HeadMsgChild head
	 * and a 69-byte handshake body give 93.
	 */
	public short getBorderLen() {
		if (msgHead == null) {
			return 0;
		}
		borderLen = 0;
		borderLen += msgHead.toByteArray().length;
		if (msgBody != null) {
			borderLen += msgBody.toByteArray().length;
		}
		return borderLen;
	}

	public IMsg getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(IMsg msgBody) {
		this.msgBody = msgBody;
	}

	public MsgHead getMsgHead() {
		return msgHead;
	}

	public void setMsgHead(MsgHead msgHead) {
		this.msgHead = msgHead;
	}

	public byte[] getArrayBody() {
		return arrayBody;
	}

	public void setArrayBody(byte[] arrayBody) {
		this.arrayBody = arrayBody;
	}

	public byte[] getArrayHead() {
		return arrayHead;
	}

	public void setArrayHead(byte[] arrayHead) {
		this.arrayHead = arrayHead;
	}

	public void setBorderLen(short borderLen) {
		this.borderLen = borderLen;
	}

	@Override
	public byte[] toByteArray() {
		if (msgHead == null) {
			return null;
		}

		byte[] headArray = msgHead.toByteArray();

		byte[] bodyArray = null;
		if (msgBody != null) {
			bodyArray = msgBody.toByteArray();
		}

		// Frame size is head plus body length plus the 2-byte prefix; each getBorderLen call
		// serializes head and body again.
		byte[] pack = new byte[getBorderLen() + SHORT_LEN];

		byte[] lenArray = new byte[SHORT_LEN];

		Utils.encodeBigEndian(lenArray, getBorderLen(), 0, lenArray.length);

		int start = 0;
		System.arraycopy(lenArray, 0, pack, start, lenArray.length);

		start += lenArray.length;
		System.arraycopy(headArray, 0, pack, start, headArray.length);

		if (bodyArray != null) {
			// The body starts right after the head; with a null body the frame is only prefix plus
			// head.
			start += headArray.length;
			System.arraycopy(bodyArray, 0, pack, start, bodyArray.length);
		}

		return pack;

	}

	private static void setIMsgCache(IMsgCache cache) {
	}

	private static void initMsgCache(byte[] body) {
		msgCache.initMsgCache(body);
	}

	private static void addMsgCache(Msg msg) {
		msgCache.addMsgCache(msg);
	}

	private static Msg getCacheMessage() {
		Msg cached = msgCache.getMsgCache();
		msgCache.clearCache();
		return cached;
	}

	private static boolean isCached() {
		return msgCache.isCached();
	}

	private static void clearCache() {
		msgCache.clearCache();
	}

	private void addCacheMessage(Msg msg) {
		msgCache.addMsgCache(msg);
	}

	/**
	 * Returns true when msg completes a message the caller should emit, and false while more parts
	 * are expected. With nothing cached, a 16383-byte body opens the cache and returns false, and
	 * any other length is a standalone message. With a cache, a 4-byte ERRORFLAG body ends the
	 * sequence without being appended. A 16383-byte body is appended and waits, and any other body
	 * is appended and ends the sequence. Example: bodies of 16383, 16383 and 100 bytes give false,
	 * false, true, with 32866 bytes cached. A null body counts as complete.
	 */
	public static boolean dealData(Msg msg) {
		if (msg.arrayBody == null) {
			return true;
		}

		if (!isCached()) {
			if (msg.arrayBody.length != PACAGESIZE) {
				return true;
			} else {
				Utils.logE("初始化缓存");
				initMsgCache(msg.arrayBody);
				return false;
			}
		} else {
			if (msg.arrayBody.length == INT_LEN && Utils.decodeBigEndian(msg.arrayBody, 0, INT_LEN) == ERRORFLAG) {
				Utils.logE("//特殊标记 结束");
				return true;
			}
			if (msg.arrayBody.length == PACAGESIZE) {
				Utils.logE("等于16k-1,合并");
				addMsgCache(msg);
				return false;
			} else {
				Utils.logE("不等于16k-1,合并后结束");
				addMsgCache(msg);
				return true;
			}
		}
	}

	public synchronized static List<Msg> newFilterMsg(byte[] mInput) {
		// A fresh MsgCache does not reset cached bytes, because MsgCache keeps them in a static
		// field, so a split message can continue across calls.
		msgCache = new MsgCache();
		setIMsgCache(msgCache);
		if (mInput == null) {
			return null;
		}

		Msg msg = null;
		int arrLen = mInput.length;

		short packborder = Msg.getPackborder(mInput);

		List<Msg> msgs = new ArrayList<Msg>();

		// The first length prefix picks one of three cases. More bytes than one frame are walked
		// in the loop, exactly one frame is parsed directly, and fewer bytes than announced are
		// logged, returning an empty list.
		if (packborder + SHORT_LEN < arrLen) {
			int offset = 0;
			// Each pass cuts one frame of packborder + 2 bytes at offset and reads the next prefix
			// from the remainder. Example: 24 bytes holding two frames with prefix 10 are cut as
			// 12 then 12; the empty remainder gives prefix 0, which fails 2 <= 0 and ends the
			// loop. A trailing partial frame or a negative prefix also ends the loop, and those
			// bytes are dropped.
			while (packborder >= 0 && packborder + SHORT_LEN <= arrLen) {

				byte[] current = new byte[packborder + SHORT_LEN];

				// A zero length prefix stops parsing and returns the frames gathered so far.
				if (current.length == SHORT_LEN) {
					return msgs;
				}

				// Copies the remainder after this frame so the next prefix can be read from its
				// start.
				byte[] other = new byte[mInput.length - current.length - offset];
				System.arraycopy(mInput, offset, current, 0, current.length);
				System.arraycopy(mInput, offset + current.length, other, 0,
						other.length);
				offset += current.length;
				arrLen = other.length;
				packborder = Msg.getPackborder(other);
				msg = new Msg().fromByteArray(current);
				// On completion, a joined message is taken from the cache, which getCacheMessage
				// then clears; otherwise the frame itself is added.
				if (dealData(msg) == true) {
					if (isCached()) {
						msgs.add(getCacheMessage());
					} else {
						msgs.add(msg);
					}
				}
			}

			return msgs;
		} else if (packborder + SHORT_LEN == arrLen) {
			msg = new Msg().fromByteArray(mInput);
			if (dealData(msg) == true) {
				if (isCached()) {
					msgs.add(getCacheMessage());
				} else {
					msgs.add(msg);
				}
			}
		} else {
			Utils.logE("format error..... arrLen:" + arrLen + ",packborder:"
					+ packborder + ",SHORT_LEN:" + SHORT_LEN);
		}

		return msgs;

	}

	/**
	 * Performs the same steps as newFilterMsg, with the same cache reset and the same three length
	 * cases.
	 */
	public synchronized static List<Msg> filterMsg(byte[] mInput) {
		msgCache = new MsgCache();
		setIMsgCache(msgCache);
		if (mInput == null) {
			return null;
		}

		Msg msg = null;
		int arrLen = mInput.length;

		short packborder = Msg.getPackborder(mInput);

		List<Msg> msgs = new ArrayList<Msg>();

		if (packborder + SHORT_LEN < arrLen) {
			int offset = 0;
			while (packborder >= 0 && packborder + SHORT_LEN <= arrLen) {

				byte[] current = new byte[packborder + SHORT_LEN];

				if (current.length == SHORT_LEN) {
					return msgs;
				}

				byte[] other = new byte[mInput.length - current.length - offset];
				System.arraycopy(mInput, offset, current, 0, current.length);
				System.arraycopy(mInput, offset + current.length, other, 0,
						other.length);
				offset += current.length;
				arrLen = other.length;
				packborder = Msg.getPackborder(other);
				msg = new Msg().fromByteArray(current);
				if (dealData(msg) == true) {
					if (isCached()) {
						msgs.add(getCacheMessage());
					} else {
						msgs.add(msg);
					}
				}
			}

			return msgs;
		} else if (packborder + SHORT_LEN == arrLen) {
			msg = new Msg().fromByteArray(mInput);
			if (dealData(msg) == true) {
				if (isCached()) {
					msgs.add(getCacheMessage());
				} else {
					msgs.add(msg);
				}
			}
		} else {
			Utils.logE("format error..... arrLen:" + arrLen + ",packborder:"
					+ packborder + ",SHORT_LEN:" + SHORT_LEN);
		}

		return msgs;

	}

	@Override
	public Msg fromByteArray(byte[] mInput) {
		Msg m = new Msg();

		short len = Msg.getPackborder(mInput);
		m.setBorderLen(len);

		byte[] head = new byte[MsgHead.LEN_HEAD];
		// Input too short for the prefix plus head leaves arrayHead all zeros.
		if (head.length + SHORT_LEN <= mInput.length) {
			System.arraycopy(mInput, SHORT_LEN, head, 0, head.length);
		}
		m.setArrayHead(head);

		int lenContent = mInput.length - SHORT_LEN - MsgHead.LEN_HEAD;
		// With no bytes after the head, arrayBody stays null, which dealData treats as a complete
		// message.
		if (lenContent > 0) {
			byte[] content = new byte[lenContent];
			System.arraycopy(mInput, SHORT_LEN + head.length, content, 0,
					content.length);
			m.setArrayBody(content);
		}

		return m;

	}

	/**
	 * Returns 0 for null or empty input, and a 1-byte input also gives 0 because the zeroed border
	 * is decoded. The short cast turns prefixes of 0x8000 and above negative, which the filter
	 * loops treat as the end of input.
	 */
	private static short getPackborder(byte[] mInput) {
		if (mInput == null || mInput.length == 0) {
			return 0;
		}

		byte[] border = new byte[SHORT_LEN];
		if (border.length <= mInput.length) {
			System.arraycopy(mInput, 0, border, 0, border.length);
		}

		short len = (short) Utils.decodeBigEndian(border, 0, border.length);

		return len;
	}

}
