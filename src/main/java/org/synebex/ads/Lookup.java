/*
 * A source of one value that reports whether it is cached and available.
 */
package org.synebex.ads;

public interface Lookup<T> {
  boolean isCached();

  boolean isAvailable();

  T get();
}
