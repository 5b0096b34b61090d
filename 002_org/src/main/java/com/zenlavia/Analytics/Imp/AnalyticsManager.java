package com.zenlavia.Analytics.Imp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavia.Analytics.Event.Event;
import com.zenlavia.Analytics.common.AnalyticsConstants;

import org.mytoole.androidPlugin.util.GetFileMD5;
import org.osgi.framework.BundleContext;
import org.synebex.adscloud.CommonUtils;

public class AnalyticsManager {
	/**
	 * Static, so it is shared by every instance; it stays null until generateSeesion runs.
	 */
	private static String session_id=null;
	private BundleContext context=null;
	private EventManager eventmanager=null;
	public AnalyticsManager(BundleContext context){
		this.context=context;
		// The session must be decided before EventManager loads its cached events.
		isCreateNewSessionID(context.getAndroidContext());
		eventmanager=new EventManager(this,context.getAndroidContext());
	}
	private static AnalyticsManager _instance=null;
	/**
	 * The context is used only on the first call; later calls ignore it.
	 */
	public static synchronized AnalyticsManager getInstance(BundleContext context)
	{
		if(_instance==null)
			_instance=new AnalyticsManager(context);
		return _instance;
	}
	public void addEvent(Event event)
	{
		// Events whose id is already running are dropped, and the session id is only stamped on
		// new ones.
		if(eventmanager.getEvent(event.getEventid())==null)
		{
			event.setSessionid(getSession_id());
			eventmanager.addEvent(event);
		}
	}
	public Event getEvent(String eventid)
	{
		return eventmanager.getEvent(eventid);
	}
	public static String getSession_id() {
		return session_id;
	}
	private void isCreateNewSessionID(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(  
				"ZENLAVIA_Analytics_session_ID_savetime", Context.MODE_PRIVATE);  
		// With no stored save time the default is now, so the difference is 0 and no session is
		// generated on first run.
		long sessionOldSaveTime = preferences.getLong("session_save_time", System.currentTimeMillis());
		// A new session is made only when the last save is older than kContinueSessionMillis;
		// otherwise session_id stays null in this process.
		if((System.currentTimeMillis()-sessionOldSaveTime)>AnalyticsConstants.kContinueSessionMillis){
			generateSeesion(mContext);
		}
		
	}
	private String generateSeesion(Context mContext) {
		String appid = CommonUtils.getConfigValue(mContext,"zenlavia-appid");
		
		// Without the zenlavia-appid config value, no session is saved and session_id is left
		// unchanged.
		if(appid==null){
			return "";
		}
		String currentTime = CommonUtils.getCurrentTime();
		String temp = appid + currentTime;
		// The session id is the MD5 of appid followed by the current time string.
		String session_id = GetFileMD5.getMD5String(temp);
		SharedPreferences preferences = mContext.getSharedPreferences(  
				"ZENLAVIA_Analytics_sessionID", Context.MODE_PRIVATE);  
		Editor editor = preferences.edit();  
		editor.putString("session_id", session_id);  
		editor.commit();
		saveSessionTime(mContext);
		AnalyticsManager.session_id=session_id;
		return session_id;
	}
	private void saveSessionTime(Context mContext){
		SharedPreferences preferences = mContext.getSharedPreferences(  
				"ZENLAVIA_Analytics_session_ID_savetime", Context.MODE_PRIVATE);  
		Editor editor = preferences.edit();  
		editor.putLong("session_save_time", System.currentTimeMillis());  
		editor.commit();
	}
}
