package com.zenlavia.Analytics.Imp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavia.Analytics.Event.Event;
import com.zenlavia.Analytics.common.AnalyticsConstants;

import org.synebex.ads.Md5Util;
import org.osgi.framework.BundleContext;
import org.synebex.adscloud.AppUtils;

public class AnalyticsManager {
	/**
	 * Static, so it is shared by every instance; it stays null until a session is made or continued.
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
			// Kept at once, so the next run finds the event again.
			eventmanager.SaveLocal();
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
		// With no stored save time the default is 0, so the first run makes a session.
		long sessionOldSaveTime = preferences.getLong("session_save_time", 0);
		// A new session is made only when the last save is older than kContinueSessionMillis;
		// otherwise the stored session continues, and its window starts again now.
		if((System.currentTimeMillis()-sessionOldSaveTime)>AnalyticsConstants.kContinueSessionMillis){
			generateSeesion(mContext);
		} else {
			session_id = mContext.getSharedPreferences("ZENLAVIA_Analytics_sessionID", Context.MODE_PRIVATE)
					.getString("session_id", null);
			saveSessionTime(mContext);
		}
		
	}
	private String generateSeesion(Context mContext) {
		String appid = AppUtils.readMetaData(mContext,"zenlavia-appid");
		
		// Without the zenlavia-appid config value, no session is saved and session_id is left
		// unchanged.
		if(appid==null){
			return "";
		}
		String currentTime = AppUtils.currentTimestamp();
		String temp = appid + currentTime;
		// The session id is the MD5 of appid followed by the current time string.
		String session_id = Md5Util.md5(temp);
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
