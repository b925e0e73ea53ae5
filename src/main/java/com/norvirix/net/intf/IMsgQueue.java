package com.norvirix.net.intf;

import com.norvirix.net.bean.NewMessage;

/**
 * 缓存队列
 * 
 * 
 */
public interface IMsgQueue {
	

	/**
	 * 添加信息体
	 * 
	 * @param message
	 *            自定义消息bean
	 */
	public boolean addMsg(NewMessage message);
	/** 获取消息体*/
	public NewMessage getMsg();
	/** 清楚缓存 */
	public void clear() ;

}
