package org.synebex.ads;

/**
 * `UnsafeAllocator` where no way to skip the constructor is found: every call fails, saying so.
 */
final class UnsupportedAllocator extends UnsafeAllocator {

  @Override
  public <T> T newInstance(Class<T> c) {
    throw new UnsupportedOperationException("Cannot allocate " + c);
  }
}
