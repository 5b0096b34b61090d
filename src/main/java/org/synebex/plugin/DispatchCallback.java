/*
 * Adapts DispatchAgent results for an OnCallDPBySLListener. Replies pass straight through, and an
 * exception is turned into a "dispatch_exception" failure.
 */
package org.synebex.plugin;

import com.zenlavia.trust.common.listeners.OnCallDPBySLListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;

import org.zenlavia.Bundle.dispatch.WorkerCallback;

class DispatchCallback implements WorkerCallback {
    final OnCallDPBySLListener listener;
    final ShortLinkManager shortLinkManager;

    DispatchCallback(ShortLinkManager shortLinkManager, OnCallDPBySLListener listener) {
	this.shortLinkManager = shortLinkManager;
	this.listener = listener;
    }

    @Override
    public void reply(URI url, Object... payloads) throws Exception {

	listener.onDispatcherReply(url, payloads);
    }

    @Override
    public void timeout(URI url) throws Exception {

    }

    @Override
    public void Exception(URI url, Throwable t) {
	StringWriter stringWriter = new StringWriter();
	// The full stack trace is captured as text, so the listener receives it together with the
	// called URI in one message.
	t.printStackTrace(new PrintWriter(stringWriter));
	listener.onFail("dispatch_exception", "call url:" + url + "\nexception:" + stringWriter.toString());
    }

}
