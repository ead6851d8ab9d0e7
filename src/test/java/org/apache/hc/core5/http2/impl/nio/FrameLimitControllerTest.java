/*
 * Pins down the limits of FrameLimitController's default constructor, with timestamps in
 * nanoseconds given explicitly so that no real time passes. acceptControlFrame allows a burst of
 * 256 that refills at 128 a second. acceptRapidReset allows 128 resets of streams under one second
 * old.
 */
package org.apache.hc.core5.http2.impl.nio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class FrameLimitControllerTest {

    private static final long SECOND = 1_000_000_000L;
    private static final long FIVE_MILLIS = 5_000_000L;

    private final FrameLimitController controller = new FrameLimitController();

    /**
     * Counts accepts until the first refusal; the cap of 1000 ends the loop if the controller
     * never refuses.
     */
    private static int untilRefused(final BooleanSupplier frame) {
        int accepted = 0;
        while (accepted < 1000 && frame.getAsBoolean()) {
            accepted++;
        }
        return accepted;
    }

    @Test
    void controlFramesBurstThenRefillPerSecond() {
        assertEquals(256, untilRefused(() -> controller.acceptControlFrame(0)));
        assertEquals(128, untilRefused(() -> controller.acceptControlFrame(SECOND)));
        assertTrue(controller.acceptControlFrame(3 * SECOND));
        // The refill is capped at the burst: at 3 s the bucket is full, one frame is spent, and at
        // 4 s the stock is again capped at 256.
        assertEquals(256, untilRefused(() -> controller.acceptControlFrame(4 * SECOND)));
    }

    @Test
    void fractionalRefillCarriesRemainder() {
        untilRefused(() -> controller.acceptControlFrame(0));
        // One token takes about 7.8 ms at 128 a second: 5 ms gives 0.64, so the frame is refused;
        // 10 ms gives 1.28, so one frame is accepted and 0.28 is left over.
        assertFalse(controller.acceptControlFrame(FIVE_MILLIS));
        assertTrue(controller.acceptControlFrame(2 * FIVE_MILLIS));
        assertFalse(controller.acceptControlFrame(2 * FIVE_MILLIS));
    }

    @Test
    void longGapRefillsWholeAndClockGoingBackRefillsNothing() {
        untilRefused(() -> controller.acceptControlFrame(0));
        assertEquals(256, untilRefused(() -> controller.acceptControlFrame(2 * SECOND)));
        assertFalse(controller.acceptControlFrame(SECOND));
        // The earlier timestamp did not move the reference point back, so 2 s + 5 ms is measured
        // from 2 s and yields less than one token.
        assertFalse(controller.acceptControlFrame(2 * SECOND + FIVE_MILLIS));
        assertEquals(256, untilRefused(() -> controller.acceptControlFrame(Long.MAX_VALUE)));
    }

    @Test
    void rapidResetLimitsOnlyYoungStreams() {
        final long now = 10 * SECOND;
        assertTrue(controller.acceptRapidReset(now - SECOND, now));
        assertTrue(controller.acceptRapidReset(now + 1, now));
        // At now = 10 s, streams created exactly one second earlier or after now are not counted,
        // while those created at now use up the budget.
        assertEquals(128, untilRefused(() -> controller.acceptRapidReset(now, now)));
        assertFalse(controller.acceptRapidReset(now - SECOND + 1, now));
        assertTrue(controller.acceptRapidReset(now - SECOND, now));
        assertTrue(controller.acceptRapidReset(now + 1, now));
    }

    @Test
    void nonPositiveLimitsAreRejected() {
        assertThrows(IllegalArgumentException.class, () -> new FrameLimitController(0, 128, 128, 64, SECOND));
        assertThrows(IllegalArgumentException.class, () -> new FrameLimitController(256, 128, 128, 64, 0));
    }

}
