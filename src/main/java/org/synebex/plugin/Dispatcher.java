package org.synebex.plugin;

import java.net.URI;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.osgi.framework.Bundle;
import org.zenlavia.Bundle.bundlerpc.functions.Action2;
import org.zenlavia.Bundle.dispatch.ProcessorItem;
import org.zenlavia.Bundle.dispatch.WorkerCallback;

/**
 * Hands each queued call to its processor, an instance of the processor class from the started
 * bundle, and keeps the call pending until the processor answers. A call whose processor doesn't
 * answer within maxAttempts rounds times out; the first answer of any kind ends the call.
 */
class Dispatcher {
	final Map<String, PendingCall> pending = new ConcurrentHashMap<String, PendingCall>();
	final ConcurrentLinkedQueue<RequestInfo> requests = new ConcurrentLinkedQueue<RequestInfo>();
	private final Map<String, HashMap<String, Object>> params = new ConcurrentHashMap<String, HashMap<String, Object>>();
	private final AtomicLong ids = new AtomicLong();
	private final DispatchHost host;

	Dispatcher(DispatchHost host) {
		this.host = host;
	}

	void enqueue(URI uri, HashMap<String, Object> callParams, WorkerCallback callback) {
		RequestInfo info = new RequestInfo(this);
		info.uri = uri;
		info.timestamp = System.currentTimeMillis();
		info.name = uri + "#" + ids.incrementAndGet();
		PendingCall call = new PendingCall(this);
		call.uri = uri;
		call.callback = callback;
		pending.put(info.name, call);
		params.put(info.name, callParams == null ? new HashMap<String, Object>() : callParams);
		requests.add(info);
	}

	void dispatch() {
		for (RequestInfo info; (info = requests.poll()) != null;) {
			start(info);
		}
		for (Map.Entry<String, PendingCall> entry : pending.entrySet()) {
			PendingCall call = entry.getValue();
			if (++call.attempts > call.maxAttempts && pending.remove(entry.getKey()) != null) {
				try {
					call.callback.timeout(call.uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (!pending.isEmpty()) {
			host.schedule();
		}
	}

	private void start(RequestInfo info) {
		final String name = info.name;
		try {
			Object[] found = host.findProcessor(info.uri);
			if (found == null) {
				throw new Exception("not found " + info.uri);
			}
			BundleImpl bundle = (BundleImpl) found[0];
			if (bundle.getState() != Bundle.ACTIVE) {
				bundle.start();
			}
			Class<?> type = bundle.getPluginBundle().getCurrentModule().getClassLoader()
					.loadClass(((ProcessorItem) found[1]).className);
			Action2<HashMap<String, Object>, WorkerCallback> processor = (Action2<HashMap<String, Object>, WorkerCallback>) type.newInstance();
			processor.call(params.remove(name), new WorkerCallback() {
				public void reply(URI uri, Object... payloads) {
					PendingCall call = pending.remove(name);
					if (call != null) {
						host.mainHandler.post(new CallbackTask(Dispatcher.this,
								new AbstractMap.SimpleEntry<String, PendingCall>(name, call), payloads));
					}
				}

				public void timeout(URI uri) throws Exception {
					PendingCall call = pending.remove(name);
					if (call != null) {
						call.callback.timeout(call.uri);
					}
				}

				public void Exception(URI uri, Throwable throwable) {
					fail(name, throwable);
				}
			});
		} catch (Throwable t) {
			fail(name, t);
		}
	}

	private void fail(String name, Throwable throwable) {
		params.remove(name);
		PendingCall call = pending.remove(name);
		if (call != null) {
			call.callback.Exception(call.uri, throwable);
		}
	}
}
