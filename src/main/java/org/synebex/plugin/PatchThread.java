package org.synebex.plugin;

import com.zenlavia.apkpacker.utils.PatchUtils;

class PatchThread extends Thread {
    final PatchMerger patcher;

    PatchThread(PatchMerger patcher) {
        this.patcher = patcher;
    }

    public void run() {
        int result = PatchUtils.patch(patcher.mergeInfo.getOldFilePath(), patcher.mergeInfo.getNewFilePath(), patcher.mergeInfo.getPatchFilePath());
        patcher.onPatchResult(result);
    }
}
