package org.synebex.plugin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.zenlavia.app.ProxyProvider;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Routes content-provider calls to providers declared by installed bundles, and maps their
 * authorities onto the host's single "<package>.apkplugprovider" authority.
 */
public class ProviderProxy implements ProxyProvider,BundleActivator,AuthorityMapper
{
        
	private ServiceRegistration providerRegistration = null;
	private ServiceRegistration authorityRegistration = null;
	Framework oscar = null;
	private ArrayList<ProviderEntry> providers = new ArrayList<ProviderEntry>();
	private ContentProvider provider = null;
	public ProviderProxy(Framework oscar)
	{
		this.oscar = oscar;
	}
	public void start(BundleContext context) throws Exception 
	{
		// Registered under two interfaces so resolvers can find the authority mapping through the
		// service registry.
		providerRegistration = context.registerService(ProxyProvider.class.getName(),this, null);
		authorityRegistration = context.registerService(AuthorityMapper.class.getName(),this, null);
		// Bundles installed before start are read here; later installs, updates and uninstalls
		// arrive through the listener.
		Bundle[] initBundles= context.getBundles();
		for(int i=0;i<initBundles.length;i++)
		{
			addBundleProviders((BundleImpl)initBundles[i]);
		}
		context.addBundleListener(new BundleChangeListener(this));
	}
	public void stop(BundleContext context) throws Exception 
	{
		providerRegistration.unregister();
		authorityRegistration.unregister();		
	}
	/**
	 * Adds one entry per ProviderInfo of the bundle; a bundle without BundleInfo adds nothing. The
	 * host provider's authority list is rebuilt afterwards.
	 */
	void addBundleProviders(BundleImpl bp)
	{
		BundleInfo info  = bp.getPluginBundle().getBundleStatus();
		if(info==null)
			return ;
		List<ProviderInfo> providerInfos = info.getProviderInfos();
		for(int i=0;i<providerInfos.size();i++)
		{
		    ProviderEntry entry = new ProviderEntry(this);
			entry.bundleId = bp.getBundleId();
			entry.info = providerInfos.get(i);
			// The providers list is guarded by its own monitor; readers work on a snapshot from
			// getProviderArray.
			synchronized(providers)
			{
				providers.add(entry);
			}
		}
		// Does nothing until onCreate has stored the host provider.
		refreshAuthorities(provider);
	}		
	final void onBundleStopped(long bundleId){
		removeBundleProviders(bundleId);
		refreshAuthorities(provider);
	}	
	/**
	 * Starts the bundle when it isn't active, ignoring start failures, then instantiates info.name
	 * through the bundle's class loader. Returns null for a null bundle or a class that can't be
	 * loaded or instantiated.
	 */
	final ContentProvider createProvider(BundleImpl bundle,ProviderInfo info)
	{
		if(bundle!=null){
			if(bundle.getState()!=Bundle.ACTIVE)
			{
				try{
				bundle.start();
				}catch(Exception e){}
			}
			ContentProvider _provider = null;
			try {
				_provider = (ContentProvider)(bundle.getPluginBundle().getCurrentModule().getClassLoader().loadClass(info.name)).newInstance();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return _provider;
		}
		return null;
	}
	/**
	 * Loops over a snapshot, so entries can be removed from the live list while looping.
	 */
	private void removeBundleProviders(long bundleId)
	{
		Object[] onoArr =  getProviderArray();
		if(onoArr!=null)
		{
			for(int i=0;i<onoArr.length;i++)
			{
				ProviderEntry entry = (ProviderEntry)onoArr[i];
				if(entry.bundleId==bundleId)
				{
					providers.remove(entry);
				}
			}			
		}
	}		
	/**
	 * The match is on the raw authority string, so a ';'-separated declaration matches only as a
	 * whole.
	 */
	private ProviderEntry findEntry(String authority)
	{
		Object[] onoArr = getProviderArray();
		if(onoArr!=null)
		{
			for(int i=0;i<onoArr.length;i++)
			{
				ProviderEntry entry = (ProviderEntry)onoArr[i];
		        String aut = entry.info.authority;
		        if(aut.equals(authority))
		        	return entry;				 
			}			
		}		
		return null;
	}
	/**
	 * Unlike findEntry, a matching entry whose provider can't be created is skipped and the search
	 * goes on.
	 */
	private ContentProvider findProvider(String authority)
	{
		Object[] onoArr = getProviderArray();
		if(onoArr!=null)
		{
			for(int i=0;i<onoArr.length;i++)
			{
				ProviderEntry entry = (ProviderEntry)onoArr[i];
		        String aut = entry.info.authority;
		        if(aut.equals(authority))
		        {
		        	ContentProvider p = entry.getProvider();
		        	if(p!=null)
		        	{
		        	   return p;
		        	}
		        }
			}			
		}
		return null;
	}
	
	/**
	 * Keeps the host ContentProvider so later bundle changes can rewrite its authorities.
	 */
	public boolean onCreate(ContentProvider provider) 
	{
		this.provider = provider;
		refreshAuthorities(this.provider);		
		return false;
	}

	/**
	 * Returns -1 when no bundle provider serves the authority.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		ContentProvider p = findProvider(uri.getAuthority());
		if(p!=null)
			return p.delete(uri, selection, selectionArgs);
		return -1;
	}

	public String getType(Uri uri)
	{
		ContentProvider p = findProvider(uri.getAuthority());
		if(p!=null)
			return p.getType(uri);
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		ContentProvider p = findProvider(uri.getAuthority());
		if(p!=null)
			return p.insert(uri, values);
		return null;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) 
	{
		
		ContentProvider p = findProvider(uri.getAuthority());
		if(p!=null)
			return p.query(uri, projection, selection, selectionArgs, sortOrder);
		return null;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) 
	{
		ContentProvider p = findProvider(uri.getAuthority());
		if(p!=null)
			return p.update(uri, values, selection, selectionArgs);
		return -1;
	}
	/**
	 * Authorities owned by a bundle become the host authority, so the system resolves them to the
	 * host provider; any other authority passes through unchanged.
	 */
	public String mapAuthority(String authority)
	{
		if(findEntry(authority)!=null)
			return oscar.getHostContext().getPackageName()+".apkplugprovider";
		return authority;
	}		
	/**
	 * The host authority always comes first, then each entry's split authorities. Example: package
	 * "com.example" and one entry "a;b" give ["com.example.apkplugprovider", "a", "b"].
	 */
	protected final String[] getAuthorities()
	{
		List<String> authorities = new ArrayList<String>();
		authorities.add( oscar.getHostContext().getPackageName()+".apkplugprovider");
		Object[] onoArr = getProviderArray();
		if(onoArr!=null)
		{
			for(int i=0;i<onoArr.length;i++)
			{
				ProviderEntry entry = (ProviderEntry)onoArr[i];
				String[] auths = entry.getAuthorities();
				if(auths!=null)
				{
					for(int j=0;j<auths.length;j++)
					{
						authorities.add(auths[j]);
					}
				}
			}
		}		
		return authorities.toArray(new String[authorities.size()]);
	}	
	/**
	 * Returns null instead of an empty array when there are no entries; every caller checks for
	 * null.
	 */
	private Object[] getProviderArray()
	{
		Object[] onoArr = null;
		synchronized(providers)
		{
			if(providers.size()>0)
			{
				onoArr = providers.toArray();			
			}
		}	
		return onoArr;
	}	
	/**
	 * Writes the authority array into the host provider's mAuthorities and clears mAuthority by
	 * reflection. If mAuthorities can't be written, mAuthority is left alone; all failures are
	 * ignored.
	 */
	private final void refreshAuthorities(ContentProvider provider)
	{
		if(provider!=null)
		{
			FieldAccessor authoritiesField = new FieldAccessor(provider, "mAuthorities");
			try {
				authoritiesField.set(getAuthorities());
				FieldAccessor authorityField = new FieldAccessor(provider, "mAuthority");
				try {
					authorityField.set(null);
				} catch (IllegalArgumentException e) {
			
				} catch (NoSuchFieldException e) {
					
				} catch (IllegalAccessException e) {
				
				}
			} catch (IllegalArgumentException e) {
			
			} catch (NoSuchFieldException e) {
				
			} catch (IllegalAccessException e) {
			
			}
			
		}
	}	

}
