/*
 * Loops taking packages from an IDealPackage source, splits each package body into Msg items with
 * Msg.filterMsg, and hands each item back to the same source as a NewMessage.
 */
package com.norvirix.net.thread;

import com.norvirix.net.bean.Msg;
import com.norvirix.net.bean.NetPackage;
import com.norvirix.net.bean.NewMessage;
import com.norvirix.net.bean.Utils;
import com.norvirix.net.intf.IDealPackage;

import java.util.List;

/**
 * 解包线程：从包队列取包，解包，将消息加载到消息队列
 */

public class UnpackRunnable implements Runnable
{
	private IDealPackage dealPackage;

	public UnpackRunnable(IDealPackage dealPackage)
	{
		this.dealPackage = dealPackage;

	}

	@Override
	public void run()
	{
		// Runs until the thread is interrupted (NetSDK.destroy): a null package means it was.
		while (true)
		{
			try
			{
				Thread.sleep(10); // 10 ms
				NetPackage pack = dealPackage.getPackage();
				if (pack == null)
				{
					return;
				}

				Utils.logI("解包线程取包");
				List<Msg> msgs = Msg.filterMsg(pack.getPackageBody());
				Utils.logI("解包线程解包");
				// A package that yields no messages is dropped, and the loop polls again.
				if (msgs == null || msgs.isEmpty())
				{

					continue;
				}
				if (msgs.size() > 1)
				{
					Utils.logE("收到消息！");
				}
				for (int i = 0; i < msgs.size(); i++)
				{
					Msg msg = msgs.get(i);
					// Each message is paired with the socket its package came from.
					dealPackage.addMessage(new NewMessage(pack.getBaseSocket(),
							msg));
					Utils.logI("解包线程保存消息到队列");
				}
			} catch (InterruptedException e)
			{
				e.printStackTrace();
				return;
			}
		}
	}

}
