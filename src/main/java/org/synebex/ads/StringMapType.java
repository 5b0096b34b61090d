package org.synebex.ads;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class StringMapType extends TypeToken<Map<String, String>> {

  StringMapType(AppPlugVarLoader loader) {
  }
}
