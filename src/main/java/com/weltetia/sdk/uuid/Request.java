/*
 * Immutable value passed down an interceptor chain and built through Builder, which keeps only the
 * application context of whatever Context it is given.
 */
package com.weltetia.sdk.uuid;

import android.content.Context;

/**
 * What a read asks of the interceptor chain: the app's context.
 */
public final class Request {
    private final Context context;

    private Request(Builder builder) {
        this.context = builder.context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public final String toString() {
        return "Request: context=" + context;
    }

    public static final class Builder {
        private Context context;

        public Builder setContext(Context context) {
            // Keeping the application context rather than an activity stops a Request from holding
            // a short-lived context; null stays null.
            this.context = context == null ? null : context.getApplicationContext();
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
