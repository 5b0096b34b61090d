package org.synebex.ads;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Objects to JSON and back, through Gson.
 */
public class JsonMapper {

  private final Gson gson = new Gson();

  public String toJson(Object src) {
    return gson.toJson(src);
  }

  public <T> T fromJson(String json, Class<T> classOfT) {
    return gson.fromJson(json, classOfT);
  }

  public <T> T fromJson(String json, Type typeOfT) {
    return gson.fromJson(json, typeOfT);
  }

  /** JSON holds no NaN or infinity, so a number that is one is refused. */
  public void checkDoubleValue(double value) {
    if (Double.isNaN(value) || Double.isInfinite(value)) {
      throw new IllegalArgumentException(value + " cannot be written as a JSON number");
    }
  }

  public static void checkFloatValue(JsonMapper mapper, float value) {
    mapper.checkDoubleValue(value);
  }
}
