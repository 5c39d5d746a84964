package json;

import com.google.gson.stream.JsonReader;

import jsonparse.JsonStreams;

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
        boolean lenient = reader.lenient;
        reader.lenient = true;

        try {
            return JsonStreams.parse(reader);

        } catch (StackOverflowError error) {
            throw new JsonParseException(error, "Failed parsing JSON source: " + reader + " to Json");

        } catch (OutOfMemoryError error) {
            throw new JsonParseException(error, "Failed parsing JSON source: " + reader + " to Json");

        } finally {
            reader.lenient = lenient;
        }
    }
}
