package org.synebex.plugin;

/**
 * User data passed across the bundle bridge.
 */
public interface UserInfo {
    String getUserName();
    void setNickname(String nickname);
}
