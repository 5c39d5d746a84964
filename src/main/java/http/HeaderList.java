/*
 * Keeps headers in one flat list that alternates name and value, so pair i sits at positions 2i
 * and 2i+1. The Builder appends pairs, and build copies them into an unmodifiable list that the
 * index and lookup methods read.
 */
package http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of header name/value pairs as read from a header block. Names may repeat and
 * may be empty (a line without a name separator); lookups by name ignore case.
 */
public final class HeaderList {
    private final List<String> namesAndValues;

    HeaderList(List<String> namesAndValues) {
        // Copying before wrapping means later Builder.add calls do not change a list already
        // built.
        this.namesAndValues = Collections.unmodifiableList(new ArrayList<>(namesAndValues));
    }

    public int size() {
        // Builder always adds two entries per pair, so the length stays even; 6 entries give 3
        // headers.
        return namesAndValues.size() / 2;
    }

    public String name(int index) {
        return namesAndValues.get(index * 2);
    }

    public String value(int index) {
        return namesAndValues.get(index * 2 + 1);
    }

    /** The last value given for name, or null when there is none. */
    public String get(String name) {
        // Scanning from the end makes the last of repeated names win: with Accept: a then accept:
        // b, get("ACCEPT") returns b.
        for (int i = size() - 1; i >= 0; i--) {
            if (name(i).equalsIgnoreCase(name)) {
                return value(i);
            }
        }
        return null;
    }

    /** Collects pairs leniently: no name or value is rejected; values lose surrounding whitespace. */
    public static final class Builder {
        private final List<String> namesAndValues = new ArrayList<>();

        public Builder add(String name, String value) {
            namesAndValues.add(name);
            // Only the value is trimmed; a null value throws NullPointerException here.
            namesAndValues.add(value.trim());
            return this;
        }

        public HeaderList build() {
            return new HeaderList(namesAndValues);
        }
    }
}
