package org.synebex.plugin;

/**
 * When run, passes a start failure and its cause to the task's listener.
 */
class FailureNotifyRunnable implements Runnable
{
  final BundleStartTask task;
  final Throwable error;

  FailureNotifyRunnable(BundleStartTask task, Throwable error)
  {
    this.task = task;
    this.error = error;
  }

  @Override
  public void run()
  {
    task.listener.onFail(task.bundle, error);
  }
}
