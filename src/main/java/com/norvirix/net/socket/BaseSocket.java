/*
 * Manages one server connection on a fixed port and passes its events on to registered
 * OnSocketListeners. run() starts a NetHandle thread with this socket's selector, the host from
 * NetSDK, the port and this object as its INioDeal. initOver takes a connected channel, sets up
 * the streams and heartbeat task and reports the connection. pushMsg forwards received bytes
 * through onReceive to every listener. send writes through the channel, and shutDown stops the
 * heartbeat and closes the channel and selector. runBlocking is a separate stream-based path that
 * run() does not call.
 */
package com.norvirix.net.socket;

import com.norvirix.net.NetSDK;
import com.norvirix.net.bean.Constants;
import com.norvirix.net.bean.MsgQueue;
import com.norvirix.net.bean.PackageQueue;
import com.norvirix.net.bean.Utils;
import com.norvirix.net.intf.INioDeal;
import com.norvirix.net.intf.ISocket;
import com.norvirix.net.intf.OnSocketListener;
import com.norvirix.net.thread.NetHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseSocket extends Thread implements ISocket, OnSocketListener, INioDeal {

    private Socket socket = null;
    private SocketChannel socketChannel;
    private OutputStream outputStream;
    private InputStream inputStream;
    private boolean isShutdown = false;
    /**
     * Each socket has its own selector; shutDown closes it.
     */
    private Selector selector;
    private List<OnSocketListener> mOnSocketListeners = new ArrayList<>();
    private int port;
    public static PackageQueue packageQueue;  //解包队列
    public static MsgQueue msgQueue;          //分发队列

    /**
     * The selector is opened here, before run(), so NetHandle and shutDown both work on the same
     * instance.
     */
    public BaseSocket (int port) {
        this.port = port;
        try {
            selector = Selector.open();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Valid only after initOver or runBlocking has set socket; before that, socket is null.
     */
    public int getPort () {
        return socket.getPort();
    }

    public String getIp () {
        return socket.getInetAddress().getHostAddress();
    }

    public InputStream getInputStream () {
        return inputStream;
    }

    public OutputStream getOutputStream () {
        return outputStream;
    }

    /**
     * Null and duplicate listeners are ignored, so each registered listener gets each event once.
     */
    public void addOnSocketListener (OnSocketListener mOnSocketListener) {
        if (mOnSocketListener == null) {
            return;
        }
        if (!mOnSocketListeners.contains(mOnSocketListener)) {
            mOnSocketListeners.add(mOnSocketListener);
        }
    }

    /**
     * Listeners are called in the order they were registered.
     */
    @Override
    public void onReceive (BaseSocket baseSocket, byte[] msg) {
        for (OnSocketListener l : mOnSocketListeners) {
            l.onReceive(baseSocket, msg);
        }
    }


    @Override
    public void onConn (BaseSocket baseSocket, boolean isConn) {
        for (OnSocketListener l : mOnSocketListeners) {
            l.onConn(baseSocket, isConn);
        }
        // Each successful connect creates a fresh HearBeatTask on the current channel. After
        // initOver this replaces the task made there, so this one is what hearBeat() starts.
        // hearBeat() must still be called to schedule it.
        if (isConn) {
            mHearBeatTask = new HearBeatTask(socketChannel);
        }
    }


    @Override
    public void run () {
        // Only starts the NIO handler thread and returns; runBlocking is not used by run().
        new Thread(new NetHandle(selector, NetSDK.host, port, this)).start();
    }

    /** 阻塞式 Socket 连接与读取 */
    public void runBlocking () {
        // Opens a plain Socket and polls available() until shutDown sets isShutdown.
        try {
            socket = new Socket(NetSDK.host, port);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            Utils.logI("Socket : done");
            onConn(this, true);
            int len = -1;
            byte[] buff = new byte[Constants.BUFF_ARRAY_SIZE];
            while (!isShutdown && inputStream != null) {
                if (inputStream.available() > 0) {
                    Utils.logI("read --- start");
                    while ((len = inputStream.read(buff)) != -1) {
                        Utils.logE("LENGTH:" + len);
                        byteArrayOutputStream.write(buff, 0, len);
                        // The stream is reset after each chunk, so listeners get only the bytes of
                        // that one read. For example, a 300-byte read produces a 300-byte array,
                        // not data merged with earlier reads.
                        byte[] array = byteArrayOutputStream.toByteArray();
                        onReceive(this, array);
                        if (byteArrayOutputStream != null) {
                            byteArrayOutputStream.reset();
                        }
                    }
                    Utils.logI("read ...done");
                }
            }
        } catch (SocketTimeoutException e) {
            Utils.logE("连接超时！");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            onConn(this, false);
            Utils.logI("Socket : error");
        }
    }

    @Override
    public void shutDown () {
        // Set first so the runBlocking loop sees it and stops.
        isShutdown = true;
        // Cancelling stops the task's Timer, so no further keep-alive packets are sent.
        if (mHearBeatTask != null) {
            mHearBeatTask.cancle();
        }
        try {
            if (socketChannel != null) {
                socketChannel.close();
            }
            selector.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void send (byte[] msg) throws Exception {
        // A null message or an unconnected socket is skipped with a log line, not an exception.
        if (msg == null) {
            Utils.logI("msg == null");
            return;
        }
        if (outputStream == null) {
            Utils.logI("outputStream == null");
            return;
        }
        // The bytes go out through socketChannel; outputStream is checked only as a sign that
        // initOver has run.
        if (!socket.isClosed()) {
            ByteBuffer writeBuffer = ByteBuffer.allocate(msg.length);
            writeBuffer.put(msg);
            // flip sets position 0 and limit msg.length, so write reads the whole message from the
            // start.
            writeBuffer.flip();
            // size is the number of bytes the channel accepted in this one write call.
            int size = socketChannel.write(writeBuffer);
            Utils.logI("实际消息长度：" + size);

            Utils.logI("端口：" + socket.getPort() + "，" + "send : " + Arrays.toString(msg));
        }
    }

    private HearBeatTask mHearBeatTask;

    @Override
    public void hearBeat () {
        // Does nothing until a connect has created a task.
        if (mHearBeatTask != null) {
            mHearBeatTask.exec();
        }
    }

    @Override
    public void initOver (SocketChannel channel) throws IOException {
        socketChannel = channel;
        // socket is taken from the channel so that getPort, getIp and the isClosed check in send
        // work on the NIO path.
        socket = socketChannel.socket();
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        mHearBeatTask = new HearBeatTask(channel);
        onConn(this, true);
    }

    @Override
    public void pushMsg (byte[] result) {
        // Each payload is passed unchanged to every registered listener, with this socket as its
        // source.
        onReceive(this,result);
    }


}
