/*
 * Contract to open a connection to a host and port, with an isLogicSocket flag.
 */
package com.norvirix.net.intf;

public interface INetConnect {

    void getConnect(String host, int port, boolean isLogicSocket);

}
