package org.zenlavia.Bundle.bundlerpc.functions;

/**
 * A function handed between bundles.
 */
public interface Action {
}
