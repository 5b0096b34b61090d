/*
 * Passes the given Field to PoolEntry.requireNonNull at construction and keeps no state.
 */
package org.synebex.ads;

import java.lang.reflect.Field;

public final class FieldHelper {

  public FieldHelper(Field field) {
    PoolEntry.requireNonNull(field);
  }

}
