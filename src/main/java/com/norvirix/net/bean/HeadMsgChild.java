/*
 * Encodes and decodes a sub-message head: a message code followed by five user data ints, each an
 * INT_LEN big-endian field in declaration order. Nested constant classes name the message codes,
 * the room-entry result values and the microphone on/off values.
 */
package com.norvirix.net.bean;

/** 子信息头 */
public class HeadMsgChild extends MsgHead<HeadMsgChild> {
	/**
	 * MsgCode, Enter and MIC are inner classes, but their members are static compile-time
	 * constants, so they can be used without an instance.
	 */
	public class MsgCode {
		public static final int CODE_LOGIN_RESPONSE = 1;
		/** 进入房间 */
		public static final int CODE_ENTER_ROOM = 11;
		public static final int CODE_MIC = 9;
		public static final int CODE_ENTER_ROOM_RESULT = 12;
	}

	public class Enter {
		public static final int SUCCESS = 0;
		public static final int ERROR_PWD = 1;
		public static final int ERROR_CHANNEL = 2;
	}

	public class MIC {
		public static final int OPEN = 1;
		public static final int CLOSE = 0;
	}

	private int dwMsgCode;
	private int dwUserData1;
	private int dwUserData2;
	private int dwUserData3;
	private int dwUserData4;
	private int dwUserData5;

	public int getDwMsgCode() {
		return dwMsgCode;
	}

	public void setDwMsgCode(int dwMsgCode) {
		this.dwMsgCode = dwMsgCode;
	}

	public int getDwUserData1() {
		return dwUserData1;
	}

	public void setDwUserData1(int dwUserData1) {
		this.dwUserData1 = dwUserData1;
	}

	public int getDwUserData2() {
		return dwUserData2;
	}

	public void setDwUserData2(int dwUserData2) {
		this.dwUserData2 = dwUserData2;
	}

	public int getDwUserData3() {
		return dwUserData3;
	}

	public void setDwUserData3(int dwUserData3) {
		this.dwUserData3 = dwUserData3;
	}

	public int getDwUserData4() {
		return dwUserData4;
	}

	public void setDwUserData4(int dwUserData4) {
		this.dwUserData4 = dwUserData4;
	}

	public int getDwUserData5() {
		return dwUserData5;
	}

	public void setDwUserData5(int dwUserData5) {
		this.dwUserData5 = dwUserData5;
	}

	@Override
	public byte[] toByteArray() {
		// Six INT_LEN fields, which fromByteArray reads back in the same order.
		byte[] array = new byte[INT_LEN * 6];

		int start = 0;
		start = Utils.encodeBigEndian(array, dwMsgCode, start, INT_LEN);

		start = Utils.encodeBigEndian(array, dwUserData1, start, INT_LEN);
		start = Utils.encodeBigEndian(array, dwUserData2, start, INT_LEN);
		start = Utils.encodeBigEndian(array, dwUserData3, start, INT_LEN);
		start = Utils.encodeBigEndian(array, dwUserData4, start, INT_LEN);
		Utils.encodeBigEndian(array, dwUserData5, start, INT_LEN);

		return array;
	}

	@Override
	public HeadMsgChild fromByteArray(byte[] dataBytes) {
		// Input shorter than six ints returns null, and bytes past them are ignored.
		if (dataBytes == null || dataBytes.length < INT_LEN * 6) {
			return null;
		}

		HeadMsgChild mHeadMsgChild = new HeadMsgChild();

		int start = 0;

		mHeadMsgChild.setDwMsgCode((int) Utils.decodeBigEndian(dataBytes,
				start, INT_LEN));

		start += INT_LEN;
		mHeadMsgChild.setDwUserData1((int) Utils.decodeBigEndian(dataBytes,
				start, INT_LEN));

		start += INT_LEN;
		mHeadMsgChild.setDwUserData2((int) Utils.decodeBigEndian(dataBytes,
				start, INT_LEN));

		start += INT_LEN;
		mHeadMsgChild.setDwUserData3((int) Utils.decodeBigEndian(dataBytes,
				start, INT_LEN));

		start += INT_LEN;
		mHeadMsgChild.setDwUserData4((int) Utils.decodeBigEndian(dataBytes,
				start, INT_LEN));

		start += INT_LEN;
		mHeadMsgChild.setDwUserData5((int) Utils.decodeBigEndian(dataBytes,
				start, INT_LEN));

		return mHeadMsgChild;
	}
}
