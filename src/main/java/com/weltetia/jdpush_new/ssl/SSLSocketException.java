/*
 * Checked wrapper carrying a TLS socket setup failure as its cause.
 */
package com.weltetia.jdpush_new.ssl;

public class SSLSocketException extends Exception {
    public SSLSocketException(Throwable cause) {
        super(cause);
    }
}
