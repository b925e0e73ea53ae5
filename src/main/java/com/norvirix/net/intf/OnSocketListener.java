/*
 * Receives a socket's incoming bytes and its connection state changes, together with the socket
 * they came from.
 */
package com.norvirix.net.intf;

import com.norvirix.net.socket.BaseSocket;

public interface OnSocketListener {

	public void onReceive(BaseSocket baseSocket, byte[] msg);

	public void onConn(BaseSocket baseSocket, boolean isConn);

}
