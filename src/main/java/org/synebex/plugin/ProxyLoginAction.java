package org.synebex.plugin;

import com.example.bundleservice1.ProxyApplication;

import org.zenlavia.Bundle.bundlerpc.functions.Action2;

/**
 * Login that answers at once through the callback with status "ok" instead of showing a screen.
 */
public class ProxyLoginAction implements Action2 {
    final ProxyApplication application;
    public ProxyLoginAction (ProxyApplication application){
        this.application = application;
    }

    public void login(UserInfo userInfo, Action2<UserInfo, String> callback1){
        System.err.println("userBean : "+userInfo.getUserName());
        userInfo.setNickname("张三");

        callback1.call(userInfo,"ok");
    }

    @Override
    public void call(Object a, Object b) {
        // Arguments must be a UserInfo and an Action2, or the cast throws.
        login((UserInfo)a,(Action2) b);
    }
}
