package org.synebex.ads;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * `UnsafeAllocator` through ObjectStreamClass.newInstance(Class, int), with the id of Object's constructor.
 */
final class ObjectStreamClassAllocator extends UnsafeAllocator {
  private final Method newInstance;
  private final int constructorId;

  ObjectStreamClassAllocator(Method newInstance, int constructorId) {
    this.newInstance = newInstance;
    this.constructorId = constructorId;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T newInstance(Class<T> c) throws IllegalAccessException, InvocationTargetException {
    return (T) newInstance.invoke(null, c, constructorId);
  }
}
