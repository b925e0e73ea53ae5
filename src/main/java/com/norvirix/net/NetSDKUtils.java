/*
 * Helpers used by NetSDK for a delayed thread interrupt, for resetting the static queues shared
 * through BaseSocket, and for MD5 password encoding.
 */
package com.norvirix.net;

import com.norvirix.net.bean.MsgQueue;
import com.norvirix.net.bean.PackageQueue;
import com.norvirix.net.bean.Utils;
import com.norvirix.net.socket.BaseSocket;

import java.security.NoSuchAlgorithmException;

public class NetSDKUtils {

	public static void stopThread(Thread thread) {
		try {
			// Waits 100 ms before interrupting; an interrupted sleep is logged and the interrupt
			// still follows.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(thread != null){
			thread.interrupt();
		}
	}
	
	/*init packageQueue and msgQueue*/
	public static void initQueue(){
		BaseSocket.packageQueue = new PackageQueue();
		BaseSocket.msgQueue = new MsgQueue();
	}

	public static String passwordEncode(String szPassWord)
	{

		try {
			// If MD5 is unavailable, the plain password is returned unchanged.
			szPassWord =  Utils.md5Encrypt(szPassWord);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

 		return  szPassWord;
	}
     
}
