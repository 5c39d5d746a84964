/*
 * Wraps another adapter so that JSON null maps to Java null when reading and when writing. The
 * delegate therefore only ever sees non-null values.
 */
package json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class NullSafeTypeAdapter extends TypeAdapter<Object> {
    public final TypeAdapter delegate;

    public NullSafeTypeAdapter(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object read(JsonReader reader) throws IOException {
        // The next token is a JSON null
        if (reader.peek() == JsonToken.NULL) {
            // The null token must be consumed here, or the reader would stay on it and the next
            // read would fail.
            reader.nextNull();
            return null;

        } else {
            return delegate.read(reader);
        }
    }

    @Override
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();

        } else {
            delegate.write(writer, value);
        }
    }
}
