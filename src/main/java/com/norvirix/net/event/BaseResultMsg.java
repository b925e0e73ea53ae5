/*
 * Holds a message's raw bytes together with an optional head string; the one-argument constructor
 * leaves the head null.
 */
package com.norvirix.net.event;

/**
 * 基本可返回的所有内容消息类
 * 
 * 
 */
public class BaseResultMsg {

	/** 请求消息信息 */
	private byte[] msg;
	private String msgHead;

	public byte[] getMsg() {
		return msg;
	}

	public void setMsg(byte[] msg) {
		this.msg = msg;
	}

	public String getMsgHead() {
		return msgHead;
	}

	public void setMsgHead(String msgHead) {
		this.msgHead = msgHead;
	}

	public BaseResultMsg(String msgHead, byte[] msg) {
		this.msgHead = msgHead;
		this.msg = msg;
	}

	public BaseResultMsg(byte[] msg) {
		this.msg = msg;
	}
	
}
