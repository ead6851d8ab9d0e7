package org.apache.hc.core5.http;

/**
 * Signals a violation of the HTTP protocol.
 */
public class ProtocolException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProtocolException(final String message) {
        super(message);
    }

}
