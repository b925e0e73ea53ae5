package com.norvirix.net.thread;

import com.norvirix.net.bean.NewMessage;
import com.norvirix.net.bean.Utils;
import com.norvirix.net.intf.IDealMsg;

/*
*分发线程
*
*/

public class SendPackRunnable implements Runnable
{	
	private IDealMsg dealMsg;
	public SendPackRunnable(IDealMsg dealMsg)
	{
		this.dealMsg = dealMsg;
	}
	@Override
	public void run()
	{
		// Runs until the thread is interrupted (NetSDK.destroy): a null message means it was.
		while( true )
		{
			try
			{
				Thread.sleep(10); // 10 ms
				Utils.logI("分发线程取消息");
				NewMessage msg = dealMsg.getMessage();
				if (msg == null)
				{
					return;
				}
				Utils.logI("分发线程处理消息");
				// Each message is taken and dealt with on this one thread, so messages are handled
				// one at a time in the order getMessage returns them.
				dealMsg.deal(msg);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				return;
			}

		}

		
	}

}
