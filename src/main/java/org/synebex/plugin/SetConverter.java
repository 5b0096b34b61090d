package org.synebex.plugin;

import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Set converter.
 */
public class SetConverter implements ObjectFactory {
    @Override
    public Object instantiate(ObjectBinder deserializer, Object o, Type type, Class c) {
        // A lone value becomes a one-element set; equal elements in a collection collapse.
        if (o instanceof Collection) {
            return deserializer.bindIntoCollection((Collection<Object>) o, new HashSet<Object>(), type);
        } else {
            Set<Object> set = new HashSet<Object>();
            set.add(deserializer.bind(o));
            return set;
        }
    }
}
