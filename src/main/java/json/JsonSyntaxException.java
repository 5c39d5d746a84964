/*
 * A Gson parse exception that can be built from a message alone, from a message with a java.text
 * ParseException cause, or from a bare cause.
 */
package json;

import com.google.gson.JsonParseException;

import java.text.ParseException;

public final class JsonSyntaxException extends JsonParseException {
    public JsonSyntaxException(String message) {
        super(message);
    }

    public JsonSyntaxException(ParseException cause, String message) {
        super(message, cause);
    }
    
    public JsonSyntaxException(Exception cause) {
        super(cause);
    }
}
