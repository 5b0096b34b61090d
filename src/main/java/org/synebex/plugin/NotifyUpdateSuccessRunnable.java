/*
 * Hands the updated Bundle to the update listener's onUpdataSuccess when the handler thread runs
 * it.
 */
package org.synebex.plugin;

import org.osgi.framework.Bundle;

class NotifyUpdateSuccessRunnable implements Runnable {

    final UpdateInstallCallback owner;
    final Bundle bundle;

    NotifyUpdateSuccessRunnable(UpdateInstallCallback owner, Bundle bundle) {
	this.owner = owner;
	this.bundle = bundle;
    }

    @Override
    public void run() {

	owner.owner.listener.onUpdataSuccess(bundle);
    }
}
