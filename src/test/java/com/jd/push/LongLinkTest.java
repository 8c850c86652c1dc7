package com.jd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class LongLinkTest extends PushTestBase {

    @Test
    public void startConnectsLogsInRegistersAndDeliversAPushedMessage() throws Exception {
        String token = awaitJdToken();
        assertTrue(server.isLoggedIn(token));
        assertEquals("success:" + token, RegisterStatusManager.getInstance().jdChannelStatus);
        await(() -> appLogged("long link up"));

        JSONObject message = new JSONObject().put("appid", 10001).put("msgId", "m1").put("title", "hello")
                .put("packageName", app.getPackageName()).put("flowId", "f1").put("echo", "e1");
        assertTrue(server.push(token, 2005, message));
        await(() -> appLogged("push message: " + message) && server.received(2006).size() == 1);
        assertEquals("m1", server.received(2006).get(0).getString("msgId"));
    }
}
