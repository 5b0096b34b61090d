package org.synebex.plugin;

import com.example.apkplug.LoginActivity;

/**
 * UserInfo with a fixed user name; setNickname discards its argument.
 */
public class DefaultLoginUser implements UserInfo {
    final LoginActivity activity;

    public DefaultLoginUser(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getUserName() {
        return "demo_user";
    }

    @Override
    public void setNickname(String nickname) {

    }
}
