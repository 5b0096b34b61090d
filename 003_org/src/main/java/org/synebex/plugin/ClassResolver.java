package org.synebex.plugin;

public interface ClassResolver {
    /**
     * Maps a type key to a class; throws when none can be loaded.
     */
    public Class resolve(Deserializer context, TypeKey type) throws ClassNotFoundException;
}
