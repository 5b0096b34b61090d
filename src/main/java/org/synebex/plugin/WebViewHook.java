/*
 * On API 19 and later, replaces WebViewFactory's cached provider with a proxy whose calls pass
 * through a WebViewHook, and routes createWebView calls to a HookHost.
 */
package org.synebex.plugin;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * Proxies the WebViewFactory provider on Android 4.4 and later.
 */
public class WebViewHook extends BaseManagerHook {
    
    public void install() {
        if (Build.VERSION.SDK_INT >= 19) {
            Object sProviderInstance = ReflectUtil.invokeStatic("android.webkit.WebViewFactory", "getProvider", (Class[]) null, (Object[]) null);
            if (sProviderInstance != null) {
                // The proxy gets a fresh WebViewHook, but handlers is static, so the entry that
                // registerHooks adds below reaches that instance too.
                ReflectUtil.setField("android.webkit.WebViewFactory", "sProviderInstance", null, ProxyFactory.create(sProviderInstance, new WebViewHook()));
            }
            // Runs even when no provider was obtained.
            registerHooks();
        }
    }
    
    protected void registerHooks() {
        handlers.put("createWebView", new HookHost(this));
    }
    
    // Creates a throwaway WebView and loads an empty URL in it.
    public static void warmUp(Context baseContext){
    	    WebView warmUpView = new WebView(baseContext);
    	    warmUpView.loadUrl("");
    }
    
}
