package com.velvilio.crm;

import com.jd.push.common.util.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;

import pushserver.PushServer;

/**
 * The app's start on this machine, where Robolectric is Android's host: it creates the
 * Application that the manifest names, binds JDSPushService as Android would, and runs the main
 * looper. The push-server stand-in listens on the manifest's loopback ports; once the app has
 * logged in and registered its token, one message is pushed to it. The app's log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /**
     * JUnit runs the test so that Robolectric sets up its sandbox. The exit code is 0 only when
     * the test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The log goes to stdout, so the app's lines show while it runs.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // The server takes its app id, secret and both ports from the manifest meta-data, so it
        // matches what the app connects to.
        PushServer server = new PushServer(CommonUtil.getMetaData(app, "JDPUSH_APPID"),
                CommonUtil.getMetaData(app, "JDPUSH_APPSECRET"),
                Integer.parseInt(CommonUtil.getMetaData(app, "JDPUSH_SHORT_PORT")),
                Integer.parseInt(CommonUtil.getMetaData(app, "JDPUSH_LONG_PORT")), null);
        try {
            runUntil(() -> CommonUtil.jdChannelDt != null && server.registrations.containsKey(CommonUtil.jdChannelDt)
                    && logged("token: " + CommonUtil.jdChannelDt));
            JSONObject message = new JSONObject().put("appid", Integer.parseInt(server.appId)).put("msgId", "hello-1")
                    .put("title", "Welcome").put("payload", "Your CRM is connected").put("packageName", app.getPackageName());
            System.out.println("--- push server: sending 2005 to " + CommonUtil.jdChannelDt);
            server.push(CommonUtil.jdChannelDt, 2005, message);
            runUntil(() -> logged("push message: ") && !server.received(2006).isEmpty());
            System.out.println("--- push server: receipt " + server.received(2006).get(0));
        } finally {
            server.close();
        }
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CrmApplication.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The condition is checked before the looper is idled, so one that already holds returns at
     * once. The 30 s deadline fails with an AssertionError.
     */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in 30 s");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
