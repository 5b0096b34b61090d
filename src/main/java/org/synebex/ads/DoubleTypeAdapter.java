/*
 * Gson adapter that reads any JSON number as a Double and writes Number values after the owning
 * JsonMapper has checked their double form. JSON null maps to Java null in both directions.
 */
package org.synebex.ads;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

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
  public void write(JsonWriter writer, Number value) throws IOException {
    if (value == null) {
      writer.nullValue();
      return;
    }
    double doubleValue = value.doubleValue();
    outer.checkDoubleValue(doubleValue);
    // The original Number is written, not the converted double, so an integer value keeps its
    // form.
    writer.value(value);
  }
}
