/*
 * Points an Intent at the host's launch activity for a plugin class and tags its action so the
 * class and its bundle can be recovered from it. prepareActivityIntent first announces the class
 * to a StartActivity service when one is published, then sets the component, and finally rewrites
 * the action in setReceiverAction.
 */
package org.synebex.plugin;

import android.content.ComponentName;
import android.content.Intent;

import org.zenlavia.Bundle.StartActivity;
import org.osgi.framework.ServiceReference;

public class ActivityIntentHelper {
    private PluginBundle info=null;
	private Framework	oscar = null;
	public ActivityIntentHelper(Framework oscar, PluginBundle info)
	{
		this.info=info;
		this.oscar=oscar;
		
	}
	public void prepareActivityIntent(Intent it,Class cls)
	{
		// The service is optional. With no reference registered, the class is not announced, but
		// the intent is still prepared below.
		ServiceReference sr=info.getBundleContext().getServiceReference(StartActivity.class.getName());
		if(null!=sr)
		{
			StartActivity startActivity=(StartActivity)info.getBundleContext().getService(sr);
			if(startActivity!=null)
			{
				startActivity.AddActivity(info.getBundleContext(), cls);
			}
			// The reference is released whenever one was obtained, even if getService gave null,
			// so each lookup is paired with a release.
			info.getBundleContext().ungetService(sr);
		}
		
		it.setComponent(new ComponentName(oscar.getHostPackage(), oscar.getLaunchActivity().getName()));
		setReceiverAction(it,cls);
	}
	
	private void setReceiverAction(Intent intent,Class cls)
	{
		ClassLoader cl=cls.getClassLoader();
		BundleImpl bi=null;
		if(cl instanceof BundleClassLoader)
		{
			
			BundleClassLoader bcl=(BundleClassLoader)cl;
			bi=(BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong(bcl.getClassInfo().getModule().getId()));
		}else if(cl instanceof BundleClassInfo)
		{
			BundleClassInfo bci=(BundleClassInfo)cl;
			bi=(BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong(bci.getModule().getId()));
		}
		if(bi!=null)
		{
			// Example: bundle identifier 7, class a.B and no prior action give
			// "7_RECEIVER_AND_ACTIVITY_a.B_RECEIVER_AND_ACTIVITY_". A prior action is appended
			// after the last separator. If no bundle was resolved, the action is left unchanged.
			intent.setAction(bi.getIdentifier()+"_RECEIVER_AND_ACTIVITY_"+cls.getName()+"_RECEIVER_AND_ACTIVITY_"+(intent.getAction()==null?"":intent.getAction()));
		}
	}
}
