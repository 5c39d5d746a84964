package json;

import com.google.gson.JsonElement;

/**
 * Implemented by types that can give themselves as a JsonElement.
 */
public interface JsonElementProvider<T> {

    /**
     * Provides a JsonElement.
     *
     * @return the JsonElement
     */
    JsonElement toJsonElement();
}
