package org.synebex.plugin;

import android.os.IBinder;
import android.util.Log;

import com.zenlavia.apkpacker.utils.PatchUtils;

class MergeDeathRecipient implements IBinder.DeathRecipient {
    final PatchMerger patcher;
    int count;

    MergeDeathRecipient(PatchMerger patcher) {
        this.patcher = patcher;
        count = 5;
    }

    @Override
    public void binderDied() {
        if (patcher.serviceMessenger.getBinder() == null) {
            patcher.callback.onFail("merge servic broken");
            return;
        }
        patcher.serviceMessenger.getBinder().unlinkToDeath(patcher.deathRecipient, 0);
        patcher.serviceMessenger = null;
        if (count > 0) {
            patcher.bindMergeService();
            Log.e("count:", "count:" + count);
            --count;
        } else {
            int result = PatchUtils.patch(patcher.mergeInfo.getOldFilePath(), patcher.mergeInfo.getNewFilePath(), patcher.mergeInfo.getPatchFilePath());
            patcher.onPatchResult(result);
        }
    }
}
