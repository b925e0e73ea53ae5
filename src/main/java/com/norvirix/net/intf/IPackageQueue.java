package com.norvirix.net.intf;

import com.norvirix.net.bean.NetPackage;

/**
 * 缓存队列
 * 
 * 
 */
public interface IPackageQueue {
	

	/**
	 * 添加信息体
	 * 
	 * @param aPackage
	 *            添加
	 */
	public boolean addPackage(Package aPackage);
	/** 获取NetPackage*/
	public NetPackage getPackage();
	/** 清楚缓存 */
	public void clear() ;

}
