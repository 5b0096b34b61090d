package org.synebex.adscloud;

import java.io.IOException;

final class DelegatingTypeAdapter<T> extends TypeAdapter<T> {
    TypeAdapter<T> delegate;

    @Override
    public T a(JsonReader in) throws IOException {
        if (delegate == null) {
            throw new IllegalStateException();
        }
        return delegate.a(in);
    }

    @Override
    public void a(JsonWriter out, T value) throws IOException {
        if (delegate == null) {
            throw new IllegalStateException();
        }
        delegate.a(out, value);
    }
}
