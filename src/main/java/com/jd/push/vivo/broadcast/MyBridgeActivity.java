/*
 * Serves as an invisible hop for a notification tap: it reads the "msg" extra, sends it as a
 * broadcast through PushMessageUtil.sendMsgBroadcast with the fixed arguments 6 and 0, and
 * finishes at once.
 */
package com.jd.push.vivo.broadcast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jd.push.common.util.LogUtils;
import com.jd.push.common.util.PushMessageUtil;

/**
 * 通知点击的中转页面，将extras中的msg以广播发出后关闭
 */
public class MyBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras there is nothing to send, so the activity closes and returns early.
        if (extras == null) {
            this.finish();
            return;
        }
        String msg = extras.getString("msg");
        LogUtils.getInstance().e("VIVOBridgeActivity", "click1="+msg);
        LogUtils.getInstance().e("VIVOBridgeActivity", "bundle:"+extras);
        Log.e("PushBridgeActivity", extras.toString());
        PushMessageUtil.sendMsgBroadcast(this, 6, 0, msg);
        Log.e("PushBridgeActivity", "----------------------:"+msg);
        this.finish();
    }
}
