package org.synebex.plugin;

import com.example.bundleservice1.ProxyApplication;

/**
 * UserInfo with a fixed user name; setNickname discards its argument.
 */
public class ProxyLoginUser implements UserInfo {
    final ProxyApplication application;

    public ProxyLoginUser(ProxyApplication application) {
        this.application = application;
    }

    @Override
    public String getUserName() {
        return "sssfsffff";
    }

    @Override
    public void setNickname(String nickname) {

    }
}
