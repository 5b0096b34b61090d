package org.synebex.ads;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Convenience methods for Java primitive types and their wrapper classes.
 *
 */
public final class PrimitiveWrappers {

  private static final Map<Class<?>, Class<?>> wrapperMap;

  static {
    Map<Class<?>, Class<?>> wrappers = new HashMap<Class<?>, Class<?>>(16);
    Map<Class<?>, Class<?>> unwrappers = new HashMap<Class<?>, Class<?>>(16);

    putPair(wrappers, unwrappers, boolean.class, Boolean.class);
    putPair(wrappers, unwrappers, byte.class, Byte.class);
    putPair(wrappers, unwrappers, char.class, Character.class);
    putPair(wrappers, unwrappers, double.class, Double.class);
    putPair(wrappers, unwrappers, float.class, Float.class);
    putPair(wrappers, unwrappers, int.class, Integer.class);
    putPair(wrappers, unwrappers, long.class, Long.class);
    putPair(wrappers, unwrappers, short.class, Short.class);
    putPair(wrappers, unwrappers, void.class, Void.class);

    wrapperMap = Collections.unmodifiableMap(wrappers);
    Collections.unmodifiableMap(unwrappers);
  }

  private static void putPair(
      Map<Class<?>, Class<?>> wrappers, Map<Class<?>, Class<?>> unwrappers, Class<?> unwrapped, Class<?> wrapped) {
    wrappers.put(unwrapped, wrapped);
    unwrappers.put(wrapped, unwrapped);
  }

  public static boolean isPrimitive(Type type) {
    return wrapperMap.containsKey(type);
  }

  /**
   * Returns the corresponding wrapper type of {@code type} if it is a primitive
   * type; otherwise returns {@code type} itself. Idempotent.
   * <pre>
   *     wrap(int.class) == Integer.class
   *     wrap(Integer.class) == Integer.class
   *     wrap(String.class) == String.class
   * </pre>
   */
  public static <T> Class<T> wrap(Class<T> type) {
    Class<T> wrapped = (Class<T>) wrapperMap.get(PoolEntry.requireNonNull(type));
    return (wrapped == null) ? type : wrapped;
  }
}
