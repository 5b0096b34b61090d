/*
 * Converts JSON numbers to and from Float values, passing null through both ways. Writing first
 * validates the float value through JsonMapper.checkFloatValue with the stored mapper, then emits
 * the original Number.
 */
package org.synebex.adscloud;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.synebex.ads.JsonMapper;

import java.io.IOException;

final class FloatTypeAdapter extends TypeAdapter<Number> {
    private JsonMapper gson;

    FloatTypeAdapter(JsonMapper json) {
      this.gson = json;
    }

    @Override
    public Number read(JsonReader in) throws IOException {
      if (in.peek() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      // The double is narrowed, so 1.0000000001 reads back as 1.0.
      return (float) in.nextDouble();
    }

    @Override
    public void write(JsonWriter out, Number value) throws IOException {
      if (value == null) {
        out.nullValue();
        return;
      }
      float floatValue = value.floatValue();
      JsonMapper.checkFloatValue(gson, floatValue);
      out.value(value);
    }
  }
