/*
 * Holds its two references unchanged: both are set only in the constructor, and there are no
 * setters.
 */
package com.norvirix.net.bean;

import com.norvirix.net.socket.BaseSocket;

/**
 * 消息队列的单位：解出的消息和它来自的 socket
 */
public class NewMessage {
	private BaseSocket socket;
	private Msg msg;

	public NewMessage(BaseSocket socket, Msg msg) {
		this.socket = socket;
		this.msg = msg;
	}

	public BaseSocket getSocket() {
		return socket;
	}

	public Msg getMsg() {
		return msg;
	}
}
