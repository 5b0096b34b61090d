package org.synebex.plugin;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Orders queued tasks by the wrapped task when it is Comparable; otherwise treats them as equal.
 */
public class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {
    private final Object task;

    public PriorityFutureTask(Callable<V> callable) {
        super(callable);
        task = callable;
    }

    public PriorityFutureTask(Runnable runnable, V result) {
        super(runnable, result);
        task = runnable;
    }

    public int compareWith(PriorityFutureTask other) {
        // the wrapped task is either a Runnable or a Callable
        if (this == other) return 0;
        if (other == null) return -1;
        // Only tasks of the same class compare; mixed classes give 0, with no defined order.
        if (task.getClass().equals(other.task.getClass())) {
            if (task instanceof Comparable)
                return ((Comparable) task).compareTo(other.task);
        }
        return 0;
    }

    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException if the other object is not a PriorityFutureTask.
        return compareWith((PriorityFutureTask) other);
    }
}
