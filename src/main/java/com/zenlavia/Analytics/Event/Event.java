/*
 * Records one tracked event with a name, type, id, start and last-activity times, plus lazily made
 * tags and string attributes. Each tag, attribute or recycle call stamps endtime with the current
 * time; recycle also sets isEnd.
 */
package com.zenlavia.Analytics.Event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.synebex.ads.Md5Util;
import org.synebex.adscloud.AppUtils;

//代表一次事件
public abstract class Event implements Serializable{
	//开始时间
	protected String starttime=null;
	
	//最后结束时间
	protected String endtime=null;
	
	protected String sessionid=null;
	
	protected String type=null;
	
	//事件名
	protected String name=null;
	
	//事件id.字符串(sessionid+name+当前时间的md5)
	protected String eventid=null;
	
	//标记列表
	protected List<Tag> tags=null;
	
	protected boolean isEnd=false;
	protected HashMap atteibute=null;
	
	public Event(String name)
	{
		// Both short constructors pass Event's own class name as type, so subclasses using them
		// report that name and get the current timestamp as starttime.
		this(Event.class.getName(), name, null,AppUtils.currentTimestamp());
	}
	public Event(String name,String  eventid)
	{
		this(Event.class.getName(), name, eventid,AppUtils.currentTimestamp());
	}
	public Event(String type,String name,String eventid,String starttime)
	{
		
		this.name=name;
		// A null id is replaced by Md5Util.md5 of the sessionid field, the name and the current
		// timestamp, appended in that order.
		if(eventid==null){
			StringBuffer sb=new StringBuffer();
			sb.append(sessionid).append(name);
			this.eventid=Md5Util.md5(sb.append(AppUtils.currentTimestamp()).toString());
		}else{
			this.eventid=eventid;
		}
		this.starttime=starttime;
		this.type=type;
	}
	
	
	public String getSessionid() {
		return sessionid;
	}
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	public boolean isEnd() {
		return isEnd;
	}
	public String getType()
	{
		return this.type;
	}
	public String getEventid() {
		return eventid;
	}
	public void addAtteibute(String key,String value)
	{
		if(atteibute==null)
			atteibute=new HashMap();
		this.atteibute.put(key, value);
		this.endtime=AppUtils.currentTimestamp();
	}
	public Tag addTag(String tagname)
	{
		Tag t=new Tag(tagname);
		addTag(t);
		return t;
	}
	public Event addTag(Tag tag)
	{
		if(this.tags==null)
			tags=new ArrayList<Tag>();
		this.tags.add(tag);
		this.endtime=AppUtils.currentTimestamp();
		return this;
	}
	
	/**
	 * Ends the event: EventManager's Recycle moves events with isEnd set out of its running list.
	 */
	public void recycle()
	{
		this.isEnd=true;
		this.endtime=AppUtils.currentTimestamp();
	}
}
