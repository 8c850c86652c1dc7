/*
 * Contract for a chain of interceptors that each return a Response for a Request.
 */
package com.weltetia.sdk.uuid;

public interface Interceptor {
    Response intercept(Chain chain);
    interface Chain {
        Request request();
        Response proceed();
    }
}
