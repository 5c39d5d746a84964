/*
 * Adapts okio's BufferedSource so callers handle one checked exception: every read failure comes
 * out as an EOFException.
 */
package io;

import java.io.EOFException;
import java.io.IOException;

import okio.BufferedSource;

/**
 * The line source a header block is read from: UTF-8 lines of an okio source, each ended by LF or
 * CRLF.
 */
public final class LineSource {
    private final BufferedSource source;

    public LineSource(BufferedSource source) {
        this.source = source;
    }

    /**
     * Reads the next line without its line end. Throws EOFException when the source ends first or
     * no line end comes within limit bytes.
     */
    public String readLine(long limit) throws EOFException {
        try {
            // readUtf8LineStrict throws EOFException when no line end comes within limit bytes or
            // the source runs out.
            return source.readUtf8LineStrict(limit);
        } catch (EOFException e) {
            throw e;
        } catch (IOException e) {
            EOFException failure = new EOFException(e.getMessage());
            // initCause keeps the original IOException as the cause, so stack traces still show
            // it.
            failure.initCause(e);
            throw failure;
        }
    }
}
