package org.synebex.plugin;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.zenlavia.Bundle.OSGIServiceAgent;
import org.osgi.framework.BundleContext;

/**
 * ContentResolver that remaps plugin authorities through AuthorityMapper and then forwards each
 * acquire or release call, by reflection, to the same-named method of the base context's resolver.
 */
public class ProxyContentResolver extends ContentResolver
{
	private Context base = null;
	private OSGIServiceAgent<AuthorityMapper> agent = null; 
	public static Logger logger = new Logger("cResolver", android.util.Log.ERROR);
	public ProxyContentResolver(Context base, Context context,
			BundleContext bundleContext)
	{
		
		// The superclass gets context, while every forwarded call goes to base's resolver.
		super(context);
		this.base = base;
		agent = new OSGIServiceAgent<AuthorityMapper>(bundleContext, AuthorityMapper.class);
	}
	/**
	 * Returns null when the mapper service can't be obtained; callers then keep the authority
	 * unchanged.
	 */
	private AuthorityMapper getDefualtProvider()
	{
		try {
			return agent.getService();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Remaps the authority, then forwards the call. Returns null when the method isn't found or
	 * the call throws.
	 */
	protected IContentProvider acquireProvider(Context c, String auth) 
	{
		AuthorityMapper mp = getDefualtProvider();
		if(mp!=null)
		{
			auth = mp.mapAuthority(auth);
		}
		// Looked up on every call; setAccessible is needed to invoke a method that isn't public.
		Method method = ReflectUtil.findMethod(base.getContentResolver(), "acquireProvider", new Class[]{Context.class, String.class});
        if(method!=null)
        {
        	method.setAccessible(true);
            try {
				return (IContentProvider) method.invoke(base.getContentResolver(), new Object[]{c,auth});
			} catch (IllegalArgumentException e) {
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (IllegalAccessException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (InvocationTargetException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			}
        }
        return null;
	}
	/**
	 * Same remap-then-forward steps as acquireProvider, for acquireExistingProvider.
	 */
	protected IContentProvider acquireExistingProvider(Context c, String auth)
	{
		AuthorityMapper mp = getDefualtProvider();
		if(mp!=null)
		{
			auth = mp.mapAuthority(auth);
		}
		Method method = ReflectUtil.findMethod(base.getContentResolver(), "acquireExistingProvider", new Class[]{Context.class, String.class});
        if(method!=null)
        {
        	method.setAccessible(true);
            try {
				return (IContentProvider) method.invoke(base.getContentResolver(), new Object[]{c,auth});
			} catch (IllegalArgumentException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (IllegalAccessException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (InvocationTargetException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			}
        }
		return null;		
	}
	/**
	 * Release calls get the IContentProvider from an acquire call and need no remapping; false when the
	 * method is missing or throws.
	 */
	public boolean releaseProvider(IContentProvider provider)
	{
		Method method = ReflectUtil.findMethod(base.getContentResolver(), "releaseProvider", new Class[]{IContentProvider.class});
        if(method!=null)
        {
        	method.setAccessible(true);
            try {
				return (Boolean) method.invoke(base.getContentResolver(), new Object[]{provider});
			} catch (IllegalArgumentException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (IllegalAccessException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (InvocationTargetException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			}
        }
		return false;			
	}
	
	protected IContentProvider acquireUnstableProvider(Context c, String auth)
	{
		AuthorityMapper mp = getDefualtProvider();
		if(mp!=null)
		{
			auth = mp.mapAuthority(auth);
		}
		Method method = ReflectUtil.findMethod(base.getContentResolver(), "acquireUnstableProvider", new Class[]{Context.class, String.class});
        if(method!=null)
        {
        	method.setAccessible(true);
            try {
				return (IContentProvider) method.invoke(base.getContentResolver(), new Object[]{base,auth});
			} catch (IllegalArgumentException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (IllegalAccessException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (InvocationTargetException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			}
        }
		return null;			
	}
	public boolean releaseUnstableProvider(IContentProvider provider)
	{
		Method method = ReflectUtil.findMethod(base.getContentResolver(), "releaseUnstableProvider", new Class[]{IContentProvider.class});
        if(method!=null)
        {
        	method.setAccessible(true);
            try {
				return (Boolean) method.invoke(base.getContentResolver(), new Object[]{provider});
			} catch (IllegalArgumentException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (IllegalAccessException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (InvocationTargetException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			}
        }
		return false;		
	}
	/**
	 * Failures are logged and not rethrown; callers get no signal.
	 */
	public void unstableProviderDied(IContentProvider provider)
	{
		Method method = ReflectUtil.findMethod(base.getContentResolver(), "unstableProviderDied", new Class[]{IContentProvider.class});
        if(method!=null)
        {
        	method.setAccessible(true);
            try {
				method.invoke(base.getContentResolver(), new Object[]{provider});
			} catch (IllegalArgumentException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (IllegalAccessException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (InvocationTargetException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			}
        }		
	}
	public void appNotRespondingViaProvider(IContentProvider provider)
	{
		Method method = ReflectUtil.findMethod(base.getContentResolver(), "appNotRespondingViaProvider", new Class[]{IContentProvider.class});
        if(method!=null)
        {
        	method.setAccessible(true);
            try {
				method.invoke(base.getContentResolver(), new Object[]{provider});
			} catch (IllegalArgumentException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (IllegalAccessException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			} catch (InvocationTargetException e) {				
				logger.log(2, e, base.getContentResolver().getClass());
			}
        }		
	}	
}
