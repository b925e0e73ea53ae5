/*
 * Pairs a raw package body with the BaseSocket it belongs to, so one object carries both bytes and
 * connection. Constructors that omit the socket or body leave that field null.
 */
package com.norvirix.net.bean;

import com.norvirix.net.socket.BaseSocket;

/**
 * 面对SOCKET层，网络包传输基本单位，含对象，二进制
 * 
 */
public class NetPackage {
	private byte[] arrayBody;
	private BaseSocket baseSocket;

	public byte[] getPackageBody() {
		return arrayBody;
	}

	public void setPackageBody(byte[] arrayBody) {
		this.arrayBody = arrayBody;
	}

	public BaseSocket getBaseSocket() {
		return baseSocket;
	}

	public void setBaseSocket(BaseSocket baseSocket) {
		this.baseSocket = baseSocket;
	}

	public NetPackage() {
		super();
	}

	public NetPackage(byte[] arrayBody) {
		this.arrayBody = arrayBody;
	}

	public NetPackage(BaseSocket baseSocket, byte[] arrayBody) {
		this.baseSocket = baseSocket;
		this.arrayBody = arrayBody;
	}
}
