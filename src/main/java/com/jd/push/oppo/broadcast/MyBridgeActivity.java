/*
 * Serves as an invisible hop for a notification tap: it reads the "msg" extra from the launching
 * intent, passes it to ChannelUtil.onClickMessage with the application context and 0, then
 * finishes at once.
 */
package com.jd.push.oppo.broadcast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jd.push.channel.ChannelUtil;
import com.jd.push.common.util.LogUtils;

/**
 * 通知点击的中转页面，将extras中的msg交给ChannelUtil处理后关闭
 */
public class MyBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // Without extras nothing is forwarded, but the activity still closes below.
        if(extras != null) {
            LogUtils.getInstance().e("OppoMessageService", "click1="+extras.getString("msg"));
            LogUtils.getInstance().e("OppoMessageService", "bundle:"+extras);
            ChannelUtil.onClickMessage(getApplication(), 0, extras.getString("msg"));
        }

        Log.e("MyBridgeActivity", "----------------------:"+extras);
        this.finish();
    }
}
