package org.synebex.plugin;

/**
 * Posted to report a failed patch through the owning client's callback.
 */
class PatchFailRunnable implements Runnable {

	final PatchMerger owner;

	PatchFailRunnable(PatchMerger client) {
		owner = client;

	}

	@Override
	public void run() {

		// The callback receives the fixed message "patch fail", whatever the cause.
		owner.callback.onFail("patch fail");
	}

}
