package org.synebex.plugin;

import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Map converter.
 */
public class MapConverter implements ObjectFactory {
    @Override
    public Object instantiate(ObjectBinder deserializer, Object o, Type type, Class c) {
        if (type != null && type instanceof ParameterizedType) {
            ParameterizedType t = (ParameterizedType) type;
            Type key = t.getActualTypeArguments()[0];
            Type value = t.getActualTypeArguments()[1];
            // Object type arguments are passed as null, the same as the raw-map branch below.
            return deserializer.bindIntoMap((Map<String, Object>) o, createMap(),
                    key == Object.class ? null : key,
                    value == Object.class ? null : value);
        } else {
            return deserializer.bindIntoMap((Map<String, Object>) o, createMap(), null, null);
        }
    }

    /**
     * Subclasses can override this to supply another map implementation, such as a sorted one.
     */
    protected HashMap<Object, Object> createMap() {
        return new HashMap<Object, Object>();
    }
}
