package org.synebex.plugin;

import com.zenlavia.trust.common.listeners.OnInstallListener;

import java.io.StringWriter;

/**
 * Reports failure code 10 with the captured stack trace as the message.
 */
class InstallErrorTask implements Runnable {
    final PlugInstaller helper;
    final OnInstallListener listener;
    final StringWriter writer;

    InstallErrorTask(PlugInstaller helper, OnInstallListener listener, StringWriter writer) {
        this.helper = helper;
        this.listener = listener;
        this.writer = writer;
    }

    @Override
    public void run() {
        listener.onInstallFailuer(10, null, writer.toString());
    }
}
