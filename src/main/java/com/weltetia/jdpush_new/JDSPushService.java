/*
 * Starts the long link when the service is created and drops it when the service is destroyed.
 * While bound, a message 9 from a client reconnects the link if it is down and is ignored
 * otherwise. The Messenger's handler runs on the main looper, so these messages are handled one at
 * a time on the main thread.
 */
package com.weltetia.jdpush_new;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.jd.push.common.util.LogUtils;

import app.push.socket.PushSocketManager;

/**
 * Runs the own channel's long link; PushServiceChannel binds it and talks to it by Messenger.
 */
public class JDSPushService extends Service {
    public static final String TAG = "JDSPushService";

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 9: keep alive, so connect again when the link is down.
            if (msg.what == 9 && !PushSocketManager.getInstance().isConnected()) {
                LogUtils.getInstance().i(TAG, "keep alive: connect");
                // Uses the application context, which outlives this service.
                PushSocketManager.getInstance().connect(getApplicationContext());
            }
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.getInstance().i(TAG, "推送服务启动");
        PushSocketManager.getInstance().connect(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bound client gets this same Messenger, so all share one handler.
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        PushSocketManager.getInstance().disconnect(getApplicationContext());
        super.onDestroy();
    }
}
