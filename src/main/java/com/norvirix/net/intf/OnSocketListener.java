package com.norvirix.net.intf;

import com.norvirix.net.socket.BaseSocket;

public interface OnSocketListener {

	/**
	 * Receives raw bytes from the given socket.
	 */
	public void onReceive(BaseSocket logicSockets, byte[] msg);

	public void onConn(BaseSocket logicSockets, boolean isConn);

}
