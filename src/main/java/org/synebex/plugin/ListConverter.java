package org.synebex.plugin;

import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * List converter.
 */
public class ListConverter implements ObjectFactory {
    @Override
    public Object instantiate(ObjectBinder deserializer, Object o, Type type, Class c) {
        // A lone value becomes a one-element list, converted without using the target type.
        if (o instanceof Collection) {
            return deserializer.bindIntoCollection((Collection<Object>) o, new ArrayList<Object>(), type);
        } else {
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(deserializer.bind(o));
            return list;
        }
    }
}
