package com.norvirix.net.bean;

import com.norvirix.net.intf.IPackageQueue;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 网络包队列 存放网络包
 * 
 */
public class PackageQueue implements IPackageQueue {
	public static final int MAXSIZE = 50*1024;
	LinkedBlockingQueue<NetPackage> packageQueue = new LinkedBlockingQueue<NetPackage>();

	public boolean addPackage(NetPackage pack) {
		return packageQueue.add(pack);
	}

	@Override
	public NetPackage getPackage() {
		NetPackage pack = null;
		// 如果队列为空，Take阻塞等待，直到队列不为空
		try {
			// Blocks until a package arrives; an interrupt yields null and stays set on the thread.
			pack = packageQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		return pack;
	}

	@Override
	public void clear() {
		// Clears only when more than MAXSIZE (51200) packages are queued, then drops them all.
		if (packageQueue != null && packageQueue.size() > MAXSIZE) {
			packageQueue.clear();
		}
	}

	/**
	 * This overload never enqueues and always reports failure; only the NetPackage overload adds.
	 */
	@Override
	public boolean addPackage(Package pack) {
		return false;
	}
}
