/*
 * Callbacks for the NIO side: one when a connected channel is ready, one for each received byte
 * payload.
 */
package com.norvirix.net.intf;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * 需要返回值的类的接口
 * 
 * 
 */
public interface INioDeal {

	public void initOver(SocketChannel socketChannel)  throws IOException;//初始化完毕
	public void pushMsg(byte[] result);//解包后进行压包分发

}
