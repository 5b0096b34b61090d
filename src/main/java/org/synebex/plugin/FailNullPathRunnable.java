package org.synebex.plugin;

class FailNullPathRunnable implements Runnable {
    final PatchMerger patcher;
    final PatchCallback callback;

    FailNullPathRunnable(PatchMerger patcher, PatchCallback callback) {
        this.patcher = patcher;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onFail("local packagesource is null or patch file is null");
    }
}
