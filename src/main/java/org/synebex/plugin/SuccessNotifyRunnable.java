/*
 * Marks the task's bundle ACTIVE, tells the framework through updateBundleState, then calls the
 * callback's onSuccess if one is set.
 */
package org.synebex.plugin;

import org.osgi.framework.Bundle;

class SuccessNotifyRunnable implements Runnable
{
  final BundleStarter task;

  SuccessNotifyRunnable(BundleStarter task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    task.pluginBundle.setState(Bundle.ACTIVE);
    Framework.updateBundleState(task.framework,
        2,
        task.bundle);
    if (task.callback != null)
      task.callback.onSuccess(task.bundle);
  }
}
