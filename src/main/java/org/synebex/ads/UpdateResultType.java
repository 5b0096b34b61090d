/*
 * A Gson TypeToken for AppQueryModel<appModel>, so the update-check reply is parsed with its type
 * argument kept.
 */
package org.synebex.ads;

import com.google.gson.reflect.TypeToken;
import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.model.appModel;

/**
 * checkupdate 返回数据类型
 */
final class UpdateResultType extends TypeToken<AppQueryModel<appModel>> {
    UpdateResultType(UpdateResultCallBack callBack) {}
}
