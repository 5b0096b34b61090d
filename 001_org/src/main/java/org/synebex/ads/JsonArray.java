package org.synebex.ads;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JsonArray extends OutputSink implements Iterable<OutputSink> {
    private final List<OutputSink> elements = new ArrayList<OutputSink>();

    public final void add(OutputSink element) {
        if (element == null) {
            element = JsonNull.INSTANCE;
        }
        elements.add(element);
    }

    @Override
    public final Iterator<OutputSink> iterator() {
        return elements.iterator();
    }

    @Override
    public final Number getAsNumber() {
        if (elements.size() == 1) {
            return elements.get(0).getAsNumber();
        }
        throw new IllegalStateException();
    }

    @Override public final String getAsString() {
        if (elements.size() == 1) {
            return elements.get(0).getAsString();
        }
        throw new IllegalStateException();
    }

    @Override public final double getAsDouble() {
        if (elements.size() == 1) {
            return elements.get(0).getAsDouble();
        }
        throw new IllegalStateException();
    }

    @Override public final long getAsLong() {
        if (elements.size() == 1) {
            return elements.get(0).getAsLong();
        }
        throw new IllegalStateException();
    }

    @Override public final int getAsInt() {
        if (elements.size() == 1) {
            return elements.get(0).getAsInt();
        }
        throw new IllegalStateException();
    }

    @Override public final boolean getAsBoolean() {
        if (elements.size() == 1) {
            return elements.get(0).getAsBoolean();
        }
        throw new IllegalStateException();
    }

    @Override public final boolean equals(Object o) {
        return o == this || o instanceof JsonArray
                && ((JsonArray) o).elements.equals(elements);
    }

    @Override public final int hashCode() {
        return elements.hashCode();
    }
}
