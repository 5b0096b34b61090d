package org.zenlavia.Bundle;

/**
 * Supplies the class for the names it handles.
 */
public interface ClassHook {
	boolean isHandler(String name);

	Class loadClass(String name);
}
