package org.synebex.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

import com.zenlavia.libmerge.common.MergeServeice;
import com.zenlavia.libmerge.data.MergeInfo;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;

public class PatchMerger {

    public static boolean loaded = true;

	private Handler mHandler = null;

    static {
        try {
            System.loadLibrary("ZenlaViaPatchLibrary");
        } catch (Throwable e) {
            loaded = false;
            e.printStackTrace();
        }
    }


    public PatchMerger(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    Messenger serviceMessenger;

    Messenger replyMessenger = new Messenger(new MergeResultHandler(this));


    ServiceConnection serviceConnection = new MergeServiceConnection(this);


    MergeInfo mergeInfo;
    PatchCallback callback;
    IBinder.DeathRecipient deathRecipient = new MergeDeathRecipient(this);

    public void startMerge(MergeInfo mergeInfo, PatchCallback callback) {
        try {
            File oldApk = new File(mergeInfo.getOldFilePath());
            File patchFile = new File(mergeInfo.getPatchFilePath());
            if (!oldApk.exists() || !patchFile.exists()) {
                Log.d("zenlavia_error", "local packagesource is null or patch file is null");
                mHandler.post(new FailNullPathRunnable(this, callback));
                return;
            }
            boolean md5 = FileMd5Utils.verifyMd5(patchFile, mergeInfo.getPatchFileVerifyMd5());
            if (!md5) {
                mHandler.post(new FailMd5Runnable(this, callback));
                return;
            }
            this.callback = callback;
            this.mergeInfo = mergeInfo;
            bindMergeService();
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            String stackTraceString = w.toString();
            callback.onFail(stackTraceString);
        }
    }

    void onPatchResult(int result) {
        if (result == 0) {
            try {
                boolean md5 = FileMd5Utils.verifyMd5(new File(mergeInfo.getNewFilePath()), mergeInfo.getNewFileVerifyMd5());
                if (md5) {
                    mHandler.post(new SuccessRunnable(this));
                } else
                    mHandler.post(new PatchFailRunnable(this));
            } catch (IOException e) {
                e.printStackTrace();
                StringWriter w = new StringWriter();
                e.printStackTrace(new PrintWriter(w));
                String stackTraceString = w.toString();
                callback.onFail(stackTraceString);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                StringWriter w = new StringWriter();
                e.printStackTrace(new PrintWriter(w));
                String stackTraceString = w.toString();
                callback.onFail(stackTraceString);
            }
        } else
            mHandler.post(new PatchFailRunnable(this));
    }

    Context context;

    final void bindMergeService() {
        Log.e("startservice", "startservice");
        Intent intent = new Intent(context, MergeServeice.class);
        boolean rs = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!rs) {
            // fall back to patching in this process
            new PatchThread(this).start();
        }
    }
}
