/*
 * A TreeMap ordered by StringKeyComparator whose put stores every key in its toString form.
 */
package org.synebex.plugin;

import java.util.Map;
import java.util.TreeMap;

public class StringKeyTreeMap extends TreeMap {

    public StringKeyTreeMap() {
        super(new StringKeyComparator());
    }

    public StringKeyTreeMap(Map map) {
        this();
        putAll(map);
    }

    @Override
    public Object put(Object key, Object value) {
        // A null key throws NullPointerException here.
        return super.put(key.toString(), value);
    }
}
