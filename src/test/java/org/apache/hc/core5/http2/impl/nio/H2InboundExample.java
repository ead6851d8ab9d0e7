/*
 * Reads text events from standard input line by line. It routes each line by its first word to
 * FrameLimitController, TrailersValidationSupport or H2StreamTimeoutException, and echoes the line
 * with its result. One controller lasts for the whole run, so control and reset budgets spent by
 * earlier lines carry over to later ones.
 */
package org.apache.hc.core5.http2.impl.nio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.hc.core5.http.Header;
import org.apache.hc.core5.http.ProtocolException;
import org.apache.hc.core5.http2.H2StreamTimeoutException;
import org.apache.hc.core5.util.Timeout;

/**
 * Plays the part of an HTTP/2 connection reading frames: one event a line from standard input,
 * one result a line on standard output.
 */
public final class H2InboundExample {

    public static void main(final String[] args) throws IOException {
        final FrameLimitController controller = new FrameLimitController();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            // Trimming first keeps leading spaces from producing an empty first word; a blank line
            // still splits to one empty string and is skipped.
            final String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            String result;
            try {
                result = handle(controller, words);
            } catch (final RuntimeException ex) {
                result = "malformed: " + ex;
            }
            System.out.println(line + " -> " + result);
        }
    }

    private static String handle(final FrameLimitController controller, final String[] words) {
        switch (words[0]) {
            case "control":
                return accepted(controller.acceptControlFrame(Long.parseLong(words[1])));
            case "reset":
                return accepted(controller.acceptRapidReset(Long.parseLong(words[1]), Long.parseLong(words[2])));
            case "trailers":
                final List<Header> trailers = new ArrayList<>();
                for (int i = 1; i < words.length; i++) {
                    final String name = words[i];
                    // Header declares only getName, so a lambda returning the word acts as a
                    // header; name is a new final variable each iteration, so each lambda keeps
                    // its own word.
                    trailers.add(() -> name);
                }
                try {
                    TrailersValidationSupport.verify(trailers);
                    return "valid";
                } catch (final ProtocolException ex) {
                    return ex.getMessage();
                }
            case "timeout":
                final int streamId = Integer.parseInt(words[1]);
                try {
                    // The exception is thrown and caught on the spot, as an
                    // InterruptedIOException, to show the cast back; "timeout 7 30" prints "stream
                    // 7 timed out after 30 SECONDS".
                    throw new H2StreamTimeoutException("Stream " + streamId + " timed out", streamId,
                            Timeout.of(Long.parseLong(words[2]), TimeUnit.SECONDS));
                } catch (final InterruptedIOException ex) {
                    final H2StreamTimeoutException timeout = (H2StreamTimeoutException) ex;
                    return "stream " + timeout.getStreamId() + " timed out after " + timeout.getTimeout();
                }
            default:
                return "unknown event";
        }
    }

    private static String accepted(final boolean accepted) {
        return accepted ? "accepted" : "refused";
    }

}
