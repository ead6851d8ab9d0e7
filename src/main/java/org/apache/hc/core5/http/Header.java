package org.apache.hc.core5.http;

/**
 * A header field, as far as its name; the caller supplies the implementation.
 */
public interface Header {

    String getName();

}
