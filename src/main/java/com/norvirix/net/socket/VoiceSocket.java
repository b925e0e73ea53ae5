/*
 * BaseSocket bound to the port in NetSDK.voicePort.
 */
package com.norvirix.net.socket;

import com.norvirix.net.NetSDK;

public class VoiceSocket extends BaseSocket {

    public VoiceSocket () {
        super(NetSDK.voicePort);
    }

}
