package org.zenlavia.Bundle.bundlerpc.functions;

/**
 * A function of one argument handed between bundles.
 */
public interface Action1<A> extends Action {
	void call(A a);
}
