package org.synebex.plugin;

/**
 * Declares no members.
 */
public class EmptyHolder {

}
