/*
 * Keeps the whole Msg next to the body bytes handed to BaseResultMsg, so the head stays readable
 * too.
 */
package com.norvirix.net.event;

import com.norvirix.net.bean.Msg;

/**
 * NetSDK 不处理的服务器消息，原样交给业务端
 */
public class ReceiveMessageEvent extends BaseResultMsg {

	private Msg message;

	public ReceiveMessageEvent(Msg message) {
		super(message.getArrayBody());
		this.message = message;
	}

	public Msg getMessage() {
		return message;
	}
}
