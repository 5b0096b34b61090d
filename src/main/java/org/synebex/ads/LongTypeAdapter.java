/*
 * Reads JSON numbers as Long and writes each Number as a JSON string of its toString form, passing
 * JSON null through both ways.
 */
package org.synebex.ads;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapts longs. This adapter is null-safe.
 */
final class LongTypeAdapter extends TypeAdapter<Number> {
    /**
     * The mapper argument is ignored.
     */
    LongTypeAdapter(JsonMapper gson) {
    }

    @Override
    public final Long read(JsonReader in)
            throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return in.nextLong();
    }

    @Override
    public final void write(JsonWriter out, Number value)
            throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // 42 is written as "42" with quotes; Gson's nextLong also parses quoted digits, so read
        // accepts it back.
        out.value(value.toString());
    }
}
