/*
 * Stand-in for the vivo device push service's error (the service can't be had here).
 */
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
