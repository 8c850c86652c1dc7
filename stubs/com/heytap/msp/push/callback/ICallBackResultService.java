/*
 * Stand-in for the OPPO (Heytap) device push service's callback (the service can't be had here).
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onGetPushStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String s);

    void onGetNotificationStatus(int responseCode, int status);

    void onError(int responseCode, String s);
}
