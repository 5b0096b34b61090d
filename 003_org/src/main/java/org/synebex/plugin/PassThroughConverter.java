package org.synebex.plugin;

import java.lang.reflect.Type;

/**
 * Pass through converter.
 */
public class PassThroughConverter implements Converter {
    @Override
    public Object convert(Deserializer deserializer, Object o, Type type, Class c) {
        // Returns the input unchanged; type and c are ignored.
        return o;
    }
}
