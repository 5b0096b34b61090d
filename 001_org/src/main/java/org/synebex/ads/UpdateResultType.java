package org.synebex.ads;

import com.zenlavia.CloudService.model.AppQueryModel;
import com.zenlavia.CloudService.model.appModel;

/**
 * checkupdate 返回数据类型
 */
final class UpdateResultType extends TypeTokenHolder<AppQueryModel<appModel>> {
    UpdateResultType(UpdateResultCallBack callBack) {}
}
