/*
 * Creates instances by reflectively calling allocateInstance on the Unsafe object with the
 * requested class, so no constructor runs and fields keep default values.
 */
package org.synebex.ads;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * `UnsafeAllocator` 具体实现.主要是 赋值各个变量和 返回对应实例
 * 
 */
final class UnsafeAllocatorImpl extends UnsafeAllocator {
  private final Method allocateMethod;
  private final Object unsafeInstance;

  UnsafeAllocatorImpl(Method allocateMethod, Object unsafeInstance) {
    this.allocateMethod = allocateMethod;
    this.unsafeInstance = unsafeInstance;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T> T newInstance(Class<T> c) throws IllegalAccessException, InvocationTargetException {
    // The result is cast unchecked to T; reflection failures surface as the declared exceptions.
    return (T) allocateMethod.invoke(unsafeInstance, c);
  }
}
