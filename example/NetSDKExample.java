/*
 * The example: the host app's part and no more, run under Robolectric against the stand-in
 * server (see README.md). It connects, logs in, enters a room, switches the mic on, waits for
 * the room's voice, switches the mic off and leaves, printing each event it receives and how
 * many PCM bytes reach the AudioTrack. Not run by the test command.
 */
package example;

import com.norvirix.net.NetSDK;
import com.norvirix.net.event.EnterRoomResultEvent;
import com.norvirix.net.event.HandOkEvent;
import com.norvirix.net.event.LoginResultEvent;

import de.greenrobot.event.EventBus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class NetSDKExample {
    /**
     * NetSDK posts events on its own threads, so a blocking queue is how they reach the test
     * thread.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

    /** EventBus 2.x calls this for every event NetSDK posts. */
    public void onEvent(Object event) {
        String detail = event instanceof LoginResultEvent ? " isLogin " + ((LoginResultEvent) event).isLogin()
                : event instanceof EnterRoomResultEvent ? " result " + ((EnterRoomResultEvent) event).getResult()
                : "";
        System.out.println("event: " + event.getClass().getSimpleName() + detail);
        events.add(event);
    }

    private void await(Class<?> type) throws InterruptedException {
        // Each event may take up to 10 s. Events of other types polled while waiting are dropped,
        // so await the events in the order they come.
        for (Object event; (event = events.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (type.isInstance(event)) {
                return;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " came");
    }

    @Test
    public void run() throws Exception {
        final AtomicLong pcmBytes = new AtomicLong();
        // The listener may run on the playback thread, so the count is an AtomicLong.
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> pcmBytes.addAndGet(pcm.length));
        // Registered before initSDK so that the HandOkEvent from the connection cannot be missed.
        EventBus.getDefault().register(this);

        NetSDK sdk = new NetSDK();
        sdk.setHost("127.0.0.1");
        // The -Dport system property overrides the default of 12900. The same goes for account,
        // password, room and seconds below.
        sdk.setPort(Integer.getInteger("port", 12900));
        sdk.initSDK(RuntimeEnvironment.getApplication());
        await(HandOkEvent.class);

        System.out.println("userLogin: " + sdk.userLogin(System.getProperty("account", "alice"),
                System.getProperty("password", "secret")));
        await(LoginResultEvent.class);
        System.out.println("userEnterRoom: " + sdk.userEnterRoom(Long.getLong("room", 100)));
        await(EnterRoomResultEvent.class);

        sdk.mic(true);
        int seconds = Integer.getInteger("seconds", 10);
        System.out.println("mic on; waiting " + seconds + " s for the room's voice");
        // Multiplying by 1000L makes it a long multiplication, so a large -Dseconds does not
        // overflow an int.
        Thread.sleep(seconds * 1000L);
        sdk.mic(false);
        sdk.userOutRoom();
        System.out.println("mic off, left the room; PCM bytes written to the AudioTrack: " + pcmBytes.get());
        Thread.sleep(500); // the last messages go out on threads of their own
        sdk.destroy();
    }
}
