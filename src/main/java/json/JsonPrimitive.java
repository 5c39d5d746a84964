/*
 * Wraps one JSON scalar, which is a string, a number or a boolean, as a Gson JsonElement. Values
 * are converted when read: a string becomes a lazily parsed number, and a number or boolean is
 * printed as a string. Equality and hashing compare integral numbers by their long value and other
 * numbers by their double value, so different Java number types can match.
 */
package json;

import com.google.gson.JsonElement;
import com.google.gson.internal.LazilyParsedNumber;

import java.io.Serializable;
import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {
    public final Serializable value;

    /**
     * Only the stored type is checked, so a String holding digits is not counted as integral.
     */
    public static boolean isInteger(JsonPrimitive primitive) {
        Serializable value = primitive.value;

        if (value instanceof Number) {
            Number number = (Number) value;
            return number instanceof BigInteger || number instanceof Long || number instanceof Integer
                    || number instanceof Short || number instanceof Byte;
        }

        return false;
    }

    public JsonPrimitive(String value) {
        // getClass throws NullPointerException on a null argument, so each constructor rejects
        // null and the value is never null when set here.
        value.getClass();
        this.value = value;
    }

    public final boolean getAsBoolean() {
        Serializable value = this.value;
        // A non-boolean value is parsed from its string form, so only the text true, in any case,
        // gives true, and any number gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(getAsString());
    }

    public final Number getAsNumber() {
        // A string is wrapped in LazilyParsedNumber without being parsed here, so a malformed
        // string fails only when a numeric value is read from it.
        return value instanceof String ? new LazilyParsedNumber((String) value) : (Number) value;
    }

    @Override
    public final String getAsString() {
        Serializable value = this.value;

        return value instanceof Number ? getAsNumber().toString()
                : value instanceof Boolean ? ((Boolean) value).toString()
                : (String) value;
    }

    @Override
    public final int hashCode() {
        Serializable value = this.value;

        if (value == null) {
            return 31;

        } else {
            long longValue;

            // Integral values hash by their long value, and other numbers by their double bit
            // pattern. The 64 bits are folded into 32, as Long.hashCode does, so Integer 5 and
            // Long 5 both hash to 5.
            if (isInteger(this)) {
                longValue = getAsNumber().longValue();

            } else if (!(value instanceof Number)) {
                return value.hashCode();

            } else {
                longValue = Double.doubleToLongBits(getAsNumber().doubleValue());
            }

            return (int) (longValue ^ longValue >>> 32);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;

        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }

        JsonPrimitive other = (JsonPrimitive) o;
        Serializable value = this.value;
        Serializable otherValue = other.value;

        if (value == null) {
            return otherValue == null;

        } else if (isInteger(this) && isInteger(other)) {
            // Integer 5 and Long 5 are equal here, because both are compared as longs.
            return getAsNumber().longValue() == other.getAsNumber().longValue();

        } else if (value instanceof Number && otherValue instanceof Number) {
            double doubleValue = getAsNumber().doubleValue();
            double otherDouble = other.getAsNumber().doubleValue();
            // NaN is made equal to NaN so that equals stays reflexive, which plain == on doubles
            // would not give.
            return doubleValue == otherDouble || Double.isNaN(doubleValue) && Double.isNaN(otherDouble);

        } else {
            return value.equals(otherValue);
        }
    }

    public JsonPrimitive(Number value) {
        value.getClass();
        this.value = value;
    }

    public JsonPrimitive(Boolean value) {
        value.getClass();
        this.value = value;
    }

    /** A primitive cannot change, so it is its own copy. */
    @Override
    public JsonPrimitive deepCopy() {
        return this;
    }
}
