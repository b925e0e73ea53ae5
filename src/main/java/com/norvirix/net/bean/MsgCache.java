/*
 * Accumulates the bodies of a multi-part message in a static byte array shared by every instance.
 * initMsgCache starts it, addMsgCache appends, getMsgCache parses the total with
 * Msg.fromByteArray, and clearCache empties it. isCached is true while the array is non-null.
 */
package com.norvirix.net.bean;

import com.norvirix.net.intf.IMsgCache;

public class MsgCache implements IMsgCache {

	private static byte[] msgData;

	@Override
	public void initMsgCache(byte[] arrayBody) {
		msgData = arrayBody;
		Utils.logI(msgData.toString());
	}

	@Override
	public Msg getMsgCache() {
		return new Msg().fromByteArray(msgData);
	}

	@Override
	public void addMsgCache(Msg msg) {
		int len = msg.getArrayBody().length + msgData.length;
		byte[] oldData = msgData;
		msgData = new byte[len];
		System.arraycopy(oldData, 0, msgData, 0, oldData.length);
		System.arraycopy(msg.getArrayBody(), 0, msgData, oldData.length,
				msg.getArrayBody().length);
	}

	@Override
	public boolean isCached() {
		if (msgData == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void clearCache() {
		msgData = null;
	}
}
