package org.synebex.plugin;

import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;

import java.io.StringWriter;

/**
 * Runnable that delivers a stack trace failure to a short link install listener.
 */
class StackTraceFailureTask implements Runnable {
    final ShortLinkManager owner;
    final OnInstallSLPlugListener listener;
    final StringWriter writer;

    StackTraceFailureTask(ShortLinkManager owner, OnInstallSLPlugListener listener, StringWriter writer) {
        this.owner = owner;
        this.listener = listener;
        this.writer = writer;
    }

    @Override
    public void run() {
        // Reports failure code 10 with the captured stack trace text as the message.
        listener.onInstallFailuer(10, writer.toString());
    }
}
