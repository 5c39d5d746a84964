package json;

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
