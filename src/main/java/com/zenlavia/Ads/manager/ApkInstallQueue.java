/*
 * Queues app-group beans and hands them to the cloud agent's app search one at a time, starting
 * the next search only when no search is running and the wifi setting allows it. Enqueue attempts
 * and connectivity broadcasts both go through startNextDownload, which takes the head of the list
 * without removing it. A shared downloading flag blocks new starts until finishDownload clears it,
 * and resumeQueue then tries the head again.
 */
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

import org.synebex.ads.SharedPrefs;
import org.synebex.ads.AppSearchListener;
import org.synebex.ads.InstallCallback;

/* ApkInstallQueue for com.zenlavia.Ads.manager
*@根据网络状况，控制apk的下载
*/
public class ApkInstallQueue extends BroadcastReceiver{
	/**
	 * Insertion-ordered pending work; the list also serves as the lock for every read and write of
	 * its contents.
	 */
	private List<appGroupBean> pendingBeans=new ArrayList<appGroupBean>();
	private Context context;
	private InstallCallback callback;
	/**
	 * True from the moment a search is handed off until finishDownload resets it; while true,
	 * startNextDownload returns early.
	 */
	private boolean downloading =false;
	public ApkInstallQueue(Context context,InstallCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * A duplicate is rejected without triggering a start; the check and the add take the lock
	 * separately, so two threads enqueuing the same bean at once can both pass the check.
	 */
	public final void enqueue(appGroupBean bean){
//		if index is uniq 
		if(containsBean(bean))
		{
			Log.d("ApkInstallQueue", "已存在bean");
			return;
		}
		synchronized (pendingBeans) {
			pendingBeans.add(bean);
		}
		startNextDownload();
	}
	
	private void startNextDownload() {
		// The preference defaults to true: with true the wifi test is skipped, and with false a
		// radio state other than WIFI_STATE_ENABLED pauses the queue.
		boolean downloadWifi=SharedPrefs.getInstance(null).getBoolean("downloadwifi",true);
		//判断没在wifi状态无法下载
		if(!downloadWifi && ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getWifiState()!=WifiManager.WIFI_STATE_ENABLED){
			Log.d("ApkInstallQueue", "未开启wifi暂停下载队列");
			return;
		}
		if(downloading){
			Log.d("ApkInstallQueue", "有下载任务");
			return;
		}
		Log.d("ApkInstallQueue", "没有其他下载任务");
		synchronized (pendingBeans) {
			if(pendingBeans.size()>0){
				// The head is read but kept in the list, so the same bean is picked again on the
				// next start unless something else removes it.
				appGroupBean bean=pendingBeans.get(0);
				downloading=true;
				// The listener gets this queue, so the code that finishes the search can reach the
				// static helpers below.
				ZenlaviaCloudAgent.getInstance(null).getAppSearch().search(bean, new AppSearchListener(ApkInstallQueue.this,bean,context,callback));
			}
		}
	}

	/**
	 * Two beans count as equal when both their appid and groupid match by equals.
	 */
	private boolean containsBean(appGroupBean bean)
	{
		synchronized (pendingBeans) {
			for (int i = 0; i < pendingBeans.size(); i++) {
				appGroupBean existing=pendingBeans.get(i);
				if(existing.getAppid().equals(bean.getAppid()) && existing.getGroupid().equals(bean.getGroupid())){
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 *监听网络变化
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Uses the constructor's context rather than the broadcast's, so the queue must have been
		// built with a usable context.
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			ConnectivityManager connectivityManager =(ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
            // A device without a mobile or wifi network type has no NetworkInfo for it.
            Log.i("","网络状态改变:"+(wifiNetInfo != null && wifiNetInfo.isConnected())+" 3g:"+(activeNetInfo != null && activeNetInfo.isConnected()));
            // Only a connected wifi network restarts the queue; a mobile connection alone never
            // does.
            if(wifiNetInfo != null && wifiNetInfo.isConnected())
            {
            	startNextDownload();
            }
            // This part only logs the network info carried by the broadcast; it does not change
            // the queue.
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);  
            if (info != null) {  
            	Log.e("H3c", "info.getTypeName()"+info.getTypeName());
            	Log.e("H3c", "getSubtypeName()"+info.getSubtypeName());
            	Log.e("H3c", "getState()"+info.getState());  
            	Log.e("H3c", "getDetailedState()"+info.getDetailedState().name());  
            	Log.e("H3c", "getDetailedState()"+info.getExtraInfo());  
            	Log.e("H3c", "getType()"+info.getType());  
            	if (NetworkInfo.State.CONNECTED != info.getState() && info.getType() == ConnectivityManager.TYPE_WIFI) {  
            		// wifi断开或不可用  
            		NetworkInfo.State mState = NetworkInfo.State.DISCONNECTING;
            		info.getState();
            	}  
            }

		}
	}

	/**
	 * 重置下载状态
	 */
	public static void finishDownload(ApkInstallQueue queue, boolean finished) {
		// The finished argument is ignored, and nothing here starts the next bean.
		queue.downloading = false;
	}

	public static List getPendingBeans(ApkInstallQueue queue) {
		return queue.pendingBeans;
	}

	public static void resumeQueue(ApkInstallQueue queue) {
		queue.startNextDownload();
	}
}
