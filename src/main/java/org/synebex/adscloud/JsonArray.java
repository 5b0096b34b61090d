/*
 * Holds a JSON array element in a list that can be iterated and deep-copied. Added nulls are
 * stored as JsonNull, so the list never holds null. Each scalar getter works only when the array
 * has exactly one element and delegates to it; any other size, including empty, throws
 * IllegalStateException. Equality and hash code come from the element list, so two arrays are
 * equal when they hold equal elements in the same order.
 */
package org.synebex.adscloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JsonArray extends JsonElement implements Iterable<JsonElement>
{
    private final List<JsonElement> elements = new ArrayList<JsonElement>();

    public void add(JsonElement element) {
        if (element == null) {
            element = JsonNull.INSTANCE ;
        }
        elements.add(element);
    }

    /**
     * The iterator is the backing list's own, so removing through it changes this array.
     */
    @Override public Iterator<JsonElement> iterator() {
        return elements.iterator();
    }

    @Override
    public Number getAsNumber() {
        // For example, [5] gives 5 here, while [] or [1,2] throw.
        if (elements.size() == 1) {
            return elements.get(0).getAsNumber();
        }
        throw new IllegalStateException();
    }

    @Override
    public String getAsString() {
        if (elements.size() == 1) {
            return elements.get(0).getAsString();
        }
        throw new IllegalStateException();
    }

    @Override
    public double getAsDouble() {
        if (elements.size() == 1) {
            return elements.get(0).getAsDouble();
        }
        throw new IllegalStateException();
    }

    @Override
    public long getAsLong() {
        if (elements.size() == 1) {
            return elements.get(0).getAsLong();
        }
        throw new IllegalStateException();
    }

    @Override
    public int getAsInt() {
        if (elements.size() == 1) {
            return elements.get(0).getAsInt();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean getAsBoolean() {
        if (elements.size() == 1) {
            return elements.get(0).getAsBoolean();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object o) {
        return (o == this) || ((o instanceof JsonArray)
                && ((JsonArray) o).elements.equals(elements));
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    /** A copy whose elements are copies too. */
    @Override
    public JsonArray deepCopy() {
        JsonArray copy = new JsonArray();
        for (JsonElement element : elements) {
            copy.add(element.deepCopy());
        }
        return copy;
    }
}
