/*
 * BaseSocket bound to the port in NetSDK.logicPort.
 */
package com.norvirix.net.socket;

import com.norvirix.net.NetSDK;

public class LogicSocket extends BaseSocket {

    public LogicSocket () {
        super(NetSDK.logicPort);
    }

}
