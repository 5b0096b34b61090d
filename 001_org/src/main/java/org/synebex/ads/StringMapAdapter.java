package org.synebex.ads;

import java.util.Map;

final class StringMapAdapter extends TypeTokenHolder<Map<String, String>> {

  StringMapAdapter(AppPlugVarLoader refresh) {
  }
}
