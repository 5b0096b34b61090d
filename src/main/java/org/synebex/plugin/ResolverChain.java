/*
 * An ObjectResolver that queries a list of resolvers in insertion order. resolve uses the first
 * resolver whose accepts returns true, and resolveClass takes the first non-null result. Either
 * returns null when nothing matches.
 */
package org.synebex.plugin;

import java.util.ArrayList;
import java.util.List;

public class ResolverChain implements ObjectResolver {
    private List<ObjectResolver> resolvers = new ArrayList<ObjectResolver>();

    @Override
    public Object resolve(BundleModule dm, String classname) {
        for (int pos = 0; pos < resolvers.size(); pos++) {
            ObjectResolver or = resolvers.get(pos);
            if (or.accepts(dm, classname)) {
                return or.resolve(dm, classname);
            }
        }
        return null;
    }

    @Override
    public boolean accepts(BundleModule module, String classname) {
        // The chain claims every name, so when one chain is nested inside another, the outer chain
        // always passes the call to it.
        return true;
    }

    public void addResolver(ObjectResolver resolver) {
        // A resolver that is equal to one already present is skipped, so each is queried once.
        if (!resolvers.contains(resolver)) {
            resolvers.add(resolver);
        }
    }

    @Override
    public Class resolveClass(BundleModule dm, Class classValue) {
        for (int pos = 0; pos < resolvers.size(); pos++) {
            // resolveClass does not consult accepts; every resolver is tried.
            Class c = resolvers.get(pos).resolveClass(dm,
                    classValue);
            if (c != null) {
                return c;
            }
        }

        return null;
    }

}
