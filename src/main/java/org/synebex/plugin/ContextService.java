/*
 * Declares an empty public interface with no methods.
 */
package org.synebex.plugin;

public interface ContextService {
}
