package app.push.socket;

import android.content.Context;

import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushMessageUtil;
import com.weltetia.jdpush_new.datahandle.JDPushEventHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The logged-in state of the long link and its heartbeat: a 2003 goes out each idle time the
 * server gave at login, and each ack puts the next one a whole idle time away.
 */
public class ConnectionManager {
    /**
     * Class name for log lines; it is also the tag of the connect-state log.
     */
    public static final String TAG = ConnectionManager.class.getSimpleName();
    /**
     * Seconds between heartbeats when the login reply gives none.
     */
    public static final int DEFAULT_IDLE_TIME = 180;
    /**
     * Made on first use by getInstance; not set anywhere else in this class.
     */
    public static ConnectionManager instance;

    /**
     * One thread, so two heartbeats never run at once, and a beat never overlaps a reschedule.
     */
    public final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    public ScheduledFuture<?> heartbeat;
    /**
     * Read only when the next beat is scheduled; a change does not move a beat already waiting.
     */
    public int idleTime = DEFAULT_IDLE_TIME;
    public Context context;

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void setIdleTime(int idleTime) {
        // Zero or negative means the server gave none: setIdleTime(0) leaves 180 seconds.
        this.idleTime = idleTime > 0 ? idleTime : DEFAULT_IDLE_TIME;
    }

    /**
     * Keeps the newest context, which the pending heartbeat reads when it fires.
     */
    public synchronized void setConnected(Context context, boolean connected) {
        this.context = context;
        sendConnectState(context, connected);
        // A disconnect starts no timer; the beat already waiting finds the link down and ends the
        // chain.
        if (connected) {
            resetHeartbeatTimer();
        }
    }

    public synchronized void resetHeartbeatTimer() {
        if (heartbeat != null) {
            // false lets a beat that is already running finish rather than interrupting its send.
            heartbeat.cancel(false);
        }
        heartbeat = timer.schedule(new Runnable() {
            @Override
            public void run() {
                // Only a live link sends and reschedules; otherwise the chain stops until
                // setConnected(true) starts it again.
                if (PushSocketManager.getInstance().isConnected()) {
                    JDPushEventHandler.getInstance().sendJDMessage(4, (short) 2003, null, context);
                    // Runs on the timer thread; the lock is reentrant, so calling back in here is
                    // allowed.
                    resetHeartbeatTimer();
                }
            }
        }, idleTime, TimeUnit.SECONDS);
    }

    /**
     * Broadcast type 10: "1" when the long link is up, "0" when it is down.
     */
    public void sendConnectState(Context context, boolean connected) {
        LogUtils.getInstance().i(TAG, "长连接状态:" + connected);
        PushMessageUtil.sendMsgToAppBroadcast(context, 10, 7, connected ? "1" : "0");
    }
}
