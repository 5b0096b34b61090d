/*
 * Carries the arguments of one asynchronous RPC call so PluginRpcService.asynCall can post it to
 * its Handler. When run on that handler's thread, it passes them unchanged to startCall.
 */
package org.synebex.plugin;

import java.net.URI;

import org.zenlavia.Bundle.bundlerpc.RPCCallback;

class AsyncCallTask implements Runnable {
    final URI processorUri;
    final Class callbackInterface;
    final RPCCallback callback;
    final PluginRpcService bridge;

    AsyncCallTask(PluginRpcService bridge, URI processorUri,
                  Class callbackInterface, RPCCallback callback) {
        this.bridge = bridge;
        this.processorUri = processorUri;
        this.callbackInterface = callbackInterface;
        this.callback = callback;
    }

    @Override
    public void run() {
        bridge.startCall(processorUri, callbackInterface, callback);
    }
}
