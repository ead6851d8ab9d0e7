/*
 * Checks that TrailersValidationSupport.verify accepts trailers without pseudo-headers, including
 * a null list, an empty list and null or empty names. It also checks that verify throws
 * ProtocolException naming the offending pseudo-header.
 */
package org.apache.hc.core5.http2.impl.nio;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.ProtocolException;
import org.junit.jupiter.api.Test;

class TrailersValidationSupportTest {

    /**
     * Header's single method lets a lambda serve as a header that carries only a name.
     */
    private static Header header(final String name) {
        return () -> name;
    }

    @Test
    void trailersWithoutPseudoHeadersPass() throws ProtocolException {
        TrailersValidationSupport.verify(null);
        TrailersValidationSupport.verify(Collections.<Header>emptyList());
        TrailersValidationSupport.verify(Arrays.asList(header("x-checksum"), header(""), header(null)));
    }

    @Test
    void pseudoHeaderIsRefused() {
        // The pseudo-header follows a regular one, so verify must check past the first entry.
        final ProtocolException ex = assertThrows(ProtocolException.class,
                () -> TrailersValidationSupport.verify(Arrays.asList(header("x-checksum"), header(":status"))));
        assertTrue(ex.getMessage().contains(":status"));
        assertThrows(ProtocolException.class,
                () -> TrailersValidationSupport.verify(Collections.singletonList(header(":path"))));
    }

}
