package org.synebex.plugin;

class SuccessRunnable implements Runnable {
    final PatchMerger patcher;

    SuccessRunnable(PatchMerger patcher) {
        this.patcher = patcher;
    }

    @Override
    public void run() {
        patcher.callback.onSuccess(patcher.mergeInfo.getNewFilePath());
    }
}
