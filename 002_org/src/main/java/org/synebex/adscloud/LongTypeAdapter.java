package org.synebex.adscloud;

import java.io.IOException;

final class LongTypeAdapter extends TypeAdapter<Number> {
    LongTypeAdapter(JsonParser gson) {}

    @Override
    public Number a(JsonReader in) throws IOException {
      if (in.P() == JsonToken.NULL) {
        in.nextNull();
        return null;
      }
      return in.nextLong();
    }

    @Override
    public void a(JsonWriter out, Number value) throws IOException {
      if (value == null) {
        out.Z();
        return;
      }
      out.j(value.toString());
    }
  }
