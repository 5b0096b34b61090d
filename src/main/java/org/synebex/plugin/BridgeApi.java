package org.synebex.plugin;

import org.zenlavia.Bundle.bundlerpc.functions.Action1;
import org.zenlavia.Bundle.bundlerpc.functions.Action2;

/**
 * Calls the host exposes to plugs; results come back through Action callbacks.
 */
public interface BridgeApi {
    void shareContent(String title, Action2<UserInfo, String> onSuccess, Action1<Throwable> onFailure);
    void invokeWithCode(int code, Action2<UserInfo, Action2<UserInfo, String>> loginAndCallback);
    void saveUser(UserInfo user, UserHolder holder);
}
