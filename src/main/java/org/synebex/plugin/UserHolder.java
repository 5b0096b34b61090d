package org.synebex.plugin;

/**
 * Marks the object a bridge saves its user with.
 */
public interface UserHolder {
}
