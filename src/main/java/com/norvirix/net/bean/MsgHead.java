/*
 * Abstract base for message heads, with a fixed six-byte head length.
 */
package com.norvirix.net.bean;

import com.norvirix.net.intf.IMsg;

public abstract class MsgHead<T> implements IMsg<T> {
	public static final int LEN_HEAD = 6;
}
