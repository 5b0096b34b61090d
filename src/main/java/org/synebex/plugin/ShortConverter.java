package org.synebex.plugin;

import flexjson.ObjectBinder;
import flexjson.ObjectFactory;

import java.lang.reflect.Type;

/**
 * Short converter.
 */
public class ShortConverter implements ObjectFactory {
    @Override
    public Object instantiate(ObjectBinder deserializer, Object o, Type type, Class c) {
        // shortValue wraps out-of-range numbers, so 70000 becomes 4464 rather than failing.
        if (o instanceof Number) {
            return ((Number) o).shortValue();
        } else {
            // Text outside the short range fails instead.
            try {
                return Short.parseShort(o.toString());
            } catch (Exception e) {
                throw deserializer.cannotConvertValueToTargetType(o, Short.class);
            }
        }
    }
}
