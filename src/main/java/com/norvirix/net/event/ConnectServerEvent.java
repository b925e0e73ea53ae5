/*
 * Carries a connection result; isConnected is true only when the stored result equals CONNECTOK
 * (8).
 */
package com.norvirix.net.event;

/**
 * 连接服务器状态消息类
 * 
 * 
 */
public class ConnectServerEvent {

	public static final int CONNECTOK = 8;
	public static final int CONNECTERROR = -1;
	

	public boolean isConnected(){
		if( CONNECTOK == result.getResult())
			return true;
		else
			return false;
	}
	
	/** 连接结果 */
	public BaseResult result = new BaseResult();


}
