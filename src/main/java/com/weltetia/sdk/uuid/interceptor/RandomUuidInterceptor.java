/*
 * Answers with an id kept under random_uuid in UuidStore's preferences, making and storing a
 * random one when none is kept; cached tells which case happened, and chain.proceed is never
 * called.
 */
package com.weltetia.sdk.uuid.interceptor;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltetia.sdk.uuid.Interceptor;
import com.weltetia.sdk.uuid.Response;
import com.weltetia.sdk.uuid.UuidStore;

/**
 * The last link: answers with a random id made once and kept in UuidStore's preferences.
 */
public class RandomUuidInterceptor implements Interceptor {
    static final String KEY_RANDOM_UUID = "random_uuid";

    /**
     * synchronized keeps two concurrent first calls on one instance from storing different ids.
     */
    @Override
    public synchronized Response intercept(Chain chain) {
        SharedPreferences preferences = UuidStore.getPreferences(chain.request().getContext());
        Response response = new Response(chain.request(), false);
        response.uuid = preferences.getString(KEY_RANDOM_UUID, null);
        response.cached = !TextUtils.isEmpty(response.uuid);
        if (!response.cached) {
            response.uuid = java.util.UUID.randomUUID().toString();
            preferences.edit().putString(KEY_RANDOM_UUID, response.uuid).commit();
        }
        return response;
    }
}
