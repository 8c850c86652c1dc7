/*
 * Writes one framed command message to the push socket held by PushSocketManager and returns
 * whether the bytes were flushed. send wraps doSend and then calls reset. Both are synchronized on
 * the single instance, so concurrent writes through it do not interleave on the stream. When no
 * socket exists, doSend asks PushSocketManager to connect and reports failure without keeping the
 * message.
 */
package app.push.socket;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.common.constant.Command;
import com.jd.push.common.util.LogUtils;
import com.weltetia.jdpush_new.entity.MessagePage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class MessageSender {


    public static MessageSender instance;

    public static MessageSender getInstance() {
        if (null == instance) {
            instance = new MessageSender();
        }
        return instance;
    }

    public final String tag = MessageSender.class.getSimpleName();


    public synchronized boolean send(Context context, MessagePage page) {
        boolean sent = doSend(context, page);
        reset();
        return sent;
    }

    public final synchronized boolean doSend(Context context, MessagePage page) {
        if (context == null) {
            return false;
        }
        if (null == page) {
            return false;
        }
        if(!Command.isValidSendCommand(page.getCommand())){
            return false;
        }
        DataOutputStream out = null;
        Socket socket = PushSocketManager.getInstance().getSocket();
        try {
            if (null != socket) {
                out = new DataOutputStream(socket.getOutputStream());
                String content = page.getMsgBody();
                // The length field counts the 4 header bytes (this length plus the command) and
                // the body bytes, which is the layout readMessages expects. For example, a 3-byte
                // body gives 7, and an empty or null body gives 4.
                short bodyLen = (short) (4 + (TextUtils.isEmpty(content) ? 0 : content.getBytes().length));
                out.writeShort(bodyLen);
                out.writeShort(page.getCommand());
                if (!TextUtils.isEmpty(content)) {
                    out.write(content.getBytes());
                }
                out.flush();
                LogUtils.getInstance().e(tag, "长链接发送请求 command：%s,data：%s", page.getCommand(), content);
                return true;
            } else {
                /**链接已断开,重新链接一次**/
                LogUtils.getInstance().e(tag, "PushSocketOutput...connect");
                // The message is dropped here. The caller gets false and must resend after the
                // connection comes back.
                PushSocketManager.getInstance().connect(context);
            }
        } catch (Exception e) {
            LogUtils.getInstance().e(tag, "out put ... " + e.getMessage());
            /**关闭流**/
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e1) {
                }
            }
            // Closing the socket on a write failure also ends the blocking read in readMessages,
            // which lets the handleSocket loop build a new connection.
            if (null != socket) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;


    }

    public void reset() {

    }


}
