/*
 * Builds the voice-channel handshake request as a fixed-size block of client ID, key length byte
 * and a 64-byte key field, written big-endian. HandshakeResponse reuses its fields and this
 * encoding.
 */
package com.norvirix.net.bean;

/**
 * 语音通道 用户连接请求
 */
public class HandshakeRequestVoice extends MsgBody<HandshakeRequestVoice> {
	public static final int LENGTH_KEY_DATA = 64;

	public HandshakeRequestVoice() {
	}

	public HandshakeRequestVoice(int dwClientID, byte nKeyLen, String szKeyData) {
		this.dwClientID = dwClientID;
		this.nKeyLen = nKeyLen;
		this.szKeyData = szKeyData;
	}

	/** 4 客户端连接号+ 1 字节随机密钥长度+ 64 密钥 **/
	private int dwClientID;
	private byte nKeyLen;
	private String szKeyData;

	public int getDwClientID() {
		return dwClientID;
	}

	public void setDwClientID(int dwClientID) {
		this.dwClientID = dwClientID;
	}

	public byte getnKeyLen() {
		return nKeyLen;
	}

	public void setnKeyLen(byte nKeyLen) {
		this.nKeyLen = nKeyLen;
	}

	public String getSzKeyData() {
		return szKeyData;
	}

	public void setSzKeyData(String szKeyData) {
		this.szKeyData = szKeyData;
	}

	@Override
	public byte[] toByteArray() {
		// The size is INT_LEN + BYTE_LEN + 64, and the result of each encode call becomes the next
		// write offset.
		byte[] array = new byte[INT_LEN + BYTE_LEN + LENGTH_KEY_DATA];

		int start = 0;
		start = Utils.encodeBigEndian(array, dwClientID, start, INT_LEN);

		start = Utils.encodeBigEndian(array, nKeyLen, start, BYTE_LEN);

		// Key bytes use the default charset and must fit in 64; a shorter key leaves trailing
		// zeros. nKeyLen is written as given and is not taken from the string.
		byte[] keyArr = szKeyData.getBytes();
		System.arraycopy(keyArr, 0, array, start, keyArr.length);
		return array;
	}

	@Override
	public HandshakeRequestVoice fromByteArray(byte[] dataBytes) {
		return null;
	}

}
