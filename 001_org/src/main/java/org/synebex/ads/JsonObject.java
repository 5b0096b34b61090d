package org.synebex.ads;

import java.util.Map;
import java.util.Set;

public final class JsonObject extends OutputSink {
    private final LinkedTreeMap<String, OutputSink> members = new LinkedTreeMap<>();

    public final void add(String property, OutputSink value) {
        if (value == null) {
            value = JsonNull.INSTANCE;
        }
        members.put(property, value);
    }

    public final Set<Map.Entry<String, OutputSink>> entrySet() {
        return members.entrySet();
    }

    @Override public final boolean equals(Object o) {
        return o == this || o instanceof JsonObject
                && ((JsonObject) o).members.equals(members);
    }

    @Override
    public final int hashCode() {
        return members.hashCode();
    }
}
