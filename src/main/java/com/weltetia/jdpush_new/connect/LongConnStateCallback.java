package com.weltetia.jdpush_new.connect;

/**
 * Told whenever the long link goes up or down.
 */
public interface LongConnStateCallback {
    void onReceiveConnectionState(boolean connected);
}
