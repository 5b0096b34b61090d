/*
 * Reports an already present bundle as install failure code 3, with its message "can not install
 * same version". Listeners that treat codes 1, 3 and 9 as installed carry on from there.
 */
package org.synebex.plugin;

import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;

class NotifyInstallExistsRunnable implements Runnable {
    final OnInstallSLPlugListener listener;

    final ShortLinkManager shortLinkManager;

    NotifyInstallExistsRunnable(ShortLinkManager shortLinkManager, OnInstallSLPlugListener listener) {
	this.shortLinkManager = shortLinkManager;
	this.listener = listener;
    }

    @Override
    public void run() {
	listener.onInstallFailuer(3, this.shortLinkManager.getInstallErrorMessage(3));

    }
}
