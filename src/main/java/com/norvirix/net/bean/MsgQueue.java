package com.norvirix.net.bean;

import com.norvirix.net.intf.IMsgQueue;

import java.util.concurrent.LinkedBlockingQueue;

public class MsgQueue implements IMsgQueue {
	public static final int MAXSIZE = 50*1024;
	LinkedBlockingQueue<NewMessage> msgQueue = new LinkedBlockingQueue<NewMessage>();

	@Override
	public boolean addMsg(NewMessage msg) {
		return msgQueue.add(msg);
	}

	@Override
	public NewMessage getMsg() {
		NewMessage msg = null;
		// 如果队列为空，Take阻塞等待，直到队列不为空
		try {
			// On interrupt null is returned with the thread's interrupt status kept, so callers must
			// handle null.
			msg = msgQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		return msg;
	}

	@Override
	public void clear() {
		// Clears only once the backlog exceeds MAXSIZE (51200) messages, dropping all of them at
		// once; smaller queues are kept.
		if (msgQueue != null && msgQueue.size() > MAXSIZE) {
			msgQueue.clear();
		}
	}
	
	public int getSize(){
		return msgQueue.size();
	}

}
