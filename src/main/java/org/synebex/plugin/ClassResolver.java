/*
 * Resolves a binder context and path to a Class, or throws.
 */
package org.synebex.plugin;

import flexjson.ObjectBinder;
import flexjson.Path;

public interface ClassResolver {
    public Class resolve(ObjectBinder context, Path type) throws ClassNotFoundException;
}
