/*
 * Passes the task's bundle and error to the task callback's onFail, if a callback is set.
 */
package org.synebex.plugin;

class FailureNotifyRunnable implements Runnable
{
  final BundleStarter task;
  final Throwable error;

  FailureNotifyRunnable(BundleStarter task, Throwable error)
  {
    this.task = task;
    this.error = error;
  }

  @Override
  public void run()
  {
    if (task.callback != null)
      task.callback.onFail(task.bundle, error);
  }
}
