package org.synebex.adscloud;

import java.io.IOException;

final class FloatTypeAdapter extends TypeAdapter<Number> {
    private JsonParser gson;

    FloatTypeAdapter(JsonParser json) {
      this.gson = json;
    }

    @Override
    public Number a(JsonReader in) throws IOException {
      if (in.P() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      return (float) in.nextDouble();
    }

    @Override
    public void a(JsonWriter out, Number value) throws IOException {
      if (value == null) {
        out.Z();
        return;
      }
      float floatValue = value.floatValue();
      JsonParser.access$000(gson, floatValue);
      out.a(value);
    }
  }
