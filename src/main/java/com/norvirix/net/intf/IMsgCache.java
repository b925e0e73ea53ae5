package com.norvirix.net.intf;

import com.norvirix.net.bean.Msg;

/**
 * 粘包拆包处理方法,如粗出现粘包,拆包则对数据进行拼接
 * 
 * 
 */
public interface IMsgCache {
	
	/**
	 * Seeds the cache with raw data before messages are added.
	 */
	public void initMsgCache(byte[] data);
	/**
	 * .添加缓存数据
	 * 
	 * @param msg
	 *            自定义消息bean
	 */
	public void addMsgCache(Msg msg);
	/** 获取缓存类的消息 */
	public Msg getMsgCache();
	/** 是否存在缓存消息 */
	public boolean isCached();
	/** 清楚缓存 */
	public void clearCache();

}
