/*
 * Sends a fixed keep-alive packet over a SocketChannel on a timer. The packet is built once in the
 * constructor from a Msg carrying the keep-alive head, and each run() writes it again. exec
 * schedules run() at once and then every 60 seconds, and cancle stops the timer for good.
 */
package com.norvirix.net.socket;

import com.norvirix.net.bean.HeadMsg;
import com.norvirix.net.bean.Msg;
import com.norvirix.net.bean.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class HearBeatTask extends TimerTask {

    /**
     * Each task owns its Timer. A cancelled Timer cannot be scheduled again, and a TimerTask can
     * be scheduled only once, so a new task is needed after cancle.
     */
    private final Timer timer = new Timer();
    private boolean isScheduled;//是否开启定时器
    private byte[] keepHead = null;
    private byte[] keepHeadPack = null;
    private OutputStream outputStream;
    private SocketChannel channel;
    private Msg keepMsg = new Msg();

    public HearBeatTask (SocketChannel channel) {
        this.channel = channel;
        isScheduled = false;
        keepMsg.setMsgHead(HeadMsg.HEAD_KEEPALIVE);
        keepHeadPack = keepMsg.toByteArray();
    }

    @Override
    public void run () {
        if (channel != null) {
            try {
                // The buffer is sized to the packet and flipped so the write starts at position 0.
                ByteBuffer writeBuffer = ByteBuffer.allocate(keepHeadPack.length);
                writeBuffer.put(keepHeadPack);
                writeBuffer.flip();
                int size = channel.write(writeBuffer);
                Utils.logI("实际消息长度：" + size);
                Utils.logI("端口为：" + channel.socket().getPort() + "，" + "keepHeadPack : " + Arrays.toString(keepHeadPack));
            } catch (IOException e) {
                e.printStackTrace();
                Utils.logI("keepHeadPack : error");
            }
        }
    }

    /** 开启定时器 */
    public void exec () {
        // isScheduled stops a second schedule of this same task, which Timer would reject with an
        // exception.
        if (timer != null && !isScheduled) {
            // A delay of 0 sends the first packet immediately; after that, one packet every 60000
            // ms.
            timer.schedule(this, 0L, 60000L);
            isScheduled = true;
        }
    }

    /** 取消定时器 */
    public void cancle () {
        isScheduled = false;
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

}
