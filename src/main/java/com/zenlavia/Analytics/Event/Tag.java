/*
 * A timestamped, named marker inside an event's flow, carrying optional string attributes in a map
 * created on first use.
 */
package com.zenlavia.Analytics.Event;

import java.io.Serializable;
import java.util.HashMap;

import org.synebex.adscloud.AppUtils;

//代表一个事件流程中的一个标记
public class Tag implements Serializable{
	//时间
	protected String time=null;

	//标记名
	protected String tagname=null;
	
	protected HashMap atteibute=null;
	
	public Tag()
	{
		// With no name given, the tag is named after the Tag class.
		this(Tag.class.getName());
	}
	public Tag(String tagname)
	{
		this(tagname, AppUtils.currentTimestamp());
	}
	public Tag(String tagname,String time)
	{
		this.tagname=tagname;
		this.time=time;
	}
	public Tag addAtteibute(String key,String value)
	{
		if(atteibute==null)
			atteibute=new HashMap();
		this.atteibute.put(key, value);
		return this;
	}
}
