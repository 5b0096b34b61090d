package org.synebex.plugin;

class FailMd5Runnable implements Runnable {
    final PatchMerger patcher;
    final PatchCallback callback;

    FailMd5Runnable(PatchMerger patcher, PatchCallback callback) {
        this.patcher = patcher;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onFail("can ont vpatch file md5");
    }
}
