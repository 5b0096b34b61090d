package org.synebex.plugin;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.TreeSet;

/**
 * SortedSet converter.
 */
public class SortedSetConverter implements Converter {
    @Override
    public Object convert(Deserializer deserializer, Object o, Type type, Class c) {
        // TreeSet uses natural ordering, so converted elements must be mutually Comparable or
        // adding throws.
        if (o instanceof Collection) {
            return deserializer.convertCollection((Collection<Object>) o, new TreeSet<Object>(), type);
        } else {
            TreeSet<Object> treeSet = new TreeSet<Object>();
            treeSet.add(deserializer.convertValue(o));
            return treeSet;
        }
    }
}
