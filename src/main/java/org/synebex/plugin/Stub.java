package org.synebex.plugin;

/**
 * Holds no members and declares nothing to call.
 */
public class Stub {
}
