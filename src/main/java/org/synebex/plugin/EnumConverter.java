package org.synebex.plugin;

import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.Type;

/**
 * Enum converter.
 */
public class EnumConverter implements ObjectFactory {
    /**
     * Only strings are accepted, and the text must exactly match a constant name.
     */
    @Override
    public Object instantiate(ObjectBinder deserializer, Object o, Type type, Class c) {
        if (o instanceof String) {
            return Enum.valueOf((Class<Enum>) type, o.toString());
        } else
            throw new JsonException(String.format("%s:  Don't know how to convert %s to enumerated constant of %s", deserializer.getCurrentPath(), o, type));
    }
}
