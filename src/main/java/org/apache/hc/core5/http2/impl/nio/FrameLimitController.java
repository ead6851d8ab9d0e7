/*
 * Rate-limits inbound HTTP/2 frames with two token buckets: one for control frames in general and
 * one for stream resets that come soon after a stream became active. Each check takes the caller's
 * nanosecond timestamp, and each bucket refills lazily from the time elapsed since its own
 * previous call. A true result spends one token, and false means that bucket is empty for now.
 */
package org.apache.hc.core5.http2.impl.nio;

import java.util.concurrent.TimeUnit;

import org.apache.hc.core5.util.Args;

final class FrameLimitController {

    static final int CONTROL_FRAME_CAPACITY = 256;
    static final int CONTROL_FRAME_REFILL_PER_SECOND = 128;
    static final int RST_STREAM_CAPACITY = 128;
    static final int RST_STREAM_REFILL_PER_SECOND = 64;
    static final long RST_STREAM_MAX_AGE_NANOS = TimeUnit.SECONDS.toNanos(1);

    private final TokenBucket controlFrameBucket;
    private final TokenBucket rstStreamBucket;
    private final long rstStreamMaxAgeNanos;

    FrameLimitController() {
        this(
                CONTROL_FRAME_CAPACITY,
                CONTROL_FRAME_REFILL_PER_SECOND,
                RST_STREAM_CAPACITY,
                RST_STREAM_REFILL_PER_SECOND,
                RST_STREAM_MAX_AGE_NANOS);
    }

    FrameLimitController(
            final int controlFrameCapacity,
            final int controlFrameRefillPerSecond,
            final int rstStreamCapacity,
            final int rstStreamRefillPerSecond,
            final long rstStreamMaxAgeNanos) {
        this.controlFrameBucket = new TokenBucket(controlFrameCapacity, controlFrameRefillPerSecond);
        this.rstStreamBucket = new TokenBucket(rstStreamCapacity, rstStreamRefillPerSecond);
        this.rstStreamMaxAgeNanos = Args.positive(rstStreamMaxAgeNanos, "Maximum reset age");
    }

    boolean acceptControlFrame(final long nowNanos) {
        return controlFrameBucket.accept(nowNanos);
    }

    boolean acceptRapidReset(final long activatedAtNanos, final long nowNanos) {
        // Only resets of streams younger than the maximum age are rate limited
        final long age = nowNanos - activatedAtNanos;
        // A negative age and an age at or above the limit skip the bucket and spend no token; with
        // the 1 s default, a reset 0.5 s after activation takes a token, one at 1 s does not.
        return age < 0 || age >= rstStreamMaxAgeNanos || rstStreamBucket.accept(nowNanos);
    }

    static final class TokenBucket {

        private static final long NANOS_PER_SECOND = 1_000_000_000L;

        private final int capacity;
        private final int refillPerSecond;
        private final long fullRefillNanos;
        private int tokens;
        private long previousNanos;
        private long remainder;
        private boolean initialized;

        TokenBucket(final int capacity, final int refillPerSecond) {
            this.capacity = Args.positive(capacity, "Capacity");
            this.refillPerSecond = Args.positive(refillPerSecond, "Refill per second");
            // Nanoseconds to refill from empty, rounded up; for 256 tokens at 128 per second this
            // is 2 s. A gap at least this long restores a full bucket directly, which also keeps
            // the product in the partial refill below from overflowing.
            this.fullRefillNanos = (NANOS_PER_SECOND * capacity + refillPerSecond - 1L) / refillPerSecond;
            this.tokens = capacity;
        }

        boolean accept(final long nowNanos) {
            // The first call only sets the time base, and since the bucket starts full it always
            // succeeds.
            if (!initialized) {
                initialized = true;
                previousNanos = nowNanos;
            } else {
                final long elapsed = nowNanos - previousNanos;
                // A zero or negative gap changes neither the tokens nor the time base.
                if (elapsed > 0) {
                    previousNanos = nowNanos;
                    if (elapsed >= fullRefillNanos) {
                        tokens = capacity;
                        remainder = 0L;
                    } else {
                        // Fractions of a token carry over in remainder; at 128 per second a 5 ms
                        // gap gives 640,000,000, which is below one second's worth, so no token is
                        // added and the whole amount is kept for the next call.
                        final long numerator = elapsed * refillPerSecond + remainder;
                        final long refill = numerator / NANOS_PER_SECOND;
                        remainder = numerator % NANOS_PER_SECOND;
                        if (refill > 0) {
                            tokens = (int) Math.min(capacity, tokens + refill);
                            if (tokens == capacity) {
                                // A full bucket drops the leftover fraction, so it cannot make a
                                // later refill arrive early.
                                remainder = 0L;
                            }
                        }
                    }
                }
            }
            if (tokens == 0) {
                return false;
            }
            tokens--;
            return true;
        }

    }

}
