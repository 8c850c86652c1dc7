/*
 * Stand-in for a notification of the vivo device push service (the service can't be had here).
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private final String skipContent;

    public UPSNotificationMessage(String skipContent) {
        this.skipContent = skipContent;
    }

    public String getSkipContent() {
        return skipContent;
    }
}
