/*
 * Exception that carries, beside its message, the HTTP/2 stream identifier and the timeout value,
 * so a handler can tell which stream hit the limit and what the limit was.
 */
package org.apache.hc.core5.http2;

import java.io.InterruptedIOException;

import org.apache.hc.core5.util.Timeout;

/**
 * HTTP/2 {@link InterruptedIOException} exception used to convey stream-scoped
 * inactivity timeouts.
 */
public class H2StreamTimeoutException extends InterruptedIOException {

    private static final long serialVersionUID = 1L;

    private final int streamId;
    private final Timeout timeout;

    /**
     * Neither argument is checked, so a null timeout is stored as given.
     */
    public H2StreamTimeoutException(final String message, final int streamId, final Timeout timeout) {
        super(message);
        this.streamId = streamId;
        this.timeout = timeout;
    }

    public int getStreamId() {
        return streamId;
    }

    public Timeout getTimeout() {
        return timeout;
    }

}
