package org.synebex.plugin;

import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.Type;

/**
 * Pass through converter.
 */
public class PassThroughConverter implements ObjectFactory {
    @Override
    public Object instantiate(ObjectBinder deserializer, Object o, Type type, Class c) {
        // Returns the input unchanged; type and c are ignored.
        return o;
    }
}
