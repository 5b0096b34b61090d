package org.zenlavia.Bundle.bundlerpc.functions;

/**
 * A function of two arguments handed between bundles.
 */
public interface Action2<A, B> extends Action {
	void call(A a, B b);
}
