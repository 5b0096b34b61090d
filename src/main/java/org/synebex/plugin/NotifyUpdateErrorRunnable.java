/*
 * Reports an update that threw before installing as failure code 10, the code also used for
 * unknown errors, with the captured stack trace text as the message.
 */
package org.synebex.plugin;

import java.io.StringWriter;

class NotifyUpdateErrorRunnable implements Runnable {
    final UpdateDownloadListener owner;

    final StringWriter writer;

    NotifyUpdateErrorRunnable(UpdateDownloadListener owner, StringWriter writer) {
	this.owner = owner;
	this.writer = writer;

    }

    @Override
    public void run() {

	owner.listener.onUpdataFailuer(10, writer.toString());
    }
}
