package org.synebex.plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

class MergeServiceConnection implements ServiceConnection {
    final PatchMerger patcher;

    MergeServiceConnection(PatchMerger patcher) {
        this.patcher = patcher;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        // We are communicating with the service using a Messenger,
        // so here we get a client-side representation of that from
        // the raw IBinder object.
        patcher.serviceMessenger = new Messenger(service);
        try {
            patcher.serviceMessenger.getBinder().linkToDeath(patcher.deathRecipient, 0);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        Message msg = Message.obtain(null,
                1);
        Bundle bundle = new Bundle();
        bundle.putString("OldApkPath", patcher.mergeInfo.getOldFilePath());
        bundle.putString("NewApkPath", patcher.mergeInfo.getNewFilePath());
        bundle.putString("PatchApkPath", patcher.mergeInfo.getPatchFilePath());
        msg.setData(bundle);
        msg.replyTo = patcher.replyMessenger;
        try {
            patcher.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName className) {
    }
}
