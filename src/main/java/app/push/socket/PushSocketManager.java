/*
 * Keeps one long-lived push socket alive. connect queues a ConnectThread on a single-thread
 * executor, and its handleSocket loop creates the plain or SSL socket, marks it connected, then
 * blocks in readMessages, passing each valid incoming frame to JDPushEventHandler. When reading
 * ends, connected is cleared and the loop builds a new socket. When creation fails,
 * waitBeforeRetry sleeps on an escalating schedule that connect and disconnect can cut short. The
 * socket, retry counter and flags are shared fields, read by MessageSender and the executor
 * threads, while outgoing messages run one at a time on sendExecutor.
 */
package app.push.socket;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jd.push.JDPushManager;
import com.jd.push.RegisterStatusManager;
import com.jd.push.common.constant.Command;
import com.jd.push.common.constant.Constants;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.SocketHelper;
import com.weltetia.jdpush_new.datahandle.JDPushEventHandler;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.ssl.SSLSocketAssistant;
import com.weltetia.jdpush_new.ssl.SSLSocketException;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocket;

public class PushSocketManager {

    public static final String TAG = PushSocketManager.class.getSimpleName();
    public static PushSocketManager instance;
    /**
     * Runs ConnectThread tasks one after another; reconnect shuts it down and replaces it.
     */
    public ExecutorService connectExecutor = Executors.newSingleThreadExecutor();
    /**
     * Serializes SendTask runs, so only one write from this manager is in progress at a time.
     */
    public ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    public ConnectThread connectThread;
    /**
     * Index into the backoff schedule of waitBeforeRetry; onConnected resets it to 0.
     */
    public static int retryIndex = 0;
    /**
     * Static, so every thread sees the same socket; MessageSender writes to it through getSocket.
     */
    public static Socket socket;
    public LogUtils logger = LogUtils.getInstance();
    public boolean connected = false;
    /**
     * True only while waitBeforeRetry is blocked, so connect and disconnect know whether to wake
     * it.
     */
    public boolean waiting = false;
    /**
     * Cleared by disconnect and reconnect so the handleSocket loop stops at its next check.
     */
    public boolean running;

    public PushSocketManager() {

    }

    public static PushSocketManager getInstance() {
        if (null == instance) {
            synchronized (PushSocketManager.class) {
                if (null == instance) {
                    instance = new PushSocketManager();
                }
            }
        }
        return instance;
    }

    public class ConnectThread extends Thread {
        public Context context;

        public ConnectThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            handleSocket(context);
        }

    }

    /**
     * Each call waits longer than the last: 3 s, 10 s, 60 s, 180 s, 300 s, 420 s, then 600 s on
     * every later call, because index 6 no longer advances. For example, after two failures
     * retryIndex is 2, so the third failure waits 60 s. The monitor is the interned "flag"
     * literal, the same object that connect and disconnect notify, so either of them can end the
     * wait early.
     */
    public final void waitBeforeRetry() {
        int sleepTime = 0;
        switch (retryIndex) {
            case 0:
                sleepTime = 3000;
                retryIndex++;
                break;
            case 1:
                sleepTime = 10000;
                retryIndex++;
                break;
            case 2:
                sleepTime = 60000;
                retryIndex++;
                break;
            case 3:
                sleepTime = 180000;
                retryIndex++;
                break;
            case 4:
                sleepTime = 300000;
                retryIndex++;
                break;
            case 5:
                sleepTime = 420000;
                retryIndex++;
                break;
            case 6:
                sleepTime = 600000;
                break;
            default:
                sleepTime = 0;
                break;
        }
        try {
            waiting = true;
            synchronized ("flag") {
                "flag".wait(sleepTime);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Kept set so that handleSocket's loop ends on this interrupt.
            Thread.currentThread().interrupt();
        } finally {
            waiting = false;
        }
    }

    /**
     * 断开socket连接
     *
     * @param context
     */
    public void disconnect(Context context) {
        // The loop is stopped first, so that waking the backoff or closing the socket makes
        // handleSocket exit rather than reconnect.
        running = false;
        if (waiting) {
            synchronized ("flag") {
                "flag".notifyAll();
            }
        }
        if (null != socket) {
            try {
                socket.close();
            } catch (Exception e) {
                logger.e(TAG, e);
            }
        }
        ConnectionManager.getInstance().sendConnectState(context, false);
    }

    public void sendMessage(Context context, MessagePage page) {
        // Queued on sendExecutor, so this returns at once and the send result never reaches the
        // caller.
        sendExecutor.execute(new SendTask(context, page));
    }

    public Socket getSocket() {
        return socket;
    }

    public void connect(Context context) {
        logger.e(TAG, "开始链接PushSocket,connect");
        // While a retry backoff is pending in a loop that still runs, a new connect just wakes that
        // loop instead of queuing a second ConnectThread behind it on the single-thread executor.
        if (waiting && running) {
            synchronized ("flag") {
                "flag".notifyAll();
            }
        } else {
            connectThread = new ConnectThread(context);
            connectExecutor.execute(connectThread);
        }
    }

    /**
     * 当socket连接成功以后回调
     *
     * @param context
     */
    public final void onConnected(Context context) {
        logger.d(TAG, "Socket链接成功!");
        /**重置连接启动次数**/
        retryIndex = 0;
        /**标记连接成功**/
        connected = true;
        Constants.JD_PUSH_HEART_TIME = 0;
        JDPushEventHandler.getInstance().sendJDMessage(2, context);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 创建socket连接
     *
     * @param context
     */
    public final void createSocket(Context context) throws IOException {
        logger.d(TAG, "创建Socket链接 》》》》》》");
        // Any previous socket is closed first, so only one connection is open at a time.
        if (null != socket) {
            logger.d(TAG, "创建Socket链接，》》》》》》关闭现有链接");
            socket.close();
            socket = null;
        }
        if (!JDPushManager.getConfig().isUseSSL()) {
            LogUtils.getInstance().d(TAG, "不使用SSL");
            socket = new Socket();
        } else {
            LogUtils.getInstance().d(TAG, "使用SSL");
            try {
                socket = SSLSocketAssistant.createSSLSocket();
            } catch (SSLSocketException e) {
                e.printStackTrace();
                logger.e(TAG, "创建Socket链接失败");
            }
        }
        // Both branches connect with a 30-second timeout. The SSL branch also passes a host name,
        // taken from the config or, when that is empty, from Constants.PUSH_HOST_LONG_LINK.
        SocketAddress socketAddr = SocketHelper.getInstance().getLongAddress(context);
        if (!JDPushManager.getConfig().isUseSSL()) {
            socket.connect(socketAddr, 30 * 1000);
        } else {
            String pushLongHost = JDPushManager.getConfig().getLongConnHost();
            if (TextUtils.isEmpty(JDPushManager.getConfig().getLongConnHost())) {
                pushLongHost = Constants.PUSH_HOST_LONG_LINK;
            }
            SSLSocketAssistant.connect((SSLSocket) socket, socketAddr, 30 * 1000, pushLongHost);
        }

        socket.setKeepAlive(false);
    }



    /**
     * Runs on the connect executor thread. Each pass may exit: when already connected, when the
     * network type is "none", when a stop is requested or when the thread is interrupted.
     * Otherwise it closes any stale socket and creates a new one. A creation failure backs off and
     * tries again. A success blocks in readMessages until the connection drops, then pauses 100 ms
     * and loops to reconnect.
     */
    public final void handleSocket(Context context) {
        logger.e(TAG, "handleSocket");
        running = true;
        while (running && !Thread.currentThread().isInterrupted()) {
            logger.e(TAG, "handleSocket,isConnected=" + connected);
            // A connection still marked live is left alone, and this thread ends.
            if (connected) {
                break;
            }
            /***关闭socket***/
            if (null != socket) {
                try {
                    socket.close();
                } catch (IOException e) {
                    logger.e(TAG, e.toString());
                }
                socket = null;
            }
            try {
                if (!BaseInfo.getNetworkType().equals("none")) {
                    createSocket(context);
                } else {
                    logger.e(TAG, "网络不可用,放弃创建长连接");
                    // With no network the thread ends instead of backing off, so a later connect
                    // call must start it again.
                    RegisterStatusManager.getInstance().sendRegisterInfoToMainProc("网络不可用");
                    return;
                }
            } catch (Exception e) {
                logger.e(TAG, "创建Socket异常，Exception: %s", e.toString());
                RegisterStatusManager.getInstance().sendRegisterInfoToMainProc(Log.getStackTraceString(e));
                // Only the failure path waits, and retryIndex keeps climbing until a connection
                // succeeds.
                waitBeforeRetry();
                continue;
            }
            onConnected(context);
            // Blocks until the socket closes or a read fails. It clears connected on the way out,
            // so the next pass reconnects.
            readMessages(context);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    //重连
    public void reconnect(Context context) {
        // shutdownNow interrupts the current ConnectThread, and closing the socket below unblocks
        // its read, so the old loop ends. A shut-down executor rejects new tasks, which is why a
        // fresh one is created before connect.
        connectExecutor.shutdownNow();
        running = false;
        if (null != socket) {
            try {
                socket.close();
            } catch (Exception e) {
                logger.e(TAG, e);
            }
        }

        connectExecutor = Executors.newSingleThreadExecutor();
        ConnectionManager.getInstance().sendConnectState(context, false);
        // Because running is now false, connect takes the branch that queues a new ConnectThread
        // rather than notifying a waiting loop.
        connect(context);
    }

    /**
     * 直接socket接口读写
     *
     * @param context
     */
    public final void readMessages(Context context) {
        // Reads frames made of a 2-byte length, a 2-byte command and a UTF-8 body of length minus
        // 4 bytes, the same layout MessageSender writes. For example, a length of 10 means a
        // 6-byte body. A length below 4 is treated as a broken stream. Only commands accepted by
        // Command.isValidRecCommand are forwarded; others are logged and skipped.
        try {
            Socket sock = getSocket();
            if (sock != null) {
                DataInputStream in = new DataInputStream(sock.getInputStream());
                while (!sock.isClosed()) {
                    short msgLen = in.readShort();
                    short command = in.readShort();
                    if (msgLen < 4) {
                        throw new IOException("invalid message length: " + msgLen);
                    }
                    byte[] msgBody = new byte[msgLen - 4];
                    // readFully waits for the whole body, so a frame split across several network
                    // reads is still parsed in one piece.
                    in.readFully(msgBody);
                    String data = new String(msgBody, "UTF-8");
                    MessagePage page = new MessagePage(command, data);
                    logger.e(TAG, "收到长链接应答 command：%s,data：%s", command, data);
                    if(Command.isValidRecCommand(page.getCommand())){
                        JDPushEventHandler.getInstance().sendJDMessage(1, page.getCommand(), page.getMsgBody(), context);
                    }else {
                        logger.e(TAG, "不合法的command  111111111 ");
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.getInstance().e(TAG, "socket出现异常：" + e.toString());
        }catch (Throwable e){
            LogUtils.getInstance().e(TAG, "不合法的command   2222222222222 "+e.getLocalizedMessage());
            RegisterStatusManager.getInstance().sendRegisterInfoToMainProc(Log.getStackTraceString(e));
        }finally {
            // This runs on every exit path, so handleSocket never sees a stale connected flag
            // after reading stops.
            connected = false;
        }
    }


    /**
     * Carries one message to MessageSender on the send executor thread.
     */
    public class SendTask implements Runnable {

        public MessagePage page;
        public Context context;

        public SendTask(Context context, MessagePage page) {
            this.context = context;
            this.page = page;
        }

        @Override
        public void run() {
            MessageSender.getInstance().send(context, page);
        }
    }


}
