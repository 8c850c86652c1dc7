/*
 * Reads ANDROID_ID through the request's context and answers with it, treating a failed read like
 * a missing value so that the chain's next interceptor answers instead.
 */
package com.weltetia.sdk.uuid.interceptor;

import android.provider.Settings;
import android.text.TextUtils;

import com.weltetia.sdk.uuid.Interceptor;
import com.weltetia.sdk.uuid.Logger;
import com.weltetia.sdk.uuid.Response;

/**
 * Answers with Settings.Secure.ANDROID_ID, or hands on when it is missing or all zeros.
 */
public class AndroidIdInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(chain.request().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            Logger.e(t);
        }
        // A read that threw leaves androidId null; a value such as "0000" matches 0+ and is handed
        // on just like an empty one.
        if (TextUtils.isEmpty(androidId) || androidId.matches("0+")) {
            return chain.proceed();
        }
        Response response = new Response(chain.request(), false);
        response.uuid = androidId;
        return response;
    }
}
