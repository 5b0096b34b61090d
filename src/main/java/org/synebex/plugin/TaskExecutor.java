package org.synebex.plugin;

import java.util.concurrent.ExecutorService;

/**
 * Common interface for custom task executors.
 */
public interface TaskExecutor extends ExecutorService {

}
