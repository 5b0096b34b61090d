/*
 * Reads JSON numbers as Long and writes any Number as its toString text in a JSON string, so 42L
 * becomes "42" in quotes. Null passes through both ways, and the constructor ignores its mapper.
 */
package org.synebex.adscloud;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.synebex.ads.JsonMapper;

import java.io.IOException;

final class LongTypeAdapter extends TypeAdapter<Number> {
    LongTypeAdapter(JsonMapper gson) {}

    @Override
    public Number read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      return in.nextLong();
    }

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
      if (value == null) {
        out.nullValue();
        return;
      }
      out.value(value.toString());
    }
  }
