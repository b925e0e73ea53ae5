/*
 * Drives a voice-chat client over two sockets: a logic socket for handshake, login and room
 * commands, and a voice socket for audio. initSDK resets the shared static queues on BaseSocket,
 * starts an unpack runnable and a send runnable on the two-thread pool, connects the logic socket
 * and starts the player. onReceive queues raw socket bytes as packages, and deal hands each
 * message to parserMsg. Calls follow the handshake chain: the logic handshake response enables
 * userLogin and starts the voice socket, and the login response enables userEnterRoom. Results
 * reach callers as EventBus events.
 */
package com.norvirix.net;

import android.content.Context;

import com.norvirix.net.bean.HandshakeRequestLogic;
import com.norvirix.net.bean.HandshakeResponse;
import com.norvirix.net.bean.HeadMsg;
import com.norvirix.net.bean.HeadMsgChild;
import com.norvirix.net.bean.Msg;
import com.norvirix.net.bean.MsgEnterRoom;
import com.norvirix.net.bean.MsgVoice;
import com.norvirix.net.bean.NetPackage;
import com.norvirix.net.bean.NewMessage;
import com.norvirix.net.bean.Player;
import com.norvirix.net.bean.UserInfo;
import com.norvirix.net.bean.Utils;
import com.norvirix.net.codec.OpusDecoder;
import com.norvirix.net.event.EnterRoomResultEvent;
import com.norvirix.net.event.HandOkEvent;
import com.norvirix.net.event.LoginResultEvent;
import com.norvirix.net.event.ReceiveMessageEvent;
import com.norvirix.net.intf.IDealMsg;
import com.norvirix.net.intf.IDealPackage;
import com.norvirix.net.intf.OnSocketListener;
import com.norvirix.net.socket.BaseSocket;
import com.norvirix.net.socket.LogicSocket;
import com.norvirix.net.socket.VoiceSocket;
import com.norvirix.net.thread.SendPackRunnable;
import com.norvirix.net.thread.UnpackRunnable;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetSDK implements OnSocketListener, IDealPackage, IDealMsg{
    /**
     * These fields are static, so host, ports and debug flag are shared by every NetSDK instance,
     * and setHost, setPort and isDebugMode overwrite them for all.
     */
    public static String host = "10.1.1.205";
    /**
     * voicePort starts at 0 and is replaced by the audio port taken from the logic handshake
     * response.
     */
    public static int logicPort = 12900, voicePort = 0;
    public static boolean debugmode = false;

    private Context context;
    private LogicSocket mLogicSocket;
    private VoiceSocket mVoiceSocket;
    /**
     * First handshake response from the logic socket; userLogin needs its client id, and it is
     * resent as the voice socket's handshake body.
     */
    private HandshakeResponse mHandshakeResponse;
    private Player mPlayer;
    /**
     * Login response header kept for reuse as the header of enter-room requests; null until the
     * login response arrives.
     */
    private HeadMsgChild LoginChild;
    /**
     * Sized for the two runnables started in initThread.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(2);

    private UnpackRunnable unpackRunnable;
    private SendPackRunnable sendPackRunnable;

    public void setHost(String mHost) {
        host = mHost;
    }

    public void setPort(int mPort) {
        logicPort = mPort;
    }

    public void isDebugMode(boolean isDebugmode) {
        debugmode = isDebugmode;
    }

    /**
     * 进行初始化，启动socket链接，还有数据处理的thread
     */
    public synchronized void initSDK(Context mContext) {
        this.context = mContext;
        // Queues are reset before the threads and sockets start, so work queued in an earlier run
        // is dropped.
        NetSDKUtils.initQueue();
        initThread();
        conn();
        initPlayer();
    }

    /**
     * 重新连接
     */
    public void reConnect() {
        // LogicSocket is a Thread; it is interrupted after a 100 ms pause, then closed along with
        // the voice socket.
        NetSDKUtils.stopThread(mLogicSocket);
        closeSockets();
        mLogicSocket = null;
        mVoiceSocket = null;
        // Clearing the response makes the next logic handshake response be stored again and post a
        // fresh HandOkEvent; nulling both sockets makes conn create a new logic socket and lets
        // the voice socket be recreated.
        mHandshakeResponse = null;
        conn();
    }

    /**
     * 启动收发包thread
     */
    private void initThread() {
        // The null checks keep repeated initSDK calls from starting more runnables; both receive
        // this object for queue access and message handling.
        if (unpackRunnable == null) {
            unpackRunnable = new UnpackRunnable(this);
            threadPool.execute(unpackRunnable);
        }
        if (sendPackRunnable == null) {
            sendPackRunnable = new SendPackRunnable(this);
            threadPool.execute(sendPackRunnable);
        }
    }

    /**
     * 链接．
     */
    private void conn() {
        // A logic socket that exists but is not running is started again; otherwise getLogicSocket
        // supplies one, creating it when the field is null, as after reConnect.
        if (mLogicSocket != null && !mLogicSocket.isAlive()) {
            mLogicSocket.start();
        } else {
            getLogicSocket().start();
        }
    }

    /**
     * 接口方法 getPackage
     */
    @Override
    public NetPackage getPackage() {
        // Reads the static queue on BaseSocket, so it sees whatever queue initQueue last
        // installed.
        return BaseSocket.packageQueue.getPackage();
    }

    /**
     * 接口方法 addMessage
     */
    @Override
    public void addMessage(NewMessage msg) {
        BaseSocket.msgQueue.addMsg(msg);
    }

    /**
     * 接口方法 getMessage
     */
    @Override
    public NewMessage getMessage() {
        return BaseSocket.msgQueue.getMsg();
    }


    /**
     * 接口方法 deal
     */
    @Override
    public void deal(NewMessage msg) {
        parserMsg(msg.getSocket(), msg.getMsg());
    }

    /**
     * 消息操作处理
     *
     * @param msg
     */
    private void parserMsg(BaseSocket baseSocket, Msg msg) {
        if (msg == null) {
            return;
        }
        // The head's action decides how the body bytes are parsed below.
        byte[] head = msg.getArrayHead();
        byte[] content = msg.getArrayBody();
        HeadMsg headMsg = new HeadMsg().fromByteArray(head);
        short action = headMsg.getwKeyAction();

        switch (action) {
            case HeadMsg.KeyAction.MSG_VOICE_DATA_SUBMSG:
                /**
                 * 针对逻辑处理的通知消息，（如用户是否操作成功---发送这条消息前需要先握手成功）
                 */
                HeadMsgChild headMsgChild = new HeadMsgChild().fromByteArray(content);
                operateChildMsg(headMsgChild);
                break;
            case HeadMsg.KeyAction.MSG_VOICE_VOICEDATA:
                /**
                 * 语音消息
                 */
                Utils.logI("语音消息 content length:" + content.length);
                MsgVoice mMsgVoice = new MsgVoice().fromByteArray(content);
                // splitData yields the voice payload in chunks; each chunk goes to the player only
                // while it is playing, otherwise it is dropped.
                List<byte[]> bytes = MsgVoice.splitData(mMsgVoice);
                Utils.logI("语音消息 size : " + bytes.size());
                Utils.logI("语音消息 null ? : " + (mPlayer == null));
                for (int i = 0; i < bytes.size(); i++) {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.transport(bytes.get(i));
                    }
                }
                break;
            case HeadMsg.KeyAction.MSG_VOICE_HANDSHAKE_RESPONSE:
                /**HandOkEvent
                 * 握手响应
                 */
                if (!baseSocket.equals(mLogicSocket)) {
                    mVoiceSocket.hearBeat();
                    return;
                }
                // Only the first response is stored and announced; later ones reuse the stored one
                // for the port below.
                if (mHandshakeResponse == null) {
                    mHandshakeResponse = new HandshakeResponse().fromByteArray(content);
                    EventBus.getDefault().post(new HandOkEvent());
                }
                Utils.logI("逻辑服响应");
                mLogicSocket.hearBeat();
                voicePort = mHandshakeResponse.getDwAudioPort();
                Utils.logI("dwAudioPort : " + voicePort);

                // The voice socket is started once; its onConn then sends the stored handshake
                // response.
                if (mVoiceSocket == null) {
                    getVoiceSocket().start();
                }
                break;
            // Keepalive answers need no handling.
            case HeadMsg.KeyAction.MSG_VOICE_ANSWER_KEEPALIVE:
                break;
            default:
                // Any other action is forwarded whole to subscribers.
                EventBus.getDefault().post(new ReceiveMessageEvent(msg));
                break;
        }
    }

    /**
     * 针对逻辑处理的通知消息，（如用户是否操作成功---发送这条消息前需要先握手成功）
     *
     * @param headMsgChild
     */
    private void operateChildMsg(HeadMsgChild headMsgChild) {
        // Codes other than these two are ignored.
        switch (headMsgChild.getDwMsgCode()) {
            case HeadMsgChild.MsgCode.CODE_ENTER_ROOM_RESULT:
                Utils.logI("join operateChildMsg ~");
                int result_code = headMsgChild.getDwUserData1();
                EnterRoomResultEvent event = new EnterRoomResultEvent();
                // A result code matching none of the three cases still posts the event, with no
                // result set.
                if (result_code == HeadMsgChild.Enter.SUCCESS) {
                    event.setResult(EnterRoomResultEvent.ENTERROOMOK);
                    Utils.logI("join success ~");
                } else if (result_code == HeadMsgChild.Enter.ERROR_PWD) {
                    Utils.logI("join 密码校验失败");
                    event.setResult(EnterRoomResultEvent.ERRORPASSWORD);
                } else if (result_code == HeadMsgChild.Enter.ERROR_CHANNEL) {
                    Utils.logI("join 频道不存在");
                    event.setResult(EnterRoomResultEvent.ERRORCHANNEL);
                }
                EventBus.getDefault().post(event);
                break;
            case HeadMsgChild.MsgCode.CODE_LOGIN_RESPONSE:
                // Stored for userEnterRoom; login success is posted whenever this code arrives,
                // with no check of the header's other fields.
                LoginChild = headMsgChild;
                Utils.logI("login success ~");
                //发送登陆成功的消息给业务端
                LoginResultEvent loginResultEvent = new LoginResultEvent();
                loginResultEvent.setResult(LoginResultEvent.LOGINOK);
                EventBus.getDefault().post(loginResultEvent);
                break;
        }
    }

    /**
     * The listener is added on each call, including when the existing socket is returned.
     */
    private LogicSocket getLogicSocket() {
        if (mLogicSocket == null) {
            mLogicSocket = new LogicSocket();
        }
        mLogicSocket.addOnSocketListener(this);
        return mLogicSocket;
    }

    private VoiceSocket getVoiceSocket() {
        if (mVoiceSocket == null) {
            mVoiceSocket = new VoiceSocket();
        }
        mVoiceSocket.addOnSocketListener(this);
        return mVoiceSocket;
    }

    /**
     * 该方法可以监听到socket连接相关的包的接收反馈
     */
    @Override
    public void onReceive(BaseSocket baseSocket, byte[] msg) {
        BaseSocket.packageQueue.addPackage(new NetPackage(baseSocket, msg));
        Utils.logI("将包加入到包队列，____________________________________data size:" + msg.length);
    }

    /**
     * 监听连接socket的成功反馈，这里用来发送握手包
     */
    @Override
    public void onConn(BaseSocket baseSocket, boolean isConn) {
        Utils.logE(baseSocket.getIp() + "," + baseSocket.getPort() + "，conn ... isConn : " + isConn);
        // Failed connections get no handshake.
        if (isConn == false) {
            return;
        }
        /**
         * 连接成功后走这里，向对应的socket发送一个握手包
         */
        Msg msg = new Msg();
        // The voice handshake reuses the logic server's response as its body and is sent directly
        // on the voice socket in the calling thread; mHandshakeResponse is set before the voice
        // socket is started.
        if (baseSocket.equals(mVoiceSocket)) {
            msg.setMsgHead(HeadMsg.HEAD_HANDSHAKE);
            msg.setMsgBody(mHandshakeResponse);
            try {
                mVoiceSocket.send(msg.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The logic handshake carries the device MAC address and goes out through postMessage.
            HandshakeRequestLogic mHandshakeRequestLogic = new HandshakeRequestLogic();
            mHandshakeRequestLogic.setSzMacAddress(Utils.getMacAddress(context));
            msg.setMsgHead(HeadMsg.HEAD_HANDSHAKE);
            msg.setMsgBody(mHandshakeRequestLogic);
            postMessage(msg);
        }
    }


    //用户登录
    //return  0：成功：-1：长度不对   ：-2：握手尚未成功
    public int userLogin(String szAccount, String szPassWord) {
        // The password is MD5-encoded first, so LEN_PASSWORD limits the encoded form; both lengths
        // are byte counts in the default charset.
        szPassWord = NetSDKUtils.passwordEncode(szPassWord);
        int accLength = szAccount.getBytes().length;
        int pwdLength = szPassWord.getBytes().length;
        // The length check runs before the handshake check, so over-long input returns -1 even
        // before any handshake.
        if (accLength > UserInfo.LEN_ACCOUNT || pwdLength > UserInfo.LEN_PASSWORD) {
            return -1;
        } else {
            Msg msg = new Msg();
            msg.setMsgHead(HeadMsg.HEAD_LOGIN);
            UserInfo userInfo = new UserInfo();
            if (mHandshakeResponse == null) {
                return -2;
            }
            userInfo.setDwClientID(mHandshakeResponse.getDwClientID());
            userInfo.setSzAccount(szAccount);
            userInfo.setSzPassWord(szPassWord);
            msg.setMsgBody(userInfo);
            postMessage(msg);
            return 0;
        }
    }


    /**
     * 用户进入房间
     */
    public boolean userEnterRoom(long lRoomNO) {
        if (LoginChild == null) {
            return false;
        }
        // This mutates the stored login header, so LoginChild keeps the enter-room code
        // afterwards.
        LoginChild.setDwMsgCode(HeadMsgChild.MsgCode.CODE_ENTER_ROOM);
        MsgEnterRoom mMsgEnterRoom = new MsgEnterRoom();
        mMsgEnterRoom.setHeadMsgChild(LoginChild);
        mMsgEnterRoom.setRoomId(lRoomNO);
        Msg msg = new Msg();
        msg.setMsgHead(HeadMsg.HEAD_CHILD);
        msg.setMsgBody(mMsgEnterRoom);
        postMessage(msg);
        return true;
    }

    /**
     * 用户麦操作
     */
    public void mic(boolean isOn) {
        // Built fresh rather than from LoginChild, and sent without checking login or handshake
        // state.
        HeadMsgChild mHeadMsgChild = new HeadMsgChild();
        mHeadMsgChild.setDwMsgCode(HeadMsgChild.MsgCode.CODE_MIC);
        mHeadMsgChild.setDwUserData1(isOn ? HeadMsgChild.MIC.OPEN : HeadMsgChild.MIC.CLOSE);
        Msg msg = new Msg();
        msg.setMsgHead(HeadMsg.HEAD_CHILD);
        msg.setMsgBody(mHeadMsgChild);
        postMessage(msg);
    }

    public String anonymousLogin() {
        return null;
    }


    //用户退出房间
    public void userOutRoom() {
        Msg msg = new Msg();
        msg.setMsgHead(HeadMsg.HEAD_CHILD);
        HeadMsgChild headMsgChild = new HeadMsgChild();
        headMsgChild.setDwMsgCode(61);
        msg.setMsgBody(headMsgChild);
        postMessage(msg);
    }

    /**
     * 初始化语音服player
     */
    public void initPlayer() {
        if (mPlayer == null) {
            mPlayer = new Player();
        }
        // A new decoder is attached on every call, even when the player is reused.
        mPlayer.setDecoder(new OpusDecoder());
        mPlayer.start();
    }

    public void destroy() {
        // shutdownNow interrupts the unpack and send runnables before the sockets close and
        // playback stops.
        if (threadPool != null) {
            threadPool.shutdownNow();
        }
        closeSockets();
        if (mPlayer != null) {
            mPlayer.stopPlay();
        }
    }

    private void closeSockets() {
        if (mLogicSocket != null) {
            mLogicSocket.shutDown();
        }
        if (mVoiceSocket != null) {
            mVoiceSocket.shutDown();
        }
    }

    public void postMessage(final Msg msg) {
        // Each message is sent on its own new thread, so two posts have no guaranteed send order;
        // mLogicSocket is read when that thread runs, and a send failure is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mLogicSocket.send(msg.toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.logI("msg  error ");
                }
            }
        }).start();
    }


}
