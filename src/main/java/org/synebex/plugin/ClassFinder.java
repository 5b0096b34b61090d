/*
 * Contract for resolving a class by name, or by owner and name.
 */
package org.synebex.plugin;

public interface ClassFinder
{
    public Class findClassByName(java.lang.String name);
    public Class findClassByBundle(String owner,String name);
}
