/*
 * Resolves objects and classes within a BundleModule. accepts tells a caller such as ResolverChain
 * whether resolve applies.
 */
package org.synebex.plugin;

public interface ObjectResolver {
    public boolean accepts(BundleModule dm, String classname);

    public Object resolve(BundleModule dm, String classname);

    public Class resolveClass(BundleModule dm,
                              Class classValue);
}
