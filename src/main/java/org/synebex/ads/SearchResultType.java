/*
 * A Gson TypeToken for AppQueryModel<appModel>, so the app-id search reply is parsed with its type
 * argument kept.
 */
package org.synebex.ads;

import com.google.gson.reflect.TypeToken;
import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.model.appModel;

/**
 * queryByapp 返回数据类型
 */
final class SearchResultType extends TypeToken<AppQueryModel<appModel>> {
    SearchResultType(SearchResultCallBack callBack) {}
}
