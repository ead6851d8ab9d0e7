/*
 * Holds a duration and its unit exactly as they were passed to of, with no range or null check,
 * and prints them as "duration unit".
 */
package org.apache.hc.core5.util;

import java.util.concurrent.TimeUnit;

/**
 * Immutable timeout value: a duration in a {@link TimeUnit}.
 */
public final class Timeout {

    private final long duration;
    private final TimeUnit timeUnit;

    private Timeout(final long duration, final TimeUnit timeUnit) {
        this.duration = duration;
        this.timeUnit = timeUnit;
    }

    public static Timeout of(final long duration, final TimeUnit timeUnit) {
        return new Timeout(duration, timeUnit);
    }

    public long getDuration() {
        return duration;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    @Override
    public String toString() {
        // For example, Timeout.of(30, TimeUnit.SECONDS) prints as "30 SECONDS", since a TimeUnit
        // prints as its constant name.
        return duration + " " + timeUnit;
    }

}
