package org.synebex.plugin;

/**
 * getResult declares its own type parameter, so callers cast the returned value.
 */
public interface ResultHolder<T>{

	<T> T getResult();

}
