/*
 * Decodes the head of a voice data message: a client ID int followed by count and param bytes,
 * big-endian. Encoding returns an empty array.
 */
package com.norvirix.net.bean;

/** 语音通讯信息头 */
public class HeadMsgVoice extends MsgHead<HeadMsgVoice> {
	private int dwClientID;
	private byte nCounts;
	private byte nParam;

	/**
	 * Minimum input size is 4 + 1 + 1 = 6 bytes; null or shorter input returns null.
	 */
	public static final int MAX = 6;

	public HeadMsgVoice() {
		super();
	}

	public int getDwClientID() {
		return dwClientID;
	}

	public void setDwClientID(int dwClientID) {
		this.dwClientID = dwClientID;
	}

	public byte getnCounts() {
		return nCounts;
	}

	public void setnCounts(byte nCounts) {
		this.nCounts = nCounts;
	}

	public byte getnParam() {
		return nParam;
	}

	public void setnParam(byte nParam) {
		this.nParam = nParam;
	}

	@Override
	public byte[] toByteArray() {
		return new byte[] {};
	}

	@Override
	public HeadMsgVoice fromByteArray(byte[] dataBytes) {
		if (dataBytes == null || dataBytes.length < MAX) {
			return null;
		}
		int dwClientID_child = 0;
		byte nCounts_child = 0;
		byte nParam_child = 0;
		int start = 0;
		dwClientID_child = (int) Utils.decodeBigEndian(dataBytes, start, INT_LEN);
		start += INT_LEN;

		nCounts_child = (byte) Utils.decodeBigEndian(dataBytes, start, BYTE_LEN);
		start += BYTE_LEN;

		nParam_child = (byte) Utils.decodeBigEndian(dataBytes, start, BYTE_LEN);

		HeadMsgVoice mHeadMsgVoice = new HeadMsgVoice();
		mHeadMsgVoice.setDwClientID(dwClientID_child);
		mHeadMsgVoice.setnCounts(nCounts_child);
		mHeadMsgVoice.setnParam(nParam_child);
		return mHeadMsgVoice;
	}

}
