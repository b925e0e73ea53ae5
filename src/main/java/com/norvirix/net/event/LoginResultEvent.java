/*
 * Carries a login result; isLogin is true only when the value given to setResult equals LOGINOK
 * (8).
 */
package com.norvirix.net.event;

/**
 * 收到登录结果消息类
 * 
 * 
 */
public class LoginResultEvent {

	public static final int LOGINOK = 8;

	private BaseResult result = new BaseResult();

	public void setResult(int res){
		result.setResult(res);
	}

	public boolean isLogin(){
		if( LOGINOK == result.getResult())
			return true;
		else
			return false;
	}

}
