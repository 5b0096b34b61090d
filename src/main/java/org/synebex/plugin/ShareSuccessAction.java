package org.synebex.plugin;

import com.example.bundleservice1.ProxyApplication;

import org.zenlavia.Bundle.bundlerpc.functions.Action2;

/**
 * Logs a share success; call expects a UserInfo and a String.
 */
public class ShareSuccessAction implements Action2 {
    final ProxyApplication application;

    public ShareSuccessAction(ProxyApplication application) {
        this.application = application;
    }

    public void onShareSuccess(UserInfo userInfo, String status){
        System.err.println("分享成功 : "+userInfo +" "+status);
    }

    @Override
    public void call(Object a, Object b) {
        onShareSuccess((UserInfo)a,(String)b);
    }
}
