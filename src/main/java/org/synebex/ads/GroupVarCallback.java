/*
 * Callback for a variable query that only logs: on success a fixed line plus the map's AppSecret
 * entry, on failure the message; the HTTP code is ignored.
 */
package org.synebex.ads;

import android.util.Log;

import com.zenlavia.CloudService.AppPlugVar.AppPlugVarCallBack;
import com.example.bundleservice1.MainActivity;

import java.util.Map;

public final class GroupVarCallback implements AppPlugVarCallBack {
  public GroupVarCallback(MainActivity mainService) {

  }

  @Override
  public void onSuccess(Map info) {
    Log.d("AppPlug", "成功");
    Log.d("AppPlug", "info " + info.get("AppSecret"));
  }

  @Override
  public void onFailure(int httpCode, String msg) {
    Log.d("AppPlug", "查询失败:" + msg);
  }
}
