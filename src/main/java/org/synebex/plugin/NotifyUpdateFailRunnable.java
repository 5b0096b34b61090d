/*
 * Delivers an update install failure on the handler thread. The code is mapped (for example, 6
 * becomes 10), while the message comes from the raw code.
 */
package org.synebex.plugin;

class NotifyUpdateFailRunnable implements Runnable {

    final UpdateInstallCallback owner;
    final int resultCode;

    NotifyUpdateFailRunnable(UpdateInstallCallback owner, int resultCode) {
	this.owner = owner;
	this.resultCode = resultCode;

    }

    @Override
    public void run() {

	owner.owner.listener.onUpdataFailuer(owner.owner.shortLinkManager.mapInstallErrorCode(resultCode), owner.owner.shortLinkManager.getInstallErrorMessage(resultCode));

    }

}
