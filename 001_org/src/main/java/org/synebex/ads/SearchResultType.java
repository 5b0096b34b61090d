package org.synebex.ads;

import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.model.appModel;

/**
 * queryByapp 返回数据类型
 */
final class SearchResultType extends TypeTokenHolder<AppQueryModel<appModel>> {
    SearchResultType(SearchResultCallBack callBack) {}
}
