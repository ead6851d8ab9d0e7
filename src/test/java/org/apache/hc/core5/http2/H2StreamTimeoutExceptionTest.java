/*
 * Checks that code catching the general InterruptedIOException can cast back to
 * H2StreamTimeoutException and read the stream id and timeout it was built with.
 */
package org.apache.hc.core5.http2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import org.apache.hc.core5.util.Timeout;
import org.junit.jupiter.api.Test;

class H2StreamTimeoutExceptionTest {

    @Test
    void callerCatchingInterruptedIOExceptionReadsStreamAndTimeout() {
        final Timeout timeout = Timeout.of(30, TimeUnit.SECONDS);
        try {
            throw new H2StreamTimeoutException("Stream 5 timed out", 5, timeout);
        } catch (final InterruptedIOException ex) {
            assertEquals(5, ((H2StreamTimeoutException) ex).getStreamId());
            // assertSame rather than assertEquals: the very Timeout instance passed in must come
            // back, and Timeout defines no equals of its own.
            assertSame(timeout, ((H2StreamTimeoutException) ex).getTimeout());
        }
    }

}
