/*
 * Rejects a trailer list on the first header whose name starts with a colon, throwing
 * ProtocolException that names it; a null or empty list passes, as do headers with a null or empty
 * name.
 */
package org.apache.hc.core5.http2.impl.nio;

import java.util.List;

import org.apache.hc.core5.annotation.Internal;
import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.ProtocolException;

/**
 * HTTP/2 trailer section enforcement: no pseudo-header
 * fields may appear in trailers.
 */
@Internal
final class TrailersValidationSupport {

    /**
     * Used only through its static method, so it is never instantiated.
     */
    private TrailersValidationSupport() {
    }

    static void verify(final List<? extends Header> trailers) throws ProtocolException {
        if (trailers == null || trailers.isEmpty()) {
            return;
        }
        for (int i = 0; i < trailers.size(); i++) {
            final Header header = trailers.get(i);
            final String name = header.getName();
            if (name != null && !name.isEmpty() && name.charAt(0) == ':') {
                throw new ProtocolException("Pseudo-header '" + name + "' is not allowed in trailers");
            }
        }
    }

}
