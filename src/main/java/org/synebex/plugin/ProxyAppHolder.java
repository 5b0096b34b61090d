package org.synebex.plugin;

import com.example.bundleservice1.ProxyApplication;

/**
 * UserHolder that only keeps the application reference.
 */
public class ProxyAppHolder implements UserHolder {
    final ProxyApplication application;
    public  ProxyAppHolder (ProxyApplication application){
        this.application = application;
    }
}
