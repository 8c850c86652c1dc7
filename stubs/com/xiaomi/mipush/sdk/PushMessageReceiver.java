/*
 * Stand-in for the Xiaomi device push service's app receiver (the service can't be had here): it
 * hands a command result that the service broadcasts to the app's overrides.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "command_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            onCommandResult(context, (MiPushCommandMessage) command);
            onReceiveRegisterResult(context, (MiPushCommandMessage) command);
        }
    }

    public abstract void onReceiveMessage(Context context, MiPushMessage message);

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);

    public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);

    public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

    public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);
}
