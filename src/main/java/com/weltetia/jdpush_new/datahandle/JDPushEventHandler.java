/*
 * Maps each event number to one receiver: inbound frames go to CommandReceiver, while login and
 * outbound commands go to MessageDispatcher. ConnectionManager's heartbeat comes through here as
 * event 4 with command 2003 and a null body.
 */
package com.weltetia.jdpush_new.datahandle;

import android.content.Context;

import com.jd.push.common.util.LogUtils;

import app.push.dispatch.CommandReceiver;
import app.push.dispatch.MessageDispatcher;

/**
 * Routes the long link's events: 1 a frame came from the server, 2 the link connected (log in), 4
 * a command goes to the server.
 */
public class JDPushEventHandler {
    public static final String TAG = "JDPushEventHandler";
    private static final JDPushEventHandler instance = new JDPushEventHandler();

    public static JDPushEventHandler getInstance() {
        return instance;
    }

    /**
     * The short form passes command 0 and no body, which only suits event 2, since that case
     * ignores both.
     */
    public void sendJDMessage(int what, Context context) {
        sendJDMessage(what, (short) 0, null, context);
    }

    public void sendJDMessage(int what, short command, String msg, Context context) {
        switch (what) {
            case 1:
                CommandReceiver.getInstance().onCommand(context, command, msg);
                break;
            case 2:
                MessageDispatcher.getInstance().dispatch(context, (short) 2001, null);
                break;
            case 4:
                MessageDispatcher.getInstance().dispatch(context, command, msg);
                break;
            // Event 3 and every number not listed above are only logged.
            default:
                LogUtils.getInstance().e(TAG, "unknown event:" + what);
                break;
        }
    }
}
