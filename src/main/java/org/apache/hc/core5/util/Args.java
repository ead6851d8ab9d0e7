/*
 * Static argument guards that return the checked value, so a caller can validate and assign in one
 * expression; a failure throws IllegalArgumentException naming the argument.
 */
package org.apache.hc.core5.util;

/**
 * Argument checks that throw {@link IllegalArgumentException} naming the argument.
 */
public final class Args {

    private Args() {
    }

    public static int positive(final int n, final String name) {
        if (n <= 0) {
            // Zero counts as a failure too, e.g. positive(0, "max") throws with "max may not be
            // negative or zero: 0".
            throw new IllegalArgumentException(name + " may not be negative or zero: " + n);
        }
        return n;
    }

    public static long positive(final long n, final String name) {
        if (n <= 0) {
            throw new IllegalArgumentException(name + " may not be negative or zero: " + n);
        }
        return n;
    }

}
