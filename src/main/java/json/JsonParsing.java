package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import com.google.gson.internal.Streams;

/**
 * Parses JSON read from a {@link JsonReader} into a {@link JsonElement}.
 */
public final class JsonParsing {
    @Deprecated public JsonParsing() {}

    /**
     * Parses the next value of the reader in lenient mode and restores
     * the reader's previous leniency afterwards.
     *
     * @param reader The source where to look for Json data
     * @return the parsed JsonElement
     * @throws JsonParseException if parsing runs out of stack or memory
     */
    public static JsonElement parseReader(JsonReader reader) {
        // Saved so the finally block can restore the caller's leniency however the parse ends.
        boolean lenient = reader.isLenient();
        reader.setLenient(true);

        try {
            return Streams.parse(reader);

        } catch (StackOverflowError error) {
            throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", error);

        } catch (OutOfMemoryError error) {
            throw new JsonParseException("Failed parsing JSON source: " + reader + " to Json", error);

        } finally {
            reader.setLenient(lenient);
        }
    }
}
