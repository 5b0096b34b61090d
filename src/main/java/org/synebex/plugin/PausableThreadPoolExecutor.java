package org.synebex.plugin;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Thread pool where workers wait before each task while paused is set; it wraps tasks so a
 * priority queue can order them.
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor implements TaskExecutor {
    private boolean paused;
    private ReentrantLock pauseLock = new ReentrantLock();
    private Condition unpaused = pauseLock.newCondition();

    public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                      long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Tasks from submit are wrapped as PriorityFutureTask so the priority queue can compare
        // them.
        return new PriorityFutureTask<T>(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFutureTask<T>(callable);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // The pause flag is checked under the lock, and workers wait on the condition until it is
        // cleared.
        pauseLock.lock();
        try {
            while (paused) unpaused.await();
        } catch (InterruptedException ie) {
            // Restores the interrupt flag so the pool can still see a shutdown request.
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }
}
