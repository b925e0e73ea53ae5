/*
 * Encodes and decodes the routing head of a voice message: a source endpoint byte, a destination
 * endpoint byte, then module and action shorts, all big-endian. Nested classes hold the endpoint,
 * module and action codes. Five shared presets combine them into the client's handshake,
 * keepalive, login, voice data and sub-message heads. toByteArray writes into a LEN_HEAD array,
 * and fromByteArray returns a new instance, leaving the receiver unchanged.
 */
package com.norvirix.net.bean;

public class HeadMsg extends MsgHead<HeadMsg> {
	private byte srcEndPoint;
	private byte destEndPoint;
	private short wKeyModule;
	private short wKeyAction;

	public class EndPoint {
		public static final byte MSG_ENDPOINT_CLIENT = 5;
		public static final byte MSG_ENDPOINT_VOICEGATE = 16;
		public static final byte MSG_ENDPOINT_VOICE = 15;
	}

	public class KeyModule {
		public static final byte MSG_MODULEID_VOICE = 12;
	}

	public class KeyAction {
		public static final byte MSG_VOICE_HANDSHAKE = 0x0001;
		public static final byte MSG_VOICE_HANDSHAKE_RESPONSE = 0x0002;
		public static final byte MSG_VOICE_KEEPALIVE = 0x0003;
		public static final byte MSG_VOICE_ANSWER_KEEPALIVE = 0x0004;
		public static final byte MSG_VOICE_DATA_SUBMSG = 0x000A;
		public static final byte MSG_VOICE_VOICEDATA = 0x000C;
		public static final byte MSG_VOICE_LOGIN = 0x001A;
	}

	/**
	 * Every preset is sent from the client endpoint in the voice module. Handshake and keepalive
	 * go to the voice gate endpoint, while login, voice data and sub-message go to the voice
	 * endpoint. Each preset is one shared mutable object, so a setter called on it changes it for
	 * every later sender.
	 */
	public static final HeadMsg HEAD_HANDSHAKE;
	public static final HeadMsg HEAD_KEEPALIVE;
	public static final HeadMsg HEAD_LOGIN;
	public static final HeadMsg HEAD_VOICE;
	public static final HeadMsg HEAD_CHILD;

	static {
		HEAD_HANDSHAKE = new HeadMsg(EndPoint.MSG_ENDPOINT_CLIENT,
				EndPoint.MSG_ENDPOINT_VOICEGATE, KeyModule.MSG_MODULEID_VOICE,
				KeyAction.MSG_VOICE_HANDSHAKE);

		HEAD_KEEPALIVE = new HeadMsg(EndPoint.MSG_ENDPOINT_CLIENT,
				EndPoint.MSG_ENDPOINT_VOICEGATE, KeyModule.MSG_MODULEID_VOICE,
				KeyAction.MSG_VOICE_KEEPALIVE);

		HEAD_LOGIN = new HeadMsg(EndPoint.MSG_ENDPOINT_CLIENT,
				EndPoint.MSG_ENDPOINT_VOICE, KeyModule.MSG_MODULEID_VOICE,
				KeyAction.MSG_VOICE_LOGIN);

		HEAD_VOICE = new HeadMsg(EndPoint.MSG_ENDPOINT_CLIENT,
				EndPoint.MSG_ENDPOINT_VOICE, KeyModule.MSG_MODULEID_VOICE,
				KeyAction.MSG_VOICE_VOICEDATA);

		HEAD_CHILD = new HeadMsg(EndPoint.MSG_ENDPOINT_CLIENT,
				EndPoint.MSG_ENDPOINT_VOICE, KeyModule.MSG_MODULEID_VOICE,
				KeyAction.MSG_VOICE_DATA_SUBMSG);
	}

	public HeadMsg() {
	}

	/**
	 * The byte constants from KeyModule and KeyAction widen to short when passed here, so their
	 * values carry over unchanged.
	 */
	public HeadMsg(byte srcEndPoint, byte destEndPoint, short wKeyModule,
			short wKeyAction) {
		this.srcEndPoint = srcEndPoint;
		this.destEndPoint = destEndPoint;
		this.wKeyModule = wKeyModule;
		this.wKeyAction = wKeyAction;
	}

	public byte getDestEndPoint() {
		return destEndPoint;
	}

	public void setDestEndPoint(byte destEndPoint) {
		this.destEndPoint = destEndPoint;
	}

	public byte getSrcEndPoint() {
		return srcEndPoint;
	}

	public void setSrcEndPoint(byte srcEndPoint) {
		this.srcEndPoint = srcEndPoint;
	}

	public short getwKeyAction() {
		return wKeyAction;
	}

	public void setwKeyAction(short wKeyAction) {
		this.wKeyAction = wKeyAction;
	}

	public short getwKeyModule() {
		return wKeyModule;
	}

	public void setwKeyModule(short wKeyModule) {
		this.wKeyModule = wKeyModule;
	}

	@Override
	public byte[] toByteArray() {
		// Writes 1 + 1 + 2 + 2 = 6 bytes, so LEN_HEAD must be at least 6; any bytes past the sixth
		// stay zero.
		byte[] array = new byte[LEN_HEAD];
		int start = 0;

		start = Utils.encodeBigEndian(array, getSrcEndPoint(), start, BYTE_LEN);

		start = Utils.encodeBigEndian(array, getDestEndPoint(), start, BYTE_LEN);

		start = Utils.encodeBigEndian(array, getwKeyModule(), start, SHORT_LEN);

		Utils.encodeBigEndian(array, getwKeyAction(), start, SHORT_LEN);
		return array;
	}

	@Override
	public HeadMsg fromByteArray(byte[] dataBytes) {

		// Only null input is rejected, so the input must hold at least 6 bytes for the four reads.
		if (dataBytes == null) {
			return null;
		}

		int start = 0;
		HeadMsg mHeadMsg = new HeadMsg();

		mHeadMsg.setSrcEndPoint((byte) Utils.decodeBigEndian(dataBytes, start,
				BYTE_LEN));

		start += BYTE_LEN;
		mHeadMsg.setDestEndPoint((byte) Utils.decodeBigEndian(dataBytes, start,
				BYTE_LEN));

		start += BYTE_LEN;
		mHeadMsg.setwKeyModule((short) Utils.decodeBigEndian(dataBytes, start,
				SHORT_LEN));

		start += SHORT_LEN;
		mHeadMsg.setwKeyAction((short) Utils.decodeBigEndian(dataBytes, start,
				SHORT_LEN));

		return mHeadMsg;
	}
}
