package org.zenlavia.Bundle.bundlerpc;

/**
 * A pool of objects handed between bundles by a number.
 */
public interface Request {
	int putObjectPool(Object obj);

	Object getObjectPool(int hashcode);

	Object popObjectPool(int hashcode);

	void removeObjectPool(int hashcode);
}
