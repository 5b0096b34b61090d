package org.synebex.plugin;

/**
 * Turns a raw string token into a value during evaluation.
 */
public interface ValueResolver {
	  Object resolve(String value);
}
