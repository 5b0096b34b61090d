/*
 * Picks at runtime a way to create objects without running their constructors, trying three
 * reflective routes in order and returning the first that can be set up. Each failure is swallowed
 * so the next route is tried, and UnsupportedAllocator is the last fallback.
 */
package org.synebex.ads;

import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 不调用构造方法创建实例
 * 
 */
public abstract class UnsafeAllocator {

  public abstract <T> T newInstance(Class<T> c) throws IllegalAccessException,
      InvocationTargetException;

  public static UnsafeAllocator create() {
    // 尝试不同的分支代码
    try {

      Class<?> c = Class.forName("sun.misc.Unsafe");
      // 从该类中取得 字段theUnSafe
      Field f = c.getDeclaredField("theUnsafe");
      // 设置访问权限
      f.setAccessible(true);
      // 获取Object 实例
      Object unsafe = f.get(null);
      // 获取Object 实例的allocateInstance 方法
      Method allocateInstance = c.getMethod("allocateInstance", Class.class);
      return new UnsafeAllocatorImpl(allocateInstance, unsafe);

    } catch (Exception ignored) {

    }
    // try java.io.ObjectInputStream
    try {
      Method newInstance = ObjectInputStream.class.getDeclaredMethod("newInstance", Class.class, Class.class);
      newInstance.setAccessible(true);
      return new ObjectInputStreamAllocator(newInstance);

    } catch (Exception ignored) {

    }
    // try java.io.ObjectStreamClass
    try {
      Method getConstructorId = ObjectStreamClass.class.getDeclaredMethod("getConstructorId", Class.class);
      getConstructorId.setAccessible(true);
      // The constructor id of Object is used, so new instances run only Object's constructor, not
      // the target class's.
      int constructorId = (Integer)getConstructorId.invoke(null, Object.class);
      Method newInstance = ObjectStreamClass.class.getDeclaredMethod("newInstance", Class.class, int.class);
      newInstance.setAccessible(true);
      return new ObjectStreamClassAllocator(newInstance, constructorId);
    } catch (Exception ignored) {
    }
    // give up
    return new UnsupportedAllocator();
  }
}
