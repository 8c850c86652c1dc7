package com.weltetia.jdpush_new.ssl;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * TLS sockets for the push links, trusting what the device trusts.
 */
public class SSLSocketAssistant {

    /**
     * Uses the platform's default context, so certificates are checked against the device's
     * trusted roots.
     */
    public static SSLSocket createSSLSocket() throws SSLSocketException {
        try {
            return (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        } catch (Exception e) {
            // Any failure, from the context or the socket, is wrapped in one checked type.
            throw new SSLSocketException(e);
        }
    }

    /**
     * Connects and completes the handshake; the server's certificate must name the host.
     */
    public static void connect(SSLSocket socket, SocketAddress address, int timeout, String host) throws IOException {
        SSLParameters parameters = socket.getSSLParameters();
        // Makes the handshake check the certificate's name against the host as well as its chain.
        parameters.setEndpointIdentificationAlgorithm("HTTPS");
        try {
            parameters.setServerNames(Collections.singletonList(new SNIHostName(host)));
        } catch (IllegalArgumentException ipAddress) {
            // An IP address is no server name; the certificate is still checked against it.
        }
        // Must be set before connecting; the handshake reads the parameters when it starts.
        socket.setSSLParameters(parameters);
        socket.connect(address, timeout);
        // Called explicitly so a failed handshake throws here and not on the first write.
        socket.startHandshake();
    }
}
