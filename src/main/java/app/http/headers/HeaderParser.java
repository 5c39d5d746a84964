/*
 * Parses a block of header lines from a LineSource into a HeaderList, stopping at the first empty
 * line. Each line is split at its first ':' after index 0; a line with no such colon is stored
 * under an empty name. The limit is passed to every readLine call and is reduced by each line's
 * length.
 */
package app.http.headers;

import io.LineSource;

import java.io.EOFException;

import kotlin.text.StringsKt;

import http.HeaderList;

public final class HeaderParser {
    public final LineSource source;
    /**
     * Starts at 262144 and is never reset, so one budget is shared by every readHeaders call on
     * the same parser.
     */
    public long limit;

    public HeaderParser(LineSource source) {
        this.source = source;
        this.limit = 262144L;
    }

    public final HeaderList readHeaders() throws EOFException {
        HeaderList.Builder builder = new HeaderList.Builder();

        while (true) {
            String line = this.source.readLine(this.limit);
            this.limit -= line.length();
            // An empty line ends the block, so every later branch can rely on charAt(0) existing.
            if (line.length() == 0) {
                break;
            }

            // Search for the name/value separator from index 1, so a leading ':' is not taken as one
            int index = line.indexOf(':', 1);
            if (index != -1) {
                String name = line.substring(0, index);
                String value = line.substring(index + 1);
                builder.add(name, value);
            } else if (line.charAt(0) == ':') {
                line = line.substring(1);
                builder.add("", line);
            } else {
                builder.add("", line);
            }
        }

        return builder.build();
    }
}
