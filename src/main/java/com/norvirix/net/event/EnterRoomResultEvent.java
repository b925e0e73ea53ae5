/*
 * Carries the outcome of entering a room as an int in a BaseResult. isEntered is true only for
 * ENTERROOMOK (8), while the negative constants name failure kinds.
 */
package com.norvirix.net.event;

/**
 * 返回进入房间结果消息类
 * 
 * 
 */
public class EnterRoomResultEvent {

	public static final int ENTERROOMOK = 8;
	public static final int ERRORPASSWORD = -1;
	public static final int ERRORCHANNEL = -2;

	private BaseResult result = new BaseResult();

	public void setResult(int res){
		result.setResult(res);
	}

	public int getResult(){
		return result.getResult();
	}

	public boolean isEntered(){
		if( ENTERROOMOK == result.getResult())
			return true;
		else
			return false;
	}
}
