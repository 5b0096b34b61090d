package org.synebex.plugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 *       线程池管理类，最多4个线程
 * </pre>
 */
public class ThreadPool {

	/**
	 * Read only when the first task is submitted; changing it later has no effect.
	 */
	public static int threadCount = 4;
	private static ExecutorService executor = null;
	
	public static void execute(Runnable r)
	{
		// The executor is created lazily, and this check is not synchronized.
		if(executor==null)
		{
			executor = Executors.newFixedThreadPool(threadCount);
		}
		executor.execute(r);
	}
	
}
