package org.synebex.ads;

import com.zenlavia.CloudService.model.AppPlugVarModel;

final class AppPlugVarAdapter extends TypeTokenHolder<AppPlugVarModel<String>> {

  AppPlugVarAdapter(AppPlugVarLoader refresh) {
  }
}
