package org.synebex.plugin;

import android.content.ContentProvider;
import android.content.pm.ProviderInfo;

import org.osgi.framework.Bundle;

/**
 * One provider declaration of a bundle; its ContentProvider is created on first use and then kept.
 */
class ProviderEntry
{
	final ProviderProxy owner;	
	long bundleId = -1;
	private ContentProvider provider = null;
	ProviderInfo info = null;	
	ProviderEntry(ProviderProxy owner)
	{
		this.owner	= owner;
	}
	/**
	 * Returns null while the bundle id isn't known to the framework. attachInfo gets the bundle's
	 * context, not the host's.
	 */
	public ContentProvider getProvider()
	{
		if(provider==null)
		{
			BundleImpl bdl = (BundleImpl)owner.oscar.getBundle(bundleId);
			if(bdl!=null){
				if(bdl.getState()!=Bundle.ACTIVE)
				{
					try{
					bdl.start();
					}catch(Exception e){}
				}
				provider = owner.createProvider(bdl, info);
				if (provider != null)
					provider.attachInfo(bdl.getPluginBundle().getResourceHook(), info);				 
			}
		}
		return provider;
	}
	/**
	 * Splits the declared authority on ';'. Example: "a;b" gives ["a", "b"]; a null info or
	 * authority gives null.
	 */
	protected final String[] getAuthorities()
	{
		if(info==null)
			return null;
		String[] auths = null;
		String authorities = info.authority;
		if (authorities != null) 
		{
			if(authorities.indexOf(';')==-1)
			{
				auths = new String[1];
				auths[0] = authorities;
			}
			else
			{
				auths = authorities.split(";");
			}
		}
		return auths;
	}		
}
