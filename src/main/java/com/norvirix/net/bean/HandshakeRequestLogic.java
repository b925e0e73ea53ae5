/*
 * Builds the logic-channel connection request as a fixed block: one client-type byte followed by a
 * 32-byte field that holds the MAC address string.
 */
package com.norvirix.net.bean;

/**
 * 逻辑通道 用户连接请求
 */
public class HandshakeRequestLogic extends MsgBody<HandshakeRequestLogic> {
	private static final int LENGTH_MAC = 32;
	private String szMacAddress;
	/**
	 * Client type value written as the first byte of every request.
	 */
	public static final byte CLIEN_TTYPE = 2;

	public String getSzMacAddress() {
		return szMacAddress;
	}

	public void setSzMacAddress(String szMacAddress) {
		this.szMacAddress = szMacAddress;
	}

	@Override
	public byte[] toByteArray() {
		// The block is BYTE_LEN + 32 bytes; the MAC string's bytes must fit in 32, and any unused
		// tail stays zero.
		byte[] array = new byte[BYTE_LEN + LENGTH_MAC];

		Utils.encodeBigEndian(array, CLIEN_TTYPE, 0, BYTE_LEN);

		byte[] MacArr = szMacAddress.getBytes();
		System.arraycopy(MacArr, 0, array, BYTE_LEN, MacArr.length);
		return array;
	}

	@Override
	public HandshakeRequestLogic fromByteArray(byte[] dataBytes) {
		return null;
	}

}
