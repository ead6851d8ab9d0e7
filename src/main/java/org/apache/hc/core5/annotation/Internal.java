package org.apache.hc.core5.annotation;

/**
 * Marks a type as internal to the library: not part of its public API.
 */
public @interface Internal {
}
