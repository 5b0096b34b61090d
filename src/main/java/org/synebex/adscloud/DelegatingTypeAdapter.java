/*
 * Forwards Gson reads and writes to a delegate adapter that is set after construction, so it can
 * stand in before the real adapter exists.
 */
package org.synebex.adscloud;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class DelegatingTypeAdapter<T> extends TypeAdapter<T> {
    /**
     * Both methods throw IllegalStateException while this is still null.
     */
    TypeAdapter<T> delegate;

    @Override
    public T read(JsonReader in) throws IOException {
        if (delegate == null) {
            throw new IllegalStateException();
        }
        return delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (delegate == null) {
            throw new IllegalStateException();
        }
        delegate.write(out, value);
    }
}
