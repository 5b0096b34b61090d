/*
 * Keeps running and recycled event lists, restored from PreferenceStore at construction and
 * written back by SaveLocal; lookups, adds and recycling lock on the running list.
 */
package com.zenlavia.Analytics.Imp;

import android.content.Context;

import com.zenlavia.Analytics.Event.Event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.synebex.plugin.PreferenceStore;

public class EventManager {
	private static String RunEventsKey="RunEventsKey";
	private static String RecycleEventsKey="RecycleEventsKey";
	private List<Event> RunEvents=null;
	private List<Event> RecycleEvents=null;
	private PreferenceStore acache=null;
	private AnalyticsManager analytics=null;
	@SuppressWarnings("unchecked")
	public EventManager(AnalyticsManager analytics,Context context)
	{
		this.analytics=analytics;
		acache=PreferenceStore.get(context);
		Object o=null;
		try{
			o=acache.getAsObject(RunEventsKey);
			if(o!=null)
				RunEvents=(List<Event>)o;
				
		}catch(Exception e){
			e.printStackTrace();
			// A failed read blanks the stored key; if nothing was read, an empty list is used.
			acache.put(RunEventsKey, "");
		}
		if(o==null)
			RunEvents=new ArrayList<Event>();
		
		o=null;
		try{
			o=acache.getAsObject(RecycleEventsKey);
			if(o!=null)
				RecycleEvents=(List<Event>)o;
		}catch(Exception e){
			e.printStackTrace();
			acache.put(RecycleEventsKey, "");
		}
		if(o==null)
			RecycleEvents=new ArrayList<Event>();
		
	}
	public void addEvent(Event event)
	{
		Event e=getEvent(event.getEventid());
		// An id that is already running is ignored, so duplicates keep one copy.
		if(e==null)
		{
			synchronized (this.RunEvents) {
				this.RunEvents.add(event);
			}
		}
	}
	public Event getEvent(String eventid)
	{
		synchronized (this.RunEvents) {
			for(int i=0;i<this.RunEvents.size();i++)
			{
				Event e=this.RunEvents.get(i);
				if(e.getEventid().equals(eventid))
				{
					return e;
				}
			}
			return null;
		}
	}
	private void Recycle()
	{
		synchronized (this.RunEvents) {
			for(int i=0;i<this.RunEvents.size();i++)
			{
				Event e=this.RunEvents.get(i);
				// Ended events, or ones from another session id, move to RecycleEvents;
				// Objects.equals treats two null ids as equal.
				if(e.isEnd()||!Objects.equals(e.getSessionid(), AnalyticsManager.getSession_id())){
					RecycleEvents.add(e);
					RunEvents.remove(e);
					// Stepping back rechecks the shifted slot: with [A ended, B], A moves, i goes
					// to -1 then 0, and B is checked.
					i--;
				}
			}
		}
	}
	public void SaveLocal()
	{
		acache.putObject(RunEventsKey, (Serializable) RunEvents);
		acache.putObject(RecycleEventsKey, (Serializable) RecycleEvents);
	}
	
	
}
