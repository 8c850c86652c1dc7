/*
 * Runs the app's long link against a local PushServer: login and token registration, delivery of
 * pushed commands with the answers the app sends back, heartbeats and their counter, reconnection
 * with backoff, a refused login, frame layout and TLS. Every test waits through await on the
 * server's received lists and the app's log, and pushes only after awaitJdToken has returned the
 * registered token that push addresses.
 */
package com.jd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.jd.push.common.constant.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.lifecycle.ConnectedHolder;
import app.push.dispatch.MessageDispatcher;
import app.push.socket.PushSocketManager;
import com.weltetia.jdpush_new.entity.MessagePage;
import push.transport.SocketSender;

public class LongLinkTest extends PushTestBase {

    /**
     * appid 10001 equals APP_ID; packageName decides whether the app's callback sees the message,
     * as the filtering test shows.
     */
    private JSONObject message(String msgId, String packageName) throws Exception {
        return new JSONObject().put("appid", 10001).put("msgId", msgId).put("title", "hello")
                .put("packageName", packageName).put("flowId", "f-" + msgId).put("echo", "e1");
    }

    @Test
    public void startConnectsLogsInRegistersAndDeliversAPushedMessage() throws Exception {
        String token = awaitJdToken();
        assertTrue(server.isLoggedIn(token));
        assertEquals("success:" + token, RegisterStatusManager.getInstance().jdChannelStatus);
        await(() -> appLogged("long link up") && ConnectedHolder.connected.connected);

        JSONObject message = message("m1", app.getPackageName());
        // 2005 must reach the app's callback and come back to the server as a 2006 with the same
        // msgId.
        assertTrue(server.push(token, 2005, message));
        await(() -> appLogged("push message: " + message) && server.received(2006).size() == 1);
        assertEquals("m1", server.received(2006).get(0).getString("msgId"));
    }

    @Test
    public void stationAndNotificationMessagesAreReportedAndOnlyThisAppsReachTheApp() throws Exception {
        String token = awaitJdToken();
        JSONObject station = message("s1", app.getPackageName());
        JSONObject notification = message("n1", app.getPackageName());
        JSONObject other = message("o1", "com.other.app");
        server.push(token, 2007, station);
        server.push(token, 2009, notification);
        server.push(token, 2005, other);
        // Each kind has its own answer: 2007 gets 2008, 2009 gets 2010, and 2005 gets 2006 even
        // for another package.
        await(() -> appLogged("station message: " + station) && appLogged("notification message: " + notification)
                && server.received(2008).size() == 1 && server.received(2010).size() == 1
                && server.received(2006).size() == 1);
        assertEquals("s1", server.received(2008).get(0).getString("msgId"));
        assertEquals("n1", server.received(2010).get(0).getString("msgId"));
        assertEquals("o1", server.received(2006).get(0).getString("msgId"));
        // appLogged matches substrings, so this proves no push message at all reached the app, o1
        // included.
        assertFalse(appLogged("push message: "));
    }

    @Test
    public void commandsThatAreNotValidAreIgnoredAndTheLinkStaysUp() throws Exception {
        String token = awaitJdToken();
        // 2001 and 2006 sent to the device are dropped; the later notification shows reading went
        // on past them.
        server.push(token, 2001, message("bad", app.getPackageName()));
        server.push(token, 2006, message("bad", app.getPackageName()));
        JSONObject notification = message("n2", app.getPackageName());
        server.push(token, 2009, notification);
        await(() -> appLogged("notification message: " + notification) && server.received(2010).size() == 1);
        assertTrue(PushSocketManager.getInstance().isConnected());
    }

    @Test
    public void heartbeatsGoOutEachIdleTimeAndAcksKeepTheCounterBalanced() throws Exception {
        // With idle time 1, at least two heartbeats (2003) go out within the await, and acks must
        // bring JD_PUSH_HEART_TIME back to 0.
        server.idleTime = 1;
        awaitJdToken();
        await(() -> server.received(2003).size() >= 2);
        await(() -> Constants.JD_PUSH_HEART_TIME == 0);
    }

    @Test
    public void laggingAcksMakeTheHeartbeatReconnectInsteadOfSending() throws Exception {
        awaitJdToken();
        PushSocketManager.ConnectThread before = PushSocketManager.getInstance().connectThread;
        // One heartbeat already lacks its ack, so dispatching 2003 raises the counter to 2 and
        // starts a new connect thread instead of sending.
        Constants.JD_PUSH_HEART_TIME = 1;
        MessageDispatcher.getInstance().dispatch(app, (short) 2003, null);
        assertEquals(2, Constants.JD_PUSH_HEART_TIME);
        assertNotSame(before, PushSocketManager.getInstance().connectThread);

        // With the counter cleared the dispatch sends; the await expects exactly one 2003 at the
        // server and its ack returning the counter to 0.
        Constants.JD_PUSH_HEART_TIME = 0;
        MessageDispatcher.getInstance().dispatch(app, (short) 2003, null);
        await(() -> server.received(2003).size() == 1 && Constants.JD_PUSH_HEART_TIME == 0);
    }

    @Test
    public void afterTheServerDropsTheLinkTheErrorReachesTheStatusAndTheAppBacksOffAndLogsInAgain() throws Exception {
        String token = awaitJdToken();
        // Dropping the link must put an error naming ConnectException into the status and leave
        // the manager waiting out its backoff.
        server.close();
        await(() -> String.valueOf(RegisterStatusManager.getInstance().jdChannelStatus).startsWith("error:")
                && RegisterStatusManager.getInstance().jdChannelStatus.contains("ConnectException"));
        assertTrue(PushSocketManager.getInstance().waiting);
        // A new server on the same ports must see the same token log in again, with the retry
        // index reset.
        server = newServer(APP_SECRET, null);
        await(() -> server.isLoggedIn(token));
        assertEquals(0, PushSocketManager.retryIndex);
    }

    @Test
    public void aReconnectDuringTheBackoffConnectsAtOnce() throws Exception {
        String token = awaitJdToken();
        server.close();
        await(() -> PushSocketManager.getInstance().waiting);
        server = newServer(APP_SECRET, null);
        // reconnect during the backoff must log in without waiting for the backoff to end.
        PushSocketManager.getInstance().reconnect(app);
        await(() -> server.isLoggedIn(token));
        assertEquals(0, PushSocketManager.retryIndex);
    }

    @Test
    public void aRefusedLoginClosesTheLink() throws Exception {
        server.close();
        // The app's secret no longer matches, so login is refused: the app logs long link down,
        // its socket is closed, it stops running and the server records no command.
        server = newServer("another-secret", null);
        await(() -> appLogged("long link down"));
        Socket socket = PushSocketManager.getInstance().getSocket();
        assertTrue(socket.isClosed());
        assertFalse(PushSocketManager.getInstance().running);
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void framesCountTheirHeaderAndBodyBytesAndAShortLengthEndsTheRead() throws Exception {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        Socket out = new Socket() {
            @Override
            public OutputStream getOutputStream() {
                return written;
            }
        };
        // A non-ASCII title makes bytes differ from characters: the body is 18 UTF-8 bytes, and
        // the big-endian length in the first two bytes must be 4 + 18 = 22, the whole frame, so
        // the length counts its own two bytes and the two command bytes.
        String body = "{\"title\":\"客户\"}";
        new SocketSender(app, new MessagePage((short) 1007, body), null).writeRequest(new MessagePage((short) 1007, body), out);
        byte[] frame = written.toByteArray();
        assertEquals(4 + body.getBytes(StandardCharsets.UTF_8).length, ((frame[0] & 0xff) << 8) | (frame[1] & 0xff));
        assertEquals(frame.length, ((frame[0] & 0xff) << 8) | (frame[1] & 0xff));

        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(frames);
        byte[] good = message("n3", app.getPackageName()).toString().getBytes(StandardCharsets.UTF_8);
        data.writeShort(good.length + 4);
        data.writeShort(2009);
        data.write(good);
        // A length of 3 is shorter than the 4 header bytes, so reading must stop at this frame:
        // the link ends disconnected and only the first frame's notification is logged.
        data.writeShort(3);
        data.writeShort(2009);
        data.write(good);
        // readMessages reads from the static socket, replaced here by one that returns both
        // frames.
        PushSocketManager.socket = new Socket() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(frames.toByteArray());
            }
        };
        PushSocketManager.getInstance().connected = true;
        PushSocketManager.getInstance().readMessages(app);
        assertFalse(PushSocketManager.getInstance().isConnected());
        ShadowLooper.idleMainLooper();
        await(() -> appLogged("notification message: "));
        assertEquals(1, appLog().stream().filter(line -> line.startsWith("notification message: ")).count());
    }

    @Test
    public void withUseSslBothLinksSpeakTls() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/standin-tls.p12")) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "standin".toCharArray());
        SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(keys.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext deviceTls = SSLContext.getInstance("TLS");
        deviceTls.init(null, trust.getTrustManagers(), null);

        // The device context becomes the process-wide default SSLContext, which the link is
        // expected to use, and the original is restored in finally so later tests are not
        // affected.
        SSLContext original = SSLContext.getDefault();
        SSLContext.setDefault(deviceTls);
        try {
            server.close();
            server = newServer(APP_SECRET, serverTls);
            // An SSLSocket on the device and a login the TLS server accepted show that TLS is in
            // use.
            JDPushManager.getConfig().useSSL = true;
            String token = awaitJdToken();
            assertTrue(PushSocketManager.getInstance().getSocket() instanceof javax.net.ssl.SSLSocket);
            assertTrue(server.isLoggedIn(token));
        } finally {
            SSLContext.setDefault(original);
        }
    }
}
