package org.synebex.adscloud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JsonArray extends JsonElement implements Iterable<JsonElement>
{
    private final List<JsonElement> elements = new ArrayList<JsonElement>();

    public void a(JsonElement element) {
        if (element == null) {
            element = JsonNull.bf ;
        }
        elements.add(element);
    }

    @Override public Iterator<JsonElement> iterator() {
        return elements.iterator();
    }

    @Override
    public Number q() {
        if (elements.size() == 1) {
            return elements.get(0).q();
        }
        throw new IllegalStateException();
    }

    @Override
    public String r() {
        if (elements.size() == 1) {
            return elements.get(0).r();
        }
        throw new IllegalStateException();
    }

    @Override
    public double s() {
        if (elements.size() == 1) {
            return elements.get(0).s();
        }
        throw new IllegalStateException();
    }

    @Override
    public long t() {
        if (elements.size() == 1) {
            return elements.get(0).t();
        }
        throw new IllegalStateException();
    }

    @Override
    public int u() {
        if (elements.size() == 1) {
            return elements.get(0).u();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean v() {
        if (elements.size() == 1) {
            return elements.get(0).v();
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
}
