package org.synebex.plugin;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.ContextThemeWrapper;

/**
 * Holds the class and field names used to reach resource, inflater and theme state by reflection.
 */
class ResourceHookNames {
	public String contextThemeWrapperName;
	public String contextWrapperName;
	public String activityName;
	public String resourcesFieldName;
	public String inflaterFieldName;
	public String themeFieldName;
	final Host outer;
	ResourceHookNames(Host outer){
			this.outer=outer;
			contextThemeWrapperName = ContextThemeWrapper.class.getName();
			contextWrapperName = ContextWrapper.class.getName();
			activityName = Activity.class.getName();
			resourcesFieldName = "mResources";
			inflaterFieldName = "mInflater";
			themeFieldName = "mTheme";
	}
	
	/**
	 * Walks up the superclasses and returns the first one named AppCompatActivity. Returns null
	 * when the chain ends first.
	 */
	public Class findAppCompatBase(Class cls)
	{
		do
		{
			Class superCls = cls.getSuperclass();
			if(superCls == null)
			{
				return null;
			}
			if(superCls.getCanonicalName().equals("android.support.v7.app.AppCompatActivity"))
			{
				return superCls;
			}
			
			cls = superCls;
		
		}while(true);
		
		
	}
	
}
