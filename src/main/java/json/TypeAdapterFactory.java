package json;

import com.google.gson.reflect.TypeToken;

/**
 * Creates a {@link TypeAdapter} for a given type.
 *
 * @see JsonConverter
 */
public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(JsonConverter gson, TypeToken<T> type);
}
