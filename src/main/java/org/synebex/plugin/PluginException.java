package org.synebex.plugin;

public class PluginException extends Exception {

    public PluginException(String msg) {
        super(msg);
    }
}
