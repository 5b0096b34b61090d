/*
 * Strategy for deriving a name from a reflected Field.
 */
package org.synebex.ads;

import java.lang.reflect.Field;

public interface FieldNameResolver {
  /**
   * 获取当前属性名字
   */
  String resolveName(Field field);
}
