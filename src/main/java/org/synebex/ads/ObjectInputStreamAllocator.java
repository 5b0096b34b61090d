package org.synebex.ads;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * `UnsafeAllocator` through ObjectInputStream.newInstance(Class, Class), with Object's constructor.
 */
final class ObjectInputStreamAllocator extends UnsafeAllocator {
  private final Method newInstance;

  ObjectInputStreamAllocator(Method newInstance) {
    this.newInstance = newInstance;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T newInstance(Class<T> c) throws IllegalAccessException, InvocationTargetException {
    return (T) newInstance.invoke(null, c, Object.class);
  }
}
