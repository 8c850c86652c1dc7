/*
 * Runs a Request through an ordered list of interceptors, one step per proceed() call. Each call
 * takes the interceptor at the current index, advances the index and passes this chain to it. That
 * interceptor can return its own Response or call proceed() again to hand over to the next one.
 * ChainFactory builds three fixed orders from interceptor instances that every chain shares. In
 * all three lists the random-UUID interceptor comes last.
 */
package com.weltetia.sdk.uuid;

import com.weltetia.sdk.uuid.interceptor.AndroidIdInterceptor;
import com.weltetia.sdk.uuid.interceptor.DeviceIdInterceptor;
import com.weltetia.sdk.uuid.interceptor.RandomUuidInterceptor;

import java.util.ArrayList;
import java.util.List;

public abstract class InterceptorChain implements Interceptor.Chain {
    private final Request request;
    /**
     * Position of the next interceptor. It only moves forward, so one chain instance serves a
     * single pass through its list.
     */
    private int index = 0;

    public InterceptorChain(Request request) {
        this.request = request;
    }

    @Override
    public final Request request() {
        return request;
    }

    @Override
    public final Response proceed() {
        List<Interceptor> interceptors = getInterceptors();
        // Calling proceed() after the last interceptor has run throws AssertionError rather than
        // returning a Response.
        if (index >= interceptors.size()) throw new AssertionError();
        Interceptor interceptor = interceptors.get(index++);
        return interceptor.intercept(this);
    }

    protected abstract List<Interceptor> getInterceptors();

    public static final class ChainFactory {
        /**
         * These static instances are reused by every chain the factory creates, so any state they
         * hold is shared across all reads.
         */
        static DeviceIdInterceptor deviceIdInterceptor = new DeviceIdInterceptor();
        static AndroidIdInterceptor androidIdInterceptor = new AndroidIdInterceptor();
        static RandomUuidInterceptor randomUuidInterceptor = new RandomUuidInterceptor();

        public static InterceptorChain defaultChain(Request originRequest) {
            return new InterceptorChain(originRequest) {
                private List<Interceptor> interceptors;

                @Override
                protected final List<Interceptor> getInterceptors() {
                    // Each anonymous chain builds its list lazily on the first proceed() and keeps
                    // it for later steps, so the order stays fixed within one pass.
                    if (interceptors == null) {
                        interceptors = new ArrayList<>();
                        interceptors.add(deviceIdInterceptor);
                        interceptors.add(androidIdInterceptor);
                        interceptors.add(randomUuidInterceptor);
                    }
                    return interceptors;
                }
            };
        }

        public static InterceptorChain androidIdChain(Request originRequest) {
            return new InterceptorChain(originRequest) {
                private List<Interceptor> interceptors;

                @Override
                protected final List<Interceptor> getInterceptors() {
                    if (interceptors == null) {
                        interceptors = new ArrayList<>();
                        // The Android ID chain skips the device-id step and starts at the Android
                        // ID interceptor.
                        interceptors.add(androidIdInterceptor);
                        interceptors.add(randomUuidInterceptor);
                    }
                    return interceptors;
                }
            };
        }

        public static InterceptorChain randomUuidChain(Request originRequest) {
            return new InterceptorChain(originRequest) {
                private List<Interceptor> interceptors;

                @Override
                protected final List<Interceptor> getInterceptors() {
                    if (interceptors == null) {
                        interceptors = new ArrayList<>();
                        interceptors.add(randomUuidInterceptor);
                    }
                    return interceptors;
                }
            };
        }
    }
}
