package org.synebex.plugin;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Builds pausable executors whose queue orders tasks by priority.
 */
public class ThreadPoolFactory {
    private static final int CPU_COUNT =
            Runtime.getRuntime().availableProcessors();
    /**
     * Sizing rule: with 4 CPUs, core is 5 and max is 9.
     */
    static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;

    public static TaskExecutor newFixedThreadPool(int maxThreadCount) {
        // Core equals max and keep-alive is 0, so the pool stays fixed. The priority queue is
        // unbounded, so tasks queue instead of being rejected.
        return new FinalizingExecutorService(new PausableThreadPoolExecutor(
                maxThreadCount,
                maxThreadCount,
                0L,
                TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>()));
    }
}
