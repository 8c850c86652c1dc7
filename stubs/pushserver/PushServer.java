/*
 * Stand-in for the push server (the real one can't be had here): a small working replacement on
 * loopback. Both links use the app's frames: a 16-bit length counting the 4 header bytes, a 16-bit
 * command, then the UTF-8 JSON body. The short link takes one request per connection (1001
 * register, 1003 bind pin, 1005 unbind pin, 1007 open report, 1009 unregister) and answers with
 * command + 1 and a status, non-zero when the app id, secret or device token is wrong. The long
 * link takes 2001 login (answered by 2002 with a code and the idle time), 2003 heartbeats (acked
 * by 2004) and the 2006/2008/2010 reports, and pushes 2005, 2007 and 2009 to a logged-in token.
 * It keeps what it was told: registrations, bindings and every accepted request.
 */
package pushserver;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

public class PushServer implements Closeable {
    public final String appId;
    public final String appSecret;
    /**
     * Seconds between the app's heartbeats, given at login.
     */
    public volatile int idleTime = 180;
    /**
     * Registered device tokens and the request that registered each.
     */
    public final Map<String, JSONObject> registrations = new ConcurrentHashMap<>();
    /**
     * Bound pins, by device token and channel ("token#channel").
     */
    public final Map<String, String> bindings = new ConcurrentHashMap<>();
    /**
     * Every accepted request, with its command under "command".
     */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();

    private final ServerSocket shortLink;
    private final ServerSocket longLink;
    private final Map<String, Socket> sessions = new ConcurrentHashMap<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private final List<Thread> acceptors = new ArrayList<>();

    /**
     * Listens on loopback; with an SSL context both links speak TLS.
     */
    public PushServer(String appId, String appSecret, int shortPort, int longPort, SSLContext ssl) throws IOException {
        this.appId = appId;
        this.appSecret = appSecret;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        shortLink = ssl == null ? new ServerSocket() : ssl.getServerSocketFactory().createServerSocket();
        longLink = ssl == null ? new ServerSocket() : ssl.getServerSocketFactory().createServerSocket();
        shortLink.setReuseAddress(true);
        longLink.setReuseAddress(true);
        shortLink.bind(new java.net.InetSocketAddress(loopback, shortPort));
        longLink.bind(new java.net.InetSocketAddress(loopback, longPort));
        accept(shortLink, false);
        accept(longLink, true);
    }

    /**
     * The accepted requests of one command.
     */
    public List<JSONObject> received(int command) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject request : received) {
            if (request.optInt("command") == command) {
                list.add(request);
            }
        }
        return list;
    }

    /**
     * Sends a message (2005, 2007 or 2009) to the device logged in with this token; false when
     * none is.
     */
    public boolean push(String deviceToken, int command, JSONObject message) {
        Socket socket = sessions.get(deviceToken);
        if (socket == null) {
            return false;
        }
        try {
            write(socket, command, message.toString());
            return true;
        } catch (IOException e) {
            sessions.remove(deviceToken);
            return false;
        }
    }

    public boolean isLoggedIn(String deviceToken) {
        return sessions.containsKey(deviceToken);
    }

    /**
     * Closes every open connection, as a server restart would.
     */
    public void dropConnections() {
        for (Socket socket : connections) {
            closeQuietly(socket);
        }
        sessions.clear();
    }

    /**
     * Stops listening; returns once both ports are free again.
     */
    @Override
    public void close() {
        closeQuietly(shortLink);
        closeQuietly(longLink);
        dropConnections();
        for (Thread acceptor : acceptors) {
            try {
                acceptor.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void accept(final ServerSocket server, final boolean longLink) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        connections.add(socket);
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket, longLink);
                            }
                        }, "push-server-connection");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        }, longLink ? "push-server-long" : "push-server-short");
        thread.setDaemon(true);
        thread.start();
        acceptors.add(thread);
    }

    private void serve(Socket socket, boolean longLink) {
        String loggedIn = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            do {
                int length = in.readShort();
                int command = in.readShort();
                if (length < 4) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] body = new byte[length - 4];
                in.readFully(body);
                JSONObject request = new JSONObject(body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8));
                if (longLink) {
                    loggedIn = onLongCommand(socket, command, request, loggedIn);
                } else {
                    write(socket, command + 1, onShortCommand(command, request).toString());
                }
            } while (longLink);
        } catch (Exception e) {
            // The peer went away or sent a bad frame: the connection ends.
        } finally {
            if (loggedIn != null) {
                sessions.remove(loggedIn, socket);
            }
            connections.remove(socket);
            closeQuietly(socket);
        }
    }

    private JSONObject onShortCommand(int command, JSONObject request) throws Exception {
        String token = request.optString("deviceToken");
        if (!isApp(request)) {
            return status(1, "wrong appid or appSecret");
        }
        if (token.isEmpty() || (command != 1001 && !registrations.containsKey(token))) {
            return status(2, "unknown deviceToken");
        }
        String binding = token + "#" + request.optInt("DEVMODLE");
        switch (command) {
            case 1001:
                registrations.put(token, request);
                break;
            case 1003:
                bindings.put(binding, request.optString("pin"));
                break;
            case 1005:
                if (!bindings.remove(binding, request.optString("pin"))) {
                    return status(3, "pin not bound");
                }
                break;
            case 1007:
                break;
            case 1009:
                registrations.remove(token);
                break;
            default:
                return status(4, "unknown command " + command);
        }
        received.add(request.put("command", command));
        return status(0, "ok").put("deviceToken", token);
    }

    private String onLongCommand(Socket socket, int command, JSONObject request, String loggedIn) throws Exception {
        if (command == 2001) {
            String token = request.optString("deviceToken");
            if (!isApp(request) || token.isEmpty()) {
                write(socket, 2002, new JSONObject().put("code", 1).put("msg", "login refused").toString());
                return loggedIn;
            }
            sessions.put(token, socket);
            received.add(request.put("command", command));
            write(socket, 2002, new JSONObject().put("code", 0).put("idleTime", idleTime).toString());
            return token;
        }
        if (loggedIn == null) {
            return null;
        }
        if (command == 2003) {
            received.add(request.put("command", command));
            write(socket, 2004, "");
        } else if (command == 2006 || command == 2008 || command == 2010) {
            received.add(request.put("command", command).put("deviceToken", loggedIn));
        }
        return loggedIn;
    }

    private boolean isApp(JSONObject request) {
        return appId.equals(request.optString("appid")) && appSecret.equals(request.optString("appSecret"));
    }

    private static JSONObject status(int status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static synchronized void write(Socket socket, int command, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeShort(bytes.length + 4);
        out.writeShort(command);
        out.write(bytes);
        out.flush();
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
