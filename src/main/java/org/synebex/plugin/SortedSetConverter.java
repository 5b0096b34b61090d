package org.synebex.plugin;

import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.TreeSet;

/**
 * SortedSet converter.
 */
public class SortedSetConverter implements ObjectFactory {
    @Override
    public Object instantiate(ObjectBinder deserializer, Object o, Type type, Class c) {
        // TreeSet uses natural ordering, so converted elements must be mutually Comparable or
        // adding throws.
        if (o instanceof Collection) {
            return deserializer.bindIntoCollection((Collection<Object>) o, new TreeSet<Object>(), type);
        } else {
            TreeSet<Object> treeSet = new TreeSet<Object>();
            treeSet.add(deserializer.bind(o));
            return treeSet;
        }
    }
}
