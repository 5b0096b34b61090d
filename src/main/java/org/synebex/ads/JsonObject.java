/*
 * A JSON object node on Gson's JsonElement that keeps its members in a LinkedTreeMap, which
 * iterates in insertion order. add stores a null value as JsonNull.INSTANCE. Equality and hashing
 * come from the member map. deepCopy rebuilds the object through add, copying each value.
 */
package org.synebex.ads;

import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Set;

public final class JsonObject extends JsonElement {
    private final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap<>();

    public final void add(String property, JsonElement value) {
        if (value == null) {
            value = JsonNull.INSTANCE;
        }
        // Adding an existing property replaces its value but keeps its place in the order.
        members.put(property, value);
    }

    public final Set<Map.Entry<String, JsonElement>> entrySet() {
        return members.entrySet();
    }

    @Override public final boolean equals(Object o) {
        // Two objects are equal when their member maps are equal. Order and element equality
        // follow the map's rules.
        return o == this || o instanceof JsonObject
                && ((JsonObject) o).members.equals(members);
    }

    @Override
    public final int hashCode() {
        return members.hashCode();
    }

    /** A copy whose members are copies too. */
    @Override
    public JsonObject deepCopy() {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> member : members.entrySet()) {
            // Values are never null here, because add replaces null with JsonNull, so deepCopy can
            // be called on each one.
            copy.add(member.getKey(), member.getValue().deepCopy());
        }
        return copy;
    }
}
