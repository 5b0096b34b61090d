package org.synebex.plugin;

/**
 * Looks up a class by its name, optionally within a given bundle.
 */
public interface  ClassLookup
{

    public Class findClassByName(String name);
    public Class findClassByBundle(String bundleId,String name);
    
}
