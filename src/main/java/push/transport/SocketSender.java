/*
 * Carries one request frame to the server over a new short-lived socket and reads one reply frame.
 * connectAndSend does the work on the caller's thread, while send queues it on SingleThreadPool's
 * executor through runOn. It opens a plain or SSL socket to SocketHelper's short address, as the
 * config selects, then writes the request, reads the reply and closes the socket. A reply whose
 * command is one above the request's is parsed by handleResponse and dispatched on its status.
 */
package push.transport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jd.push.JDPushManager;
import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.SingleThreadPool;
import com.jd.push.common.util.SocketHelper;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.ssl.SSLSocketAssistant;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

public class SocketSender {

    public static final String TAG = SocketSender.class.getSimpleName();

    public Context context;
    public MessagePage request;
    /**
     * May be null; every call into it is null-checked.
     */
    public ResponseCallback callback;

    public SocketSender(Context context, MessagePage request, ResponseCallback callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    public void send() {
        runOn(SingleThreadPool.getInstance().getExecutor());
    }

    /**
     * Writes a big-endian frame: a 2-byte length, a 2-byte command, then the body bytes. The
     * length counts the 4 header bytes, so a 2-byte body {} gives length 6, and a null or empty
     * body gives 4 with nothing after the command.
     */
    public void writeRequest(MessagePage request, Socket socket) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        String body = request.getMsgBody();
        int totalLength = (TextUtils.isEmpty(body) ? 0 : body.getBytes().length) + 4;
        out.writeShort(totalLength);

        out.writeShort(request.getCommand());
        if (!TextUtils.isEmpty(body)) {
            out.write(body.getBytes());
        }
        out.flush();
        LogUtils.getInstance().e(TAG,"短连接发送请求 command：%s",request.getCommand());
    }

    public final void handleResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            // optInt yields 0 when status is absent or not numeric, so such a reply counts as
            // success.
            int status = json.optInt("status");
            if (status == 0) {
                if (null != callback) {
                    callback.onSuccess(json);
                }
            } else {
                if (null != callback) {
                    callback.onFailure(status, json);
                }
            }
        } catch (Throwable t) {
            // Catches JSON parse errors and also anything thrown by onSuccess or onFailure, which
            // is then reported again through onException.
            LogUtils.getInstance().e(TAG,Log.getStackTraceString(t));
            if (null != callback) {
                callback.onException(t);
            }
        }
    }


    public void readResponse(Socket socket) {
        try {
            if (socket != null) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                short totalLength = in.readShort();
                short command = in.readShort();
                // The body length is the header length minus the 4 header bytes; a header of 10
                // means 6 body bytes, and readFully blocks until all of them arrive or throws
                // EOFException if the stream ends.
                byte[] bodyBytes = new byte[totalLength - 4];
                in.readFully(bodyBytes);
                String body = new String(bodyBytes, "UTF-8");
                MessagePage response = new MessagePage(command, body);

                LogUtils.getInstance().e(TAG, "短连接收到返回 command：%s,data：%s", response.getCommand(), response.getMsgBody());

                //response command= 请求command +1 则正常返回
                if ((response.getCommand() - request.getCommand()) == 1) {
                    handleResponse(body);
                } else {
                    // A mismatch, such as 1003 answered by 1006, is reported as an exception and
                    // the body is dropped.
                    String error = "发送的command=" + request.getCommand() + ",收到的command=" + response.getCommand();
                    LogUtils.getInstance().e(TAG,error);
                    if (null != callback) {
                        callback.onException(new Exception(error));
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.getInstance().e(TAG,e.toString());
            if (null != callback) {
                callback.onException(e);
            }
        } catch (Throwable t) {
            LogUtils.getInstance().e(TAG,Log.getStackTraceString(t));
            if (null != callback) {
                callback.onException(t);
            }
        } finally {
            try {
                if (socket != null) {
                    // The socket is closed here as well as in connectAndSend's finally.
                    socket.close();
                }
            } catch (IOException e) {
                LogUtils.getInstance().e(TAG,e.toString());
            }
        }
    }

    public void runOn(ExecutorService executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                connectAndSend();
            }
        });
    }

    public void connectAndSend() {
        Socket socket = null;
        try {
            InetSocketAddress address = SocketHelper.getInstance().getShortAddress(context);
            if (!JDPushManager.getConfig().isUseSSL()) {
                socket = new Socket();
                // 30000 ms bounds the connect, and setSoTimeout bounds each later read.
                socket.connect(address, 30000);
                socket.setSoTimeout(30000);
            } else {
                try {
                    SSLSocket sslSocket = SSLSocketAssistant.createSSLSocket();
                    socket = sslSocket;
                    sslSocket.setSoTimeout(30000);
                    // Unlike the plain path, the read timeout is set before connecting, and the
                    // address's host string is passed along.
                    SSLSocketAssistant.connect(sslSocket, address, 30000, address.getHostString());
                } catch (Exception ex) {
                    // Only IO errors reach the outer handler; other setup errors notify the
                    // callback once and end the request.
                    if (ex instanceof IOException) {
                        throw ex;
                    } else {
                        ex.printStackTrace();
                        if (null != callback) {
                            callback.onException(ex);
                        }
                        // The finally block still closes the socket if it was created.
                        return;
                    }

                }
            }
            writeRequest(request, socket);
            // readResponse catches its own errors and closes the socket, so the outer catch mostly
            // sees connect and write failures.
            readResponse(socket);
        } catch (Throwable t) {
            LogUtils.getInstance().e(TAG,"短连接发送请求失败" + t + " command：%s",request.getCommand());
            if (null != callback) {
                callback.onException(t);
            }
        } finally {
            try {
                if (socket != null) {
                    // Close errors here are ignored.
                    socket.close();
                }
            } catch (IOException e) {

            }
        }
    }




}
