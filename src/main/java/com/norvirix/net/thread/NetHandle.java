/*
 * Runs one non-blocking TCP client on the given selector. It first waits for the connect; once
 * connected, it switches to read interest and hands the channel to initOver. After that, each
 * chunk read is copied into a fresh array for pushMsg, exactly as read, so splitting chunks into
 * messages is left to the INioDeal. A read returning -1 closes the channel and ends run. An
 * IOException or a closed selector is logged, and the channel is closed too.
 */
package com.norvirix.net.thread;

import com.norvirix.net.bean.Constants;
import com.norvirix.net.bean.Utils;
import com.norvirix.net.intf.INioDeal;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * NIO 连接线程：连上后调用 initOver，之后把每次读到的数据交给 pushMsg，对方关闭或 shutDown 时结束
 */
public class NetHandle implements Runnable {

	private Selector selector;
	private String host;
	private int port;
	private INioDeal nioDeal;

	public NetHandle(Selector selector, String host, int port, INioDeal nioDeal) {
		this.selector = selector;
		this.host = host;
		this.port = port;
		this.nioDeal = nioDeal;
	}

	@Override
	public void run() {
		SocketChannel channel = null;
		try {
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			channel.connect(new InetSocketAddress(host, port));
			channel.register(selector, SelectionKey.OP_CONNECT);
			ByteBuffer buffer = ByteBuffer.allocate(Constants.BUFF_ARRAY_SIZE);
			while (channel.isOpen()) {
				selector.select();
				Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
				while (keys.hasNext()) {
					SelectionKey key = keys.next();
					keys.remove();
					if (key.isConnectable()) {
						// If the connection fails, finishConnect throws, and the catch below
						// closes the channel without initOver ever being called.
						channel.finishConnect();
						key.interestOps(SelectionKey.OP_READ);
						nioDeal.initOver(channel);
					} else if (key.isReadable()) {
						// One buffer of BUFF_ARRAY_SIZE bytes is reused, so a single read yields
						// at most that many bytes.
						buffer.clear();
						int len = channel.read(buffer);
						if (len < 0) {
							Utils.logI(host + ":" + port + " closed by peer");
							channel.close();
							return;
						}
						// The bytes are copied out so that the array passed to pushMsg is not
						// overwritten by the next read into the shared buffer.
						byte[] result = new byte[len];
						buffer.flip();
						buffer.get(result);
						nioDeal.pushMsg(result);
					}
				}
			}
		} catch (IOException | ClosedSelectorException e) {
			Utils.logE(host + ":" + port + " " + e);
			try {
				if (channel != null) {
					channel.close();
				}
			} catch (IOException ignored) {
			}
		}
	}
}
