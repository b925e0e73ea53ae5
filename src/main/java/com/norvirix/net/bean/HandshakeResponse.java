/*
 * Decodes the server's reply to the voice handshake, which adds an audio port and a server time to
 * the request's fields. fromByteArray reads client ID, server time, audio port, key length and a
 * 64-byte key in that wire order, which is not the constructor's argument order. Encoding is
 * inherited, so toByteArray writes only the three request fields.
 */
package com.norvirix.net.bean;

public class HandshakeResponse extends HandshakeRequestVoice {
	private int dwAudioPort;
	private int dwServerTime;

	public HandshakeResponse() {
	}

	public HandshakeResponse(int dwClientID, byte nKeyLen, String szKeyData,
			int dwAudioPort, int dwServerTime) {
		super(dwClientID, nKeyLen, szKeyData);
		this.dwAudioPort = dwAudioPort;
		this.dwServerTime = dwServerTime;
	}

	public int getDwAudioPort() {
		return dwAudioPort;
	}

	public void setDwAudioPort(int dwAudioPort) {
		this.dwAudioPort = dwAudioPort;
	}

	public int getDwServerTime() {
		return dwServerTime;
	}

	public void setDwServerTime(int dwServerTime) {
		this.dwServerTime = dwServerTime;
	}

	@Override
	public HandshakeResponse fromByteArray(byte[] dataBytes) {
		// The input needs three INT_LEN fields, one BYTE_LEN field and 64 key bytes; null or
		// shorter input returns null, and extra bytes are ignored.
		if (dataBytes == null
				|| dataBytes.length < INT_LEN + INT_LEN + INT_LEN + BYTE_LEN + LENGTH_KEY_DATA) {
			return null;
		}

		int dwClientID = 0;
		int dwServerTime = 0;
		int dwAudioPort = 0;
		byte nKeyLen = 0;
		String szKeyData = "";
		int start = 0;

		dwClientID = (int) Utils.decodeBigEndian(dataBytes, start, INT_LEN);

		start += INT_LEN;
		dwServerTime = (int) Utils.decodeBigEndian(dataBytes, start, INT_LEN);

		start += INT_LEN;
		dwAudioPort = (int) Utils.decodeBigEndian(dataBytes, start, INT_LEN);

		start += INT_LEN;
		nKeyLen = (byte) Utils.decodeBigEndian(dataBytes, start, BYTE_LEN);

		start += BYTE_LEN;
		// All 64 key bytes become the string in the default charset, whatever nKeyLen holds, so
		// trailing zero bytes stay in szKeyData.
		szKeyData = new String(dataBytes, start, LENGTH_KEY_DATA);

		HandshakeResponse mHandshakeResponse = new HandshakeResponse(
				dwClientID, nKeyLen, szKeyData, dwAudioPort, dwServerTime);
		return mHandshakeResponse;
	}

}
