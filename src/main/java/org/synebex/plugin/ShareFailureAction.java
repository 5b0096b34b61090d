package org.synebex.plugin;

import com.example.bundleservice1.ProxyApplication;

import org.zenlavia.Bundle.bundlerpc.functions.Action1;

/**
 * Logs a share failure; the argument must be a Throwable, or the cast throws.
 */
public class ShareFailureAction implements Action1 {
    final ProxyApplication application;
    public ShareFailureAction(ProxyApplication application) {
        this.application = application;
    }
    public void onShareFailure(Throwable error){
        System.err.println("分享失败 : "+error.getMessage());
    }

    @Override
    public void call(Object a) {
        onShareFailure((Throwable)a);
    }
}
