package org.synebex.ads;

import java.io.IOException;

final class DoubleTypeAdapter extends TypeAdapter<Number> {

  private JsonMapper outer;

  DoubleTypeAdapter(JsonMapper gson) {
    this.outer = gson;
  }

  @Override
  public Number read(JsonReader reader) throws IOException {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull();
      return null;
    }
    return reader.nextDouble();
  }

  @Override
  public void write(Payload writer, Number value) throws IOException {
    if (value == null) {
      writer.writeNull();
      return;
    }
    double doubleValue = value.doubleValue();
    outer.checkDoubleValue(doubleValue);
    writer.writeNumber(value);
  }
}
