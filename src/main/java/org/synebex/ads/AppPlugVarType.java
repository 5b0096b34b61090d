package org.synebex.ads;

import com.google.gson.reflect.TypeToken;
import com.zenlavia.CloudService.model.AppPlugVarModel;

final class AppPlugVarType extends TypeToken<AppPlugVarModel<String>> {

  AppPlugVarType(AppPlugVarLoader loader) {
  }
}
