/*
 * Bound service that hands each client a Messenger whose handler receives their messages. It also
 * offers a static mergeFile so outside code can run the native patch through the private instance
 * method. When a client unbinds while the service runs in the package's ":merge" process, that
 * whole process exits.
 */
package com.zenlavia.libmerge.common;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.zenlavia.apkpacker.utils.PatchUtils;

import java.util.List;

import org.synebex.plugin.MergeServiceHandler;

public class MergeServeice extends Service {

    private Messenger messenger = new Messenger(new MergeServiceHandler(this, null));


    static {
        // A failure to load is only logged, so the class still initializes and the service can
        // start.
        try {
            System.loadLibrary("ZenlaViaPatchLibrary");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private int mergeFile(String source_path, String new_path, String out_path){
        Log.e("mergefile","mergefile");
        // -10 is what the caller gets when the native call throws, since the catch below leaves it
        // unchanged.
        int result = -10;
        try {
            result = PatchUtils.patch(source_path,new_path,out_path);
        }catch (Throwable t){
            t.printStackTrace();
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Exiting only in the ":merge" process keeps an unbind from ending the process when the
        // service runs elsewhere.
        if(getCurrentProcessName(MergeServeice.this).equals(getPackageName() + ":" + "merge")){
            System.exit(0);
        }
        return super.onUnbind(intent);
    }

    /**
     * 获取当前进程名字
     */
    String getCurrentProcessName(Context context) {
        //获取进程管理者
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //返回当前系统运行的进程列表
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        //获取当前进程id
        int pid = android.os.Process.myPid();
        // Stays null when no running process in the list has this pid.
        String currentProcessName = null;
        for (ActivityManager.RunningAppProcessInfo info : runningProcesses) {
            if (info.pid == pid) {
                currentProcessName = info.processName;
                break;
            }
        }
        return currentProcessName;
    }

    public static int mergeFile(MergeServeice mergeServeice, String source_path, String new_path, String out_path){
        return mergeServeice.mergeFile(source_path,new_path,out_path);
    }



}
