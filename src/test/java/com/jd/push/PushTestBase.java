/*
 * Shared setup for the push tests: each test gets the Robolectric application, started from the
 * manifest, and a fresh PushServer for APP_ID on two loopback ports. Tests wait on conditions with
 * await, which keeps running the main looper, read the app's callback log through appLog and
 * appLogged, and treat awaitJdToken as the point after which the link is up and the token
 * registered. stopAll then stops the SDK's threads and returns its static fields to their starting
 * values.
 */
package com.jd.push;

import static org.junit.Assert.fail;

import android.app.Application;
import android.util.Log;

import com.jd.push.common.constant.Constants;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.RomUtil;
import com.jd.push.common.util.SingleThreadPool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.lifecycle.ForegroundObserver;
import app.push.channel.PushServiceChannel;
import app.push.socket.ConnectionManager;
import app.push.socket.PushSocketManager;
import pushserver.PushServer;

/**
 * The app as the manifest starts it, with the push-server stand-in on the manifest's ports. The
 * SDK's static state lives on in Robolectric's sandbox, so each test ends by stopping its threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PushTestBase {
    protected static final String APP_ID = "10001";
    protected static final String APP_SECRET = "crm-push-secret";

    protected Application app;
    protected PushServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = newServer(APP_SECRET, null);
    }

    /**
     * 47101 goes where AppHost passes JDPUSH_SHORT_PORT and 47102 where it passes
     * JDPUSH_LONG_PORT; tests call this again to swap in a server with another secret or with TLS.
     */
    protected PushServer newServer(String secret, javax.net.ssl.SSLContext ssl) throws Exception {
        return new PushServer(APP_ID, secret, 47101, 47102, ssl);
    }

    @After
    public void stopAll() {
        // Disconnects while instance still points at the running manager; each executor is shut
        // down before its holder is cleared, so no thread outlives the test.
        PushSocketManager.getInstance().disconnect(app);
        PushSocketManager.getInstance().connectExecutor.shutdownNow();
        PushSocketManager.instance = null;
        PushSocketManager.socket = null;
        PushSocketManager.retryIndex = 0;
        ConnectionManager.getInstance().timer.shutdownNow();
        ConnectionManager.instance = null;
        SingleThreadPool.getInstance().executor.shutdownNow();
        SingleThreadPool.instance = null;
        // server may be null when a test closed it and bound the port itself.
        if (server != null) {
            server.close();
        }
        PushServiceChannel.serviceMessenger = null;
        CommonUtil.jdChannelDt = null;
        Constants.JD_PUSH_HEART_TIME = 0;
        RomUtil.sName = null;
        RomUtil.sVersion = null;
        RomUtil.channelName = null;
        RomUtil.device = 0;
        ForegroundObserver.background = true;
        RegisterStatusManager.getInstance().jdChannelStatus = null;
        RegisterStatusManager.getInstance().romChannelStatus = null;
    }

    /**
     * Idles the main looper, where broadcasts are delivered, until the condition holds.
     */
    protected static void await(BooleanSupplier condition) {
        // The condition is checked before the deadline, so one that holds on the last pass still
        // succeeds; the 20 ms sleep lets the SDK's other threads progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * What the app's own callback logged.
     */
    protected static List<String> appLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CrmApp")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Substring match, so a prefix such as "push message: " matches any such line.
     */
    protected static boolean appLogged(String text) {
        for (String line : appLog()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits until the own channel's token is registered and the app's callback has it.
     */
    protected String awaitJdToken() {
        await(() -> CommonUtil.jdChannelDt != null && server.registrations.containsKey(CommonUtil.jdChannelDt)
                && appLogged("token: " + CommonUtil.jdChannelDt));
        return CommonUtil.jdChannelDt;
    }
}
