/*
 * Keeps a list of (bundle id, class name) pairs and resolves a name by loading it through the
 * class loader of the bundle recorded for it. start publishes this object as the ClassLookup
 * service and attaches a ClassLookupBundleListener, which calls register and removeEntries as
 * bundles come and go. Lookups read a copy of the list taken under its lock, while adds and
 * removes lock the list itself. The pendingClass field, shared by both lookup methods, remembers
 * the last name whose load failed.
 */
package org.synebex.plugin;

import java.util.ArrayList;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Registers a ClassLookup service that loads registered class names
 * through the class loader of the bundle that declared them.
 */
public class ClassLookupActivator implements BundleActivator, ClassLookup
{

	/**
	 * Name whose last load threw ClassNotFoundException; the next lookup of that same name returns
	 * null without trying, and the field is then cleared.
	 */
	private String pendingClass = null;
	private ServiceRegistration serviceRegistration = null;
	private  Framework oscar = null;

	public ClassLookupActivator(Framework oscar)
	{
		this.oscar = oscar;

	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		serviceRegistration = context.registerService(ClassLookup.class.getName(), this, null);
		context.addBundleListener(new ClassLookupBundleListener(this));
	}
	
	@Override
	public void stop(BundleContext context) throws Exception
	{
		// Assumes start ran first; only the service is unregistered here, and the bundle listener
		// stays attached.
		serviceRegistration.unregister();
	}
	

	/**
	 * Returns false, adding nothing, when the same bundle id and name pair is already listed.
	 */
	public boolean register(String bundleId,String name)
	{
		return addEntry(bundleId,name);
	}

	@Override
	public Class findClassByName(String name)
	{
		ClassLookupEntry lookupItem = findEntryByClass(name);
		// Example: loading "a.B" fails and sets pendingClass; the next call for "a.B" returns null
		// at once and clears the field; the call after that tries the loader again. A lookup of
		// any other name also clears it.
		if (pendingClass != null && pendingClass.equals(name))
		{
        	pendingClass = null;
            return null;
		}
		pendingClass = null;
		
		if (lookupItem != null)
		{
			// bundleId must parse as a decimal long, the form the listener stores. The first entry
			// with a matching name wins, whatever its bundle.
			long saddress = Long.parseLong(lookupItem.bundleId);
			BundleImpl b = (BundleImpl) oscar.getBundle(saddress);
			if (b == null)
			{
				return null;
			}
			try
			{
				// Loads through the bundle's current module loader, so the class comes from that
				// bundle's own code.
				Class ret = b.getPluginBundle().getCurrentModule().getClassLoader().loadClass(name);
				return ret;
			}
			catch (ClassNotFoundException e)
			{
				pendingClass = name;
				return null;
			}
		}
		else
		{
			return null;
		}

	}
	
    @Override
	public Class findClassByBundle(String bundleId, String name)
	{
    	// Same flow as findClassByName, but the entry must match both the bundle id and the name.
    	ClassLookupEntry lookupItem = findEntry(bundleId, name);
    	if (pendingClass != null && pendingClass.equals(name))
		{
        	pendingClass = null;
            return null;
		}
		pendingClass = null;
		if (lookupItem != null)
		{
			long saddress = Long.parseLong(lookupItem.bundleId);
			BundleImpl b =  (BundleImpl) oscar.getBundle(saddress);
			if (b == null)
			{
				return null;
			}
			try
			{
				Class ret = b.getPluginBundle().getCurrentModule().getClassLoader().loadClass(name);
				return ret;
			}
			catch (ClassNotFoundException e)
			{
				pendingClass = name;
				return null;
			}
		}
		else
		{
			return null;
		}
	}

    

	

    private ArrayList<ClassLookupEntry> entries = new ArrayList<ClassLookupEntry>();

    /**
     * The duplicate check reads a snapshot before the lock is taken for the add.
     */
    private boolean addEntry(String bundleId,String name)
    {
        ClassLookupEntry entry = findEntry(bundleId,name);
        if (entry != null) return false;
        synchronized (entries)
        {
        	entry = new ClassLookupEntry(this);
        	entry.bundleId = bundleId;
        	entry.className = name;
            entries.add(entry);
        }
        return true;
    }

    final void removeEntries(String bundleId)
    {
        // Iterates a copy so removal does not disturb the walk; each remove takes the lock.
        Object[] a = snapshot();
        if (a != null)
        {
            for (int i = 0; i < a.length; i++)
            {
            	ClassLookupEntry entry = (ClassLookupEntry) (a[i]);
                if (entry.bundleId.equals(bundleId))
                {
                	synchronized (entries)
                	{
                		entries.remove(entry);
                	}
                }
            }
        }
    }

    private ClassLookupEntry findEntryByClass(String name)
    {
        Object[] a = snapshot();
        if (a != null)
        {
            for (int i = 0; i < a.length; i++)
            {
            	ClassLookupEntry entry = (ClassLookupEntry) (a[i]);
                if (entry.className.equals(name))
                {
                   return entry;
                }
            }
        }
        return null;
    }
    
    private ClassLookupEntry findEntry(String bundleId,String name)
    {
        Object[] a = snapshot();
        if (a != null)
        {
            for (int i = 0; i < a.length; i++)
            {
            	ClassLookupEntry entry =(ClassLookupEntry) (a[i]);
                if (entry.bundleId.equals(bundleId) && entry.className.equals(name))
                {
                   return entry;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns null rather than an empty array when the list is empty; every caller checks for null
     * before looping.
     */
    private Object[] snapshot()
    {
        Object[] res = null;
        synchronized (entries)
        {
            int s = entries.size();
            if (s > 0)
            {
                res = entries.toArray();
            }
        }
        return res;
    }

}
