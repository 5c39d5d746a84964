package json;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Wraps an adapter so that a JSON null reads as null and a null writes as JSON null. The delegate
 * never sees either.
 */
public final class NullSafeTypeAdapter extends TypeAdapter<Object> {
    public final TypeAdapter delegate;

    public NullSafeTypeAdapter(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object read(JsonReader reader) {
        // 9: the next token is a JSON null
        if (reader.peek() == 9) {
            reader.nextNull();
            return null;

        } else {
            return delegate.read(reader);
        }
    }

    @Override
    public final void write(JsonWriter writer, Object value) {
        if (value == null) {
            writer.nullValue();

        } else {
            delegate.write(writer, value);
        }
    }
}
