/*
 * Abstract base for message bodies, adding nothing beyond IMsg.
 */
package com.norvirix.net.bean;

import com.norvirix.net.intf.IMsg;

public abstract class MsgBody<T> implements IMsg<T> {

}
