/*
 * Listener for an unpack signal and for each finished NewMessage.
 */
package com.norvirix.net.intf;

import com.norvirix.net.bean.NewMessage;

/**
 * 添加缓存数据时的监听接口,返回拼接全的数据
 * 
 * 
 */
public interface OnSengmsgListener {

	public void onUnpack();

	public void onSendMsg(NewMessage message);

}
