package com.zenlavia.Ads.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zenlavia.CloudService.ZenlaviaCloudAgent;
import com.zenlavia.CloudService.bean.appGroupBean;

import java.util.ArrayList;
import java.util.List;

import org.synebex.adscloud.AppSearchHandler;
import org.synebex.adscloud.InstallCallback;
import org.synebex.adscloud.SettingsStore;

/**
 * Queues app beans and starts one search/download at a time; also listens for connectivity
 * broadcasts to resume the queue.
 */
public class ApkInstallQueue extends BroadcastReceiver {

    private Context appContext;
    private InstallCallback callback;
    private List<appGroupBean> pendingBeans = new ArrayList<appGroupBean>();
    /**
     * True while one bean's search is in flight; only finishDownloading clears it, so until then
     * enqueue and connectivity events start nothing new.
     */
    private boolean downloading = false;

    public ApkInstallQueue(Context context, InstallCallback callback){
        this.appContext = context;
        this.callback = callback;
    }

    public final void enqueue(appGroupBean bean) {
        // Duplicates match on both appid and groupid; the check and the add are separate locks, so
        // two threads can still both add the same bean.
        if (isQueued(bean)) { // 已存在该下载项
            Log.d("ApkInstallQueue", "已存在bean");
            return;
        }
        synchronized (pendingBeans) {
            pendingBeans.add(bean);
        }

        startNextDownload();
    }

    private void startNextDownload(){
        // With downloadwifi true (the default when unset) the Wi-Fi check is skipped and the queue
        // runs on any network.
        boolean downloadwifi = SettingsStore.getPreferences(null).getBoolean("downloadwifi", true);
        if(!downloadwifi){
            WifiManager mWifimanager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            // 获取wifi连接状态
            boolean isWifiEnabled;
            switch (mWifimanager.getWifiState()) {
                // Only a fully enabled Wi-Fi radio counts; enabling, disabling and unknown states
                // all pause the queue until the next connectivity broadcast.
                case WifiManager.WIFI_STATE_ENABLED:
                    isWifiEnabled = true;
                    // 连接wifi
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    isWifiEnabled = false;
                    // wifi正在打开...
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    isWifiEnabled = false;
                    break;
                case WifiManager.WIFI_STATE_DISABLING:
                    isWifiEnabled = false;
                    // wifi正在关闭...
                    break;
                default:
                    isWifiEnabled = false;
                    break;
            }
            // This tests the radio state, not an actual Wi-Fi connection, so an enabled but
            // unconnected radio still lets downloads start.
            if(!isWifiEnabled){
                Log.d("ApkInstallQueue", "未开启wifi暂停下载队列");
                return;
            }
        }
        if (!downloading) {
            Log.d("ApkInstallQueue", "没有其他下载任务");
            // 有可下载项 && 当前不是下载中
            synchronized (pendingBeans) {
                if(pendingBeans.size() > 0){
                    // The head bean is not removed here; it stays first in the list, so isQueued
                    // keeps rejecting it and the same bean is picked again on the next start.
                    final appGroupBean bean = pendingBeans.get(0);
                    final Context mContext = this.appContext;
                    final InstallCallback callback = this.callback;
                    // Set before calling search so a reentrant or concurrent start sees the queue
                    // as busy.
                    downloading = true;
                    ZenlaviaCloudAgent.getInstance(null).getAppSearch().search(bean, new AppSearchHandler(this, bean, mContext, callback));
                }
            }
        }else{
            Log.d("ApkInstallQueue", "有下载任务");
        }
    }

    private boolean isQueued(appGroupBean bean) {
        synchronized (pendingBeans) {
            for(int i=0; i < pendingBeans.size(); i++){
                final appGroupBean downloadbean = pendingBeans.get(i);
                if(downloadbean.getAppid().equals(bean.getAppid()) && downloadbean.getGroupid().equals(bean.getGroupid())){
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                Log.e("NetWatch", "info.getTypeName()" + info.getTypeName());
                Log.e("NetWatch", "getSubtypeName()" + info.getSubtypeName());
                Log.e("NetWatch", "getState()" + info.getState());
                Log.e("NetWatch", "getDetailedState()" + info.getDetailedState().name());
                Log.e("NetWatch", "getDetailedState()" + info.getExtraInfo());
                Log.e("NetWatch", "getType()" + info.getType());

                // Any network type reaching CONNECTED retries the queue; startNextDownload itself
                // re-applies the Wi-Fi rule.
                if(NetworkInfo.State.CONNECTED == info.getState()){
                    startNextDownload();
                    return;
                }
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (NetworkInfo.State.DISCONNECTING == info.getState()) {

                    }
                }
            }
        }
    }

    // 下载结束后清除下载中标记
    public static void finishDownloading(ApkInstallQueue queue, boolean done) {
        queue.downloading = false;
    }

    /**
     * Returns the live list, not a copy; callers must lock on it before changing it.
     */
    public static List getPendingBeans(ApkInstallQueue queue) {
        return queue.pendingBeans;
    }

    public static void resumeQueue(ApkInstallQueue queue) {
        queue.startNextDownload();
    }
}
