/*
 * Tracks whether any activity is started by counting onActivityStarted and onActivityStopped
 * calls, and keeps the static background flag in step. On each return to the foreground after the
 * first, if push is enabled and JDPushManager was initialized more than 2000 ms earlier, it asks
 * PushRegistrar to resume the push channels.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.push.PushRegistrar;
import com.jd.push.JDPushManager;
import com.jd.push.common.util.LogUtils;

public class ForegroundObserver implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = ForegroundObserver.class.getSimpleName();
    /**
     * app是否在后台（没有已启动的Activity时为true）
     */
    public static boolean background = true;

    /**
     * Skip the first transition to foreground.
     */
    public boolean skipNextStart = true;

    /**
     * Only the 0 to 1 and 1 to 0 transitions act; for example, starting two activities and
     * stopping both gives 1, 2, 1, 0, and only the last step sets background.
     */
    public int startedActivities = 0;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        try {
            if (++startedActivities == 1) {
                if (skipNextStart) {
                    skipNextStart = false;
                } else if (JDPushManager.getConfig().isEnablePush()) {
                    // Skips resuming when initialization happened within the last 2000 ms.
                    if (System.currentTimeMillis() - JDPushManager.initTime > 2000) {
                        LogUtils.getInstance().i(TAG, "PUSH onResume");
                        PushRegistrar.resumeChannels(activity.getApplicationContext());
                    } else {
                        LogUtils.getInstance().i(TAG, "initialized in 2 second, skip PUSH onResume");
                    }
                }
            }
        } catch (Exception t) {
            Log.e("JDPush", "onActivityStarted error", t);
        } finally {
            // Sits in finally, so background is cleared on every start even if the resume call
            // throws.
            background = false;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (--startedActivities == 0) {
            background = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
