/*
 * Tests registration of channel 7's token, the one awaitJdToken returns: when registerDt sends a
 * 1001, how a changed token is replaced, retries after a refused or unanswered request, pin
 * binding, click reports and how activity starts resume the channels. Counts in the server's
 * received lists show which requests went out.
 */
package com.jd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.PushSPUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import app.push.PushRegistrar;
import app.push.channel.PushServiceChannel;

public class RegistrationTest extends PushTestBase {

    @Test
    public void aRegisteredTokenRegistersAgainOnlyWhenExpiredOrItsConfigChanged() {
        String token = awaitJdToken();
        // The start-up token is already registered and unchanged, so this call sends nothing: one
        // 1001 in all.
        PushRegistrar.registerDt(app, 7);
        assertEquals(1, server.received(1001).size());

        // A stored config that no longer matches makes the next call register again.
        PushSPUtil.saveRegisteredDtConfig(app, 7, token + "-older-config");
        PushRegistrar.registerDt(app, 7);
        assertEquals(2, server.received(1001).size());

        // A registration 8 days back (691,200,000 ms) counts as expired; right after that nothing
        // is stale, so the count stays 3.
        PushSPUtil.saveRegisterDtTime(app, 7, System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
        PushRegistrar.registerDt(app, 7);
        assertEquals(3, server.received(1001).size());

        PushRegistrar.registerDt(app, 7);
        assertEquals(3, server.received(1001).size());
    }

    @Test
    public void aChangedTokenUnregistersTheOldOneAndRegistersTheNew() {
        String old = awaitJdToken();
        // The old token goes out as deviceToken in a 1009, and registrations and jdChannelDt both
        // move to the new one.
        PushRegistrar.onDtReceived(app, 7, "renewed-token");
        await(() -> server.registrations.containsKey("renewed-token") && appLogged("token: renewed-token"));
        assertFalse(server.registrations.containsKey(old));
        assertEquals(old, server.received(1009).get(0).optString("deviceToken"));
        assertEquals("renewed-token", CommonUtil.jdChannelDt);
    }

    @Test
    public void aFailedRegistrationRetries() {
        String token = awaitJdToken();
        // With a wrong secret the registration fails and one retry is counted before
        // saveDtToServer returns; with the right secret back, the retry registers and the counter
        // returns to 0.
        JDPushManager.getConfig().appSecret = "wrong-secret";
        PushRegistrar.saveDtToServer(app, 7, token);
        assertEquals(1, JDPushManager.getChannel(7).getRetryRegisterDtTimes());
        JDPushManager.getConfig().appSecret = APP_SECRET;
        await(() -> server.received(1001).size() == 2);
        await(() -> JDPushManager.getChannel(7).getRetryRegisterDtTimes() == 0);
    }

    @Test
    public void aServerThatNeverRepliesTimesOutAndTheRegistrationRetries() throws Exception {
        String token = awaitJdToken();
        // server is nulled so stopAll skips closing it; the ServerSocket takes port 47101 but
        // never reads or answers, and reuse-address lets it bind right after the close.
        server.close();
        server = null;
        try (ServerSocket silent = new ServerSocket()) {
            silent.setReuseAddress(true);
            silent.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 47101));
            // The call runs on its own thread so join can cap the wait at 45 s; it must end by
            // timing out and count one retry.
            Thread register = new Thread(() -> PushRegistrar.saveDtToServer(app, 7, token));
            register.start();
            register.join(45000);
            assertFalse(register.isAlive());
            assertEquals(1, JDPushManager.getChannel(7).getRetryRegisterDtTimes());
        }
    }

    @Test
    public void aSavedPinIsBoundAndAnEmptiedPinUnbindsIt() {
        String token = awaitJdToken();
        // A saved pin is bound on registration and recorded as token-pin; registering again with
        // that record sends no second 1003.
        PushSPUtil.savePin(app, "u1");
        PushRegistrar.registerDt(app, 7);
        await(() -> (token + "-u1").equals(PushSPUtil.getBindDtAndPin(app, 7)));
        assertEquals("u1", server.bindings.get(token + "#7"));
        PushRegistrar.registerDt(app, 7);
        assertEquals(1, server.received(1003).size());

        // An emptied pin unbinds, leaving the record as the token followed by a bare dash.
        PushSPUtil.savePin(app, "");
        PushRegistrar.registerDt(app, 7);
        await(() -> (token + "-").equals(PushSPUtil.getBindDtAndPin(app, 7)));
        assertFalse(server.bindings.containsKey(token + "#7"));
    }

    @Test
    public void aBindingRecordOfAnotherTokenOrNoneIsNotUnbound() {
        awaitJdToken();
        // A record naming another token, or no token at all, is left alone and no 1005 goes out.
        PushSPUtil.saveBindDtAndPin(app, 7, "other-token-u2");
        PushRegistrar.syncBindPin(app, 7);
        assertEquals("other-token-u2", PushSPUtil.getBindDtAndPin(app, 7));
        PushSPUtil.saveBindDtAndPin(app, 7, "-");
        PushRegistrar.syncBindPin(app, 7);
        assertEquals("-", PushSPUtil.getBindDtAndPin(app, 7));
        assertTrue(server.received(1005).isEmpty());
    }

    @Test
    public void aClickReportsTheOpenAndReachesTheApp() throws Exception {
        awaitJdToken();
        JSONObject message = new JSONObject().put("msgId", "c1").put("flowId", "f1").put("echo", "e1")
                .put("deviceTokenSrc", 7);
        ChannelUtil.onClickMessage(app, 0, message.toString());
        await(() -> appLogged("message clicked: " + message) && server.received(1007).size() == 1);
        assertEquals("c1", server.received(1007).get(0).getString("msgId"));
    }

    @Test
    public void anActivityStartedAfterTheFirstResumesTheChannels() {
        String token = awaitJdToken();
        JDPushManager.initTime = 0;
        // Stopping the first activity and then staling the config make the second activity's start
        // register again.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        PushSPUtil.saveRegisteredDtConfig(app, 7, token + "-older-config");
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        await(() -> server.received(1001).size() == 2);
        second.pause().stop();

        // Once unRegister drops the service connection, a new activity start binds it again.
        JDPushManager.getChannel(7).unRegister(app);
        assertFalse(PushServiceChannel.isServiceConnected());
        Robolectric.buildActivity(Activity.class).setup();
        await(() -> PushServiceChannel.isServiceConnected());
        assertNotNull(PushServiceChannel.serviceMessenger);
    }
}
