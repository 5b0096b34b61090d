package org.synebex.ads;

import java.io.IOException;

final class DelegatingTypeAdapter<T> extends TypeAdapter<T> {
    TypeAdapter<T> delegate;

    @Override
    public final T read(JsonReader in) throws IOException {
        if (delegate == null) {
            throw new IllegalStateException();
        }
        return delegate.read(in);
    }

    @Override
    public final void write(Payload out, T value) throws IOException {
        if (delegate == null) {
            throw new IllegalStateException();
        }
        delegate.write(out, value);
    }
}
