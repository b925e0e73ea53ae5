/*
 * Operations a socket exposes: shut down, send raw bytes and start heartbeats.
 */
package com.norvirix.net.intf;

public interface ISocket {

	void shutDown();

	void send(byte[] msg) throws Exception;

	void hearBeat();

}
