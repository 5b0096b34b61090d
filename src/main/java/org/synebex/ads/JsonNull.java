package org.synebex.ads;

import com.google.gson.JsonElement;

/**
 * This type represents a JSON {@code null} value.
 */
public final class JsonNull extends JsonElement {
    
    public static final JsonNull INSTANCE = new JsonNull();

    @Deprecated
    public JsonNull() {}

    @Override public final int hashCode() {
        return JsonNull.class.hashCode();
    }

    @Override public final boolean equals(Object other) {
        return this == other || other instanceof JsonNull;
    }

    /** The one null stands for every copy. */
    @Override
    public JsonNull deepCopy() {
        return INSTANCE;
    }
}
