/*
 * Runs data frames through a subclass's onProcess on its own looper thread. The constructor starts
 * the thread and blocks until run() has built the Handler. transport() copies the requested slice
 * into a new array and posts it to that Handler. handleMessage then passes the frame to onProcess
 * on the codec thread, and subclasses hand their results out through the OnCodecListener.
 */
package com.norvirix.net.codec;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 编解码类
 * 
 */
public abstract class Codec extends Thread {

	private final static int MSG_WHAT = 1;

	private Handler handler;

	private byte[] transport;

	private byte[] limitBuff;

	private List<byte[]> tempArrays = new ArrayList<byte[]>();

	/**
	 * Blocks the caller until run() has set handler and called notifyAll, so a posted frame always
	 * has a Handler to go to.
	 */
	public Codec(int limitBuffSize) {
		limitBuff = new byte[limitBuffSize];
		start();// 把线程开启
		synchronized (this) {
			while (handler == null) {
				try {
					wait();// 等线程创建 handler
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	private OnCodecListener onCodecListener;

	public void setOnCodecListener(OnCodecListener onCodecListener) {
		this.onCodecListener = onCodecListener;
	}

	public OnCodecListener getOnCodecListener() {
		return onCodecListener;
	}

	public interface OnCodecListener {
		void onTransport(byte[] data, int start, int end);
	}

	protected abstract void onProcess(byte[] data);// 数据等待处理

	private byte[] copyArray(byte[] array) {
		byte[] newArr = new byte[array.length];
		for (int i = 0; i < array.length; i++)
			newArr[i] = array[i];
		return newArr;
	}

	@Override
	public void run() {
		super.run();
		Looper.prepare();// 允许轮询器
		// Created after Looper.prepare(), so this Handler binds to this thread's looper. The
		// constructor waits for it, so transport() may be called as soon as the codec exists.
		handler = new Handler() {
			private byte[] temp;
			private byte[] data;

			@Override
			public void handleMessage(Message msg) {
				// 获取到每一帧数据
				if (msg.obj != null) {
					data = (byte[]) msg.obj;
					System.out.println("msg:" + msg.toString());
					// The list is cleared before each frame is added, so each message processes
					// only its own frame.
					tempArrays.clear();
					tempArrays.add(data);
					if (!tempArrays.isEmpty()) {
						for (int i = 0; i < tempArrays.size(); i++) {
							byte[] item = tempArrays.get(i);
							onProcess(item);
						}
					}
				}

			}
		};
		// Wakes the constructor, which is waiting on this same monitor for handler to become
		// non-null.
		synchronized (this) {
			notifyAll();
		}
		Looper.loop();// 启动轮询器
	}

	/**
	 * Requires 0 <= start <= end <= data.length; the end - start bytes are copied, e.g. start 4,
	 * end 24 gives a 20-byte frame. Because the frame is copied, the caller may reuse its array
	 * after the call without changing the queued frame.
	 */
	public void transport(byte[] data, int start, int end) {
		if (data != null) {
			transport = new byte[end - start];
			System.arraycopy(data, start, transport, 0, transport.length);// 将数据copy出来
			handler.obtainMessage(MSG_WHAT, transport).sendToTarget();
		}
	}
}
