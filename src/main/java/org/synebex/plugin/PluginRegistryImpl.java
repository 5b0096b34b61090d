package org.synebex.plugin;

import java.util.ArrayList;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Registry of (bundle id, name) entries, published as a PluginRegistry service and kept current by
 * a bundle listener; classes load through the owning bundle's current class loader.
 */
public class PluginRegistryImpl implements BundleActivator, PluginRegistry, ClassLookup
{
	private ServiceRegistration registration = null;
	private Framework oscar = null;

	private ArrayList<ServiceEntry> entries = new ArrayList<ServiceEntry>();

	public PluginRegistryImpl(Framework osgi)
	{
		oscar = osgi;
	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		// Publish this object as an implementation of Registry
		registration = context.registerService(
			PluginRegistry.class.getName(), this, null);

		// Keep the entries in step with bundle events
		context.addBundleListener(new ServiceRegistryListener(this));
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		// Unregister the registry service
		registration.unregister();
	}
	
	/** As a class lookup (for the service manager): the class of a declared service or receiver. */
	@Override
	public Class findClassByName(String name)
	{
		return findClass(name);
	}

	@Override
	public Class findClassByBundle(String bundleId, String name)
	{
		return findClassIn(bundleId, name);
	}

	/**
	 * Returns false when this bundle id already has an entry with this name.
	 */
	public boolean register(String bundleId, String name)
	{
		return addEntry(bundleId, name);
	}
	
	@Override
	public Class findClass(String name)
	{
		// When several bundles register the same name, the earliest added entry wins.
		ServiceEntry entry = findServiceEntry(name);
		if (entry != null)
		{
			// Entry ids must be decimal strings; any other id throws NumberFormatException.
			long bundleId = Long.parseLong(entry.bundleId);
			
			BundleImpl bundle = (BundleImpl) oscar.getBundle(bundleId);
			if (bundle == null)
				return null;
			
			try
			{
				// A class the loader cannot find yields null, the same as an unknown name.
				return bundle.getPluginBundle().getCurrentModule().getClassLoader().loadClass(name);
			}
			catch (ClassNotFoundException ignore)
			{
			}
		}
		
		return null;
	}
	
	@Override
	public Class findClassIn(String name, String fqClass)
	{
		// Here name is matched against the entry's bundle id and fqClass against its name.
		ServiceEntry entry = findByOwnerAndName(name, fqClass);
		if (entry != null)
		{
			long bundleId = Long.parseLong(entry.bundleId);
			
			BundleImpl bundle = (BundleImpl) oscar.getBundle(bundleId);
			if (bundle == null)
				return null;
			
			try
			{
				return bundle.getPluginBundle().getCurrentModule().getClassLoader().loadClass(fqClass);
			}
			catch (ClassNotFoundException ignore)
			{
			}
		}
		
		return null;
	}
	
	private boolean addEntry(String bundleId, String serviceName)
	{
		if (findByOwnerAndName(bundleId, serviceName) != null) {
			return false;
		}

		synchronized (entries)
		{
			ServiceEntry entry = new ServiceEntry(this);
			entry.bundleId = bundleId;
			entry.name = serviceName;
			entries.add(entry);
		}

		return true;
	}

	final void removeEntries(String bundleId)
	{
		// Iterates a snapshot, so removing from the live list does not disturb the loop.
		Object[] oldEntries = snapshotEntries();
		if (oldEntries != null)
		{
			for (int loop = 0; loop < oldEntries.length; loop++)
			{
				ServiceEntry entry = (ServiceEntry)oldEntries[loop];
				if (entry.bundleId.equals(bundleId))
					entries.remove(entry);
			}
		}
	}
	
	public ServiceEntry findServiceEntry(String serviceName)
	{
		Object[] oldEntries = snapshotEntries();
		if (oldEntries != null)
		{
			for (int loop = 0; loop < oldEntries.length; loop++)
			{
				ServiceEntry entry = (ServiceEntry)oldEntries[loop];
				if (entry.name.equals(serviceName))
					return entry;
			}
		}
		
		return null;
	}

	private ServiceEntry findByOwnerAndName(String ownerId, String name)
	{
		Object[] oldEntries = snapshotEntries();
		if (oldEntries != null)
		{
			for (int loop = 0; loop < oldEntries.length; loop++)
			{
				ServiceEntry entry = (ServiceEntry)oldEntries[loop];
				if (entry.bundleId.equals(ownerId) && entry.name.equals(name))
					return entry;
			}
		}
		
		return null;
	}

	/**
	 * Copies the list under its lock; returns null, not an empty array, when there are no entries,
	 * so callers must check for null.
	 */
	private Object[] snapshotEntries()
	{
		Object[] entryList = null;
		synchronized (entries)
		{
			int size = entries.size();
			if (size > 0)
				entryList = entries.toArray();
		}
		
		return entryList;
	}
}
