package org.synebex.ads;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Keeps the generic type a subclass names, e.g. {@code AppQueryModel<appModel>}, for
 * JsonMapper.fromJson.
 */
abstract class TypeTokenHolder<T> {

  final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
}
