/*
 * Converts JSON numbers to Float and Number values back to JSON, passing a JSON null straight
 * through in both directions; each non-null write is first passed to JsonMapper.checkFloatValue
 * with the mapper held from construction.
 */
package org.synebex.ads;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapts floats. This adapter is null-safe.
 */
final class FloatTypeAdapter extends TypeAdapter<Number> {
    private JsonMapper gsonHelper;

    FloatTypeAdapter(JsonMapper jsonMapper) {
        gsonHelper = jsonMapper;
    }

    @Override
    public final Float read(JsonReader in)
            throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Parses as a double and then narrows, so 0.1 comes back as the nearest float to 0.1
        // rather than exactly 0.1.
        return (float) in.nextDouble();
    }

    @Override
    public final void write(JsonWriter out, Number value)
            throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        float floatValue = value.floatValue();
        JsonMapper.checkFloatValue(gsonHelper, floatValue);
        // Only the float conversion is checked; the original Number is written, so a Double 0.1 is
        // emitted as 0.1, not as its float approximation.
        out.value(value);
    }
}
