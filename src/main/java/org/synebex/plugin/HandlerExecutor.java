package org.synebex.plugin;

import android.os.Handler;

import java.util.concurrent.Executor;

class HandlerExecutor implements Executor {
    final CallbackDispatcher dispatcher;
    final Handler handler;

    HandlerExecutor(CallbackDispatcher dispatcher, Handler handler) {
        this.dispatcher = dispatcher;
        this.handler = handler;
    }

    @Override
    public void execute(Runnable task) {
        // Tasks run later on the handler's looper thread, never inline on the caller.
        handler.post(task);
    }
}
