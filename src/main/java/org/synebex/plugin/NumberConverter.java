package org.synebex.plugin;

import flexjson.JsonNumber;
import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.Type;

/**
 * Number converter.
 * <p/>
 * The two branches return separately so that a long value is boxed as a Long
 * instead of being widened to double, as a conditional expression would do.
 */
public class NumberConverter implements ObjectFactory {
    @Override
    public Object instantiate(ObjectBinder deserializer, Object o, Type type, Class c) {
        // Input must be a JsonNumber; any other value fails here with ClassCastException.
        JsonNumber jsonNumber = (JsonNumber) o;
        if (jsonNumber.isLong()) {
            return jsonNumber.longValue();
        } else {
            return jsonNumber.doubleValue();
        }
    }
}
