/*
 * Contract for taking in a NewMessage and returning a cached one.
 */
package com.norvirix.net.intf;

import com.norvirix.net.bean.NewMessage;

/**
 * 需要返回值的类的接口
 * 
 * 
 */
public interface IDealMsg {

	public void deal(NewMessage message);// 推送消息
	public NewMessage getMessage();//获取缓存

}
