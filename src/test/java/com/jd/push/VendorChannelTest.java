/*
 * Runs the push SDK's vendor channels: on a device Build names as Xiaomi, OPPO or vivo, a fresh
 * init must choose that vendor's channel, register its token under channel 5, 9 or 8 and clear
 * notifications. Vendor error codes must reach the register status, and each vendor message and
 * click entry must reach the app's callback, with clicks also going to the server as 1007.
 */
package com.jd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.miui.MiuiChannel;
import com.jd.push.miui.broadcast.MiuiReceiver;
import com.jd.push.oppo.OppoChannel;
import com.jd.push.vivo.VivoChannel;
import com.jd.push.vivo.broadcast.VivoReceiver;
import com.velvilio.crm.CrmApplication;
import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import app.lifecycle.ForegroundObserver;

public class VendorChannelTest extends PushTestBase {

    @After
    public void forgetVivoClient() {
        // PushClient keeps its instance in a static field, which would otherwise carry over into
        // the next test, so it is cleared by reflection.
        ReflectionHelpers.setStaticField(PushClient.class, "instance", null);
    }

    /**
     * Starts the push SDK again on a device of this maker, with an activity started, where the V3
     * checks go by the Build fields.
     */
    private PushChannel initOn(String maker) {
        // Both manufacturer and brand are set so a check on either field sees this maker.
        ShadowBuild.setManufacturer(maker);
        ShadowBuild.setBrand(maker);
        ForegroundObserver.background = false;
        JDPushManager.init(app, JDPushManager.getConfig(), (CrmApplication) app);
        // The vendor channel is expected first in the list; each test confirms it with instanceof.
        return JDPushManager.getChannels().get(0);
    }

    private String awaitToken(int channel, String name) {
        // A stored token must be registered at the server and logged under the channel's name;
        // then its registration must carry this channel number as deviceTokenSrc and the vendor
        // status must report success.
        await(() -> !PushSPUtil.getToken(app, channel).isEmpty()
                && server.registrations.containsKey(PushSPUtil.getToken(app, channel))
                && appLogged(name + " token: " + PushSPUtil.getToken(app, channel)));
        String token = PushSPUtil.getToken(app, channel);
        assertEquals(channel, server.registrations.get(token).optInt("deviceTokenSrc"));
        assertEquals("success:" + token, RegisterStatusManager.getInstance().romChannelStatus);
        return token;
    }

    private NotificationManager notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One posted notification gives clearNotifications something to remove; the tests expect
        // the shadow manager's count to reach 0.
        manager.notify(1, new Notification.Builder(app, "system_default_channel").setContentTitle("t").build());
        return manager;
    }

    @Test
    public void xiaomiDeviceRegistersItsMiPushIdOnChannel5() {
        PushChannel channel = initOn("Xiaomi");
        assertTrue(channel instanceof MiuiChannel);
        awaitToken(5, "小米通道");

        NotificationManager manager = notifications();
        channel.clearNotifications(app);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void oppoDeviceRegistersItsHeytapIdOnChannel9InItsNotificationChannel() {
        PushChannel channel = initOn("OPPO");
        assertTrue(channel instanceof OppoChannel);
        assertTrue(awaitToken(9, "OPPO通道").startsWith("OPPO_CN_"));
        NotificationManager manager = notifications();
        // The system_default_channel notification channel must exist with this name once the OPPO
        // channel is set up.
        assertEquals("系统通知", manager.getNotificationChannel("system_default_channel").getName().toString());
        channel.clearNotifications(app);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void vivoDeviceTurnsOnPushAndRegistersItsIdOnChannel8() {
        PushChannel channel = initOn("vivo");
        assertTrue(channel instanceof VivoChannel);
        String regId = awaitToken(8, "VIVO通道");
        assertEquals(PushClient.getInstance(app).getRegId(), regId);

        // A new regId from the receiver must be registered and logged in place of the old one,
        // which the server then drops.
        new VivoReceiver().onReceiveRegId(app, "vivo-renewed-id");
        await(() -> server.registrations.containsKey("vivo-renewed-id") && appLogged("VIVO通道 token: vivo-renewed-id"));
        assertFalse(server.registrations.containsKey(regId));
    }

    @Test
    public void vendorErrorCodesReachTheRegisterStatus() {
        // Each vendor's failure is driven directly without initOn: Xiaomi with an empty app id and
        // key, OPPO through its register callback with code 14, and vivo by opening push on an
        // uninitialised client; each code must land in romChannelStatus.
        MiPushClient.registerPush(app, "", "");
        await(() -> ("error code:" + MiPushClient.ERROR_INVALID_APP).equals(RegisterStatusManager.getInstance().romChannelStatus));

        ICallBackResultService oppoCallback = ReflectionHelpers.getField(new OppoChannel(), "registerCallback");
        oppoCallback.onRegister(14, "invalid app key or secret");
        assertEquals("error code:14", RegisterStatusManager.getInstance().romChannelStatus);

        new VivoChannel().openPush(app);
        assertEquals("error code:" + PushClient.STATE_NOT_INITIALIZED, RegisterStatusManager.getInstance().romChannelStatus);
    }

    @Test
    public void xiaomiArrivedAndPassThroughMessagesReachTheApp() {
        // Arrived notifications and pass-through messages from the Xiaomi receiver must both reach
        // the app's log.
        new MiuiReceiver().onNotificationMessageArrived(app, new MiPushMessage(1, "arrived-1"));
        MiPushMessage passThrough = new MiPushMessage(2, "pass-1");
        new MiuiReceiver().onReceivePassThroughMessage(app, passThrough);
        await(() -> appLogged("notification arrived: arrived-1") && appLogged("push message: " + passThrough));
    }

    @Test
    public void eachVendorClickEntryReportsTheOpenAndReachesTheApp() throws Exception {
        awaitJdToken();
        // One payload per click entry: the Xiaomi and vivo receivers and the OPPO and vivo bridge
        // activities, which get theirs as the msg extra.
        String[] clicks = new String[4];
        for (int i = 0; i < clicks.length; i++) {
            clicks[i] = new JSONObject().put("msgId", "click-" + i).put("deviceTokenSrc", 7).toString();
        }
        new MiuiReceiver().onNotificationMessageClicked(app, new MiPushMessage(3, clicks[0]));
        new VivoReceiver().onNotificationMessageClicked(app, new UPSNotificationMessage(clicks[1]));
        Activity oppo = Robolectric.buildActivity(com.jd.push.oppo.broadcast.MyBridgeActivity.class,
                new Intent().putExtra("msg", clicks[2])).create().get();
        Activity vivo = Robolectric.buildActivity(com.jd.push.vivo.broadcast.MyBridgeActivity.class,
                new Intent().putExtra("msg", clicks[3])).create().get();
        // Both bridge activities finish during create.
        assertTrue(oppo.isFinishing());
        assertTrue(vivo.isFinishing());
        await(() -> server.received(1007).size() == 4);
        for (String click : clicks) {
            assertTrue(click, appLogged("message clicked: " + click));
        }
        // A vivo bridge activity started without a msg extra must finish too.
        assertTrue(Robolectric.buildActivity(com.jd.push.vivo.broadcast.MyBridgeActivity.class).create().get().isFinishing());
    }
}
