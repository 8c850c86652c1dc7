/*
 * Static entry point for reading identifiers. Each public reader wraps a Context in a Request, and
 * readResponseWithInterceptorChain maps an integer read type to one of the ChainFactory chains. It
 * runs that chain, logs the outcome and timing, and returns the Response, or null if anything is
 * thrown. Callers then return the Response's uuid. The fixOnlyByAppState overloads re-read through
 * readInstallationId when the first result is null or all zeros.
 */
package com.weltetia.sdk.uuid;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class UUID {
    public static final String TAG = "UUID";

    /**
     * Read types select the chain in readResponseWithInterceptorChain. Default and any unknown
     * value use the full device-id, Android ID and random-UUID order.
     */
    private static final int READ_TYPE_DEFAULT = 0;
    @Deprecated
    private static final int READ_TYPE_ONLY_IMEI = 1; // 不再单独读取设备身份Id
    private static final int READ_TYPE_ONLY_ANDROID_ID = 2;
    private static final int READ_TYPE_ONLY_RANDOM = 3;

    /**
     * 已废弃，请使用 {@link UUID#readInstallationId(Context)}
     */
    @Deprecated
    public static String getInstalltionId(Context ctx) {
        return readInstallationId(ctx);
    }

    /**
     * 读取唯一身份ID
     */
    public static String readInstallationId(Context ctx){
        // A null context gives "", while a chain that throws gives null, so callers may see
        // either.
        if (ctx != null) {
            Request request = new Request.Builder().setContext(ctx).build();
            Response response = readResponseWithInterceptorChain(request,
                    READ_TYPE_ONLY_RANDOM);
            return response != null ? response.uuid : null;
        }
        return "";
    }

    /**
     不再单独读取设备身份Id
     */
    public static String readDeviceIdOnly(Context ctx){
        // Always returns "" and ignores the context.
        return "";
    }

    /**
     * 读取android id
     */
    public static String readAndroidId(Context ctx){
        if (ctx != null) {
            Request request = new Request
                    .Builder()
                    .setContext(ctx)
                    .build();
            Response response = readResponseWithInterceptorChain(request,
                    UUID.READ_TYPE_ONLY_ANDROID_ID);
            return response != null ? response.uuid : null;
        }
        return "";
    }

    /**
     * 读取android id
     *
     * @param ctx         context
     * @param fixOnlyByAppState    为true时，若结果为空或全为0，则改用readInstallationId(android.content.Context)
     */
    public static String readAndroidId(Context ctx, boolean fixOnlyByAppState){
        String str = UUID.readAndroidId(ctx);
        // The all-zero check uses a regex over the whole string, so "0000000000000000" matches and
        // is replaced by the random-UUID chain's result.
        if (fixOnlyByAppState && (str == null || str.matches("0+"))) {//如果为空,或者全是0
            return  readInstallationId(ctx);
        }
        return str;
    }

    /**
     * 获取设备UUID
     */
    public static String readDeviceUUIDBySync(Context ctx) {
        Request request = new Request
                .Builder()
                .setContext(ctx)
                .build();
        return readDeviceUUIDBySync(request);
    }

    /**
     * 获取设备UUID
     *
     * @param fixOnlyByAppState    为true时，若结果为空或全为0，则改用readInstallationId(android.content.Context)
     */
    public static String readDeviceUUIDBySync(Context ctx, boolean fixOnlyByAppState) {
        String str = UUID.readDeviceUUIDBySync(ctx);
        if (fixOnlyByAppState && (str == null || str.matches("0+"))) {//如果未有效
            return readInstallationId(ctx);
        }
        return str;
    }

    /**
     * 获取设备UUID
     */
    public static String readDeviceUUIDBySync(Request request) {
        // Runs the default chain, which begins with the device-id interceptor.
        Logger.d("Start reading uuid...");

        // by different read type, to get uuid
        Response response = readResponseWithInterceptorChain(request,
                READ_TYPE_DEFAULT);

        return response != null ? response.uuid : null;
    }

    /**
     * Catches any Throwable from building or running the chain, including from the logging lines,
     * and turns it into a null result.
     */
    private static Response readResponseWithInterceptorChain(Request request,
                                                             int readType) {
        long startNanos = System.nanoTime();
        Response response = null;
        try {
            Interceptor.Chain chain;
            switch (readType) {
                case READ_TYPE_ONLY_IMEI:
                    chain = InterceptorChain.ChainFactory.defaultChain(request);
                    break;
                case READ_TYPE_ONLY_ANDROID_ID:
                    chain = InterceptorChain.ChainFactory.androidIdChain(request);
                    break;
                case READ_TYPE_ONLY_RANDOM:
                    chain = InterceptorChain.ChainFactory.randomUuidChain(request);
                    break;
                default:
                    chain = InterceptorChain.ChainFactory.defaultChain(request);
                    break;
            }
            // Starts the chain at its first interceptor. Whether later interceptors run depends on
            // each one calling proceed().
            response = chain.proceed();
            Logger.d(request.toString());
            Logger.d(response.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block logs the elapsed time even when the catch returns null. For
            // example, 2,700,000 ns is logged as 2 because toMillis truncates.
            long endNanos = System.nanoTime();
            Logger.d("lengthMillis : " + TimeUnit.NANOSECONDS.toMillis(endNanos - startNanos));
        }
        return response;
    }
}
