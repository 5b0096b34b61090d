/*
 * Turns a BundleControl install result code into calls on the download caller's callback. Codes 7
 * and 5 report install success along with the bundle. Every other code reports failure, with that
 * code and a message text chosen for it.
 */
package org.synebex.ads;

import com.zenlavia.CloudService.download.AppDownloadCallBack;

import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.Bundle;

/**
 * 安装bundle回调处理
 */
final class InstallCallbackAdapter implements installCallback {

    private final AppDownloadCallBack callback;
    private AppDownloadManager manager;

    InstallCallbackAdapter(AppDownloadManager manager, AppDownloadCallBack callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void callback(int code, Bundle bundle) {
        // Code 7 and code 5 both go to onInstallSuccess. The caller tells them apart by the code
        // it receives.
        if (code == 7) {//安装成功
            callback.onInstallSuccess(code, bundle);
        } else if (code == 5) {//更新成功
            callback.onInstallSuccess(code, bundle);
        } else {
            // The install code itself becomes the failure code, so code 6 arrives as onFailure(6,
            // ...). Any code outside 0 to 7 gets a generic status message.
            String msg = "";
            if (code == 0) {
                msg = "缺少SymbolicName";
            } else if (code == 1) {
                msg = "已是最新版本";
            } else if (code == 2) {
                msg = "版本号不正确";
            } else if (code == 3) {
                msg = " 版本相等";
            } else if (code == 4) {
                msg = "无法获取正确的证书";
            } else if (code == 5) {
                msg = "更新成功";
            } else if (code == 6) {
                msg = "证书不一致";
            } else if (code == 7) {
                msg = "安装成功";
            } else {
                msg = "状态信息不正确";
            }

            callback.onFailure(code, msg);
        }
    }
}
