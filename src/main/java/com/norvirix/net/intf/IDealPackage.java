package com.norvirix.net.intf;

import com.norvirix.net.bean.NetPackage;
import com.norvirix.net.bean.NewMessage;

/**
 * 需要返回值的类的接口
 * 
 * 
 */
public interface IDealPackage {

	//对包进行新增操作
	public void addMessage(NewMessage message);//推送消息
	
	//对包进行取出操作
	public NetPackage getPackage();//获取缓存

}
