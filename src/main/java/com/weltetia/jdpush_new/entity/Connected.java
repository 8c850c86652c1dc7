package com.weltetia.jdpush_new.entity;

/**
 * Whether the long link is up, as the last connection-state broadcast said.
 */
public class Connected {
    /**
     * Volatile, so a reader on any thread sees the latest broadcast state.
     */
    public volatile boolean connected;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
