package org.synebex.plugin;

/**
 * Shuts down the wrapped pool when this wrapper is garbage collected, so an abandoned pool stops
 * accepting work.
 */
class FinalizingExecutorService extends DelegatingExecutorService {
    FinalizingExecutorService(TaskExecutor delegate) {
        super(delegate);
    }

    @Override
    protected void finalize() {
        super.shutdown();
    }
}
