/*
 * Serializes login details into a fixed-size record. The record holds a big-endian client ID over
 * INT_LEN bytes, then the account in a 32-byte field, then the password in a 128-byte field, each
 * zero-padded. fromByteArray returns null, so no parsing happens here.
 */
package com.norvirix.net.bean;

public class UserInfo extends MsgBody{
	public static final int LEN_ACCOUNT=32;
	public static final int LEN_PASSWORD=128;
	private int dwClientID;
	private String szAccount;
	private String szPassWord;
	
	
	public int getDwClientID() {
		return dwClientID;
	}


	public void setDwClientID(int dwClientID) {
		this.dwClientID = dwClientID;
	}


	public String getSzAccount() {
		return szAccount;
	}


	public void setSzAccount(String szAccount) {
		this.szAccount = szAccount;
	}


	public String getSzPassWord() {
		return szPassWord;
	}


	public void setSzPassWord(String szPassWord) {
		this.szPassWord = szPassWord;
	}


	@Override
	public byte[] toByteArray() {
		// Total size is INT_LEN plus 160 bytes, filled in the order client ID, account, password.
		byte[] array=new byte[INT_LEN+LEN_ACCOUNT+LEN_PASSWORD];
		final byte[] client=new byte[INT_LEN];
		Utils.encodeBigEndian(client, dwClientID, 0, client.length);
		// The account must encode to at most LEN_ACCOUNT bytes, or the copy into the fixed field
		// throws. A shorter one leaves trailing zeros.
		final byte[] account=szAccount.getBytes();
		byte[] accountOfficial=new byte[LEN_ACCOUNT];//固定长度，不足部分补0
		System.arraycopy(account, 0, accountOfficial, 0, account.length);
		// Likewise, the password must encode to at most LEN_PASSWORD bytes.
		final byte[] password=szPassWord.getBytes();
		byte[] passwordOfficial=new byte[LEN_PASSWORD];//固定长度，不足部分补0
		System.arraycopy(password, 0, passwordOfficial, 0, password.length);
		int index=0;
		System.arraycopy(client, 0, array, index, client.length);
		index+=client.length;
		System.arraycopy(accountOfficial, 0, array, index, accountOfficial.length);
		index+=accountOfficial.length;
		System.arraycopy(passwordOfficial, 0, array, index, passwordOfficial.length);
		return array;
	}

	@Override
	public Object fromByteArray(byte[] array) {
		return null;
	}

}
