package com.weltetia.sdk.uuid.interceptor;

import com.weltetia.sdk.uuid.Interceptor;
import com.weltetia.sdk.uuid.Response;
import com.weltetia.sdk.uuid.UUID;

/**
 * Device ids are no longer read (see {@link UUID#readDeviceIdOnly}), so this hands on to the next
 * interceptor.
 */
public class DeviceIdInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) {
        // This always hands on, so the answer always comes from a later interceptor.
        return chain.proceed();
    }
}
