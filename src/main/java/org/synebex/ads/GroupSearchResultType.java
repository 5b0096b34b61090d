/*
 * A Gson TypeToken for AppQueryModel<appModel>, so the group search reply is parsed with its type
 * argument kept.
 */
package org.synebex.ads;

import com.google.gson.reflect.TypeToken;
import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.model.appModel;

/**
 * queryByappGroup 返回数据类型
 */
final class GroupSearchResultType extends TypeToken<AppQueryModel<appModel>> {
    GroupSearchResultType(GroupSearchResultCallBack callBack) {}
}
