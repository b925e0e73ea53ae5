/*
 * Holds shared network settings: a buffer array size of 17408 (16 * 1024 + 1024), the log tag, a
 * debug flag and one shared user object.
 */
package com.norvirix.net.bean;

public class Constants {
	public static final int BUFF_ARRAY_SIZE = 1024 * 16 + 1024 * 1;
	public static final String TAG = "Top9-NET";
	public static final boolean DEBUG_NET_CALLBACK = true;
	public static final UserInfo USER = new UserInfo();
}
