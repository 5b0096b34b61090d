package org.synebex.plugin;

/**
 * Where a module's native libraries are found.
 */
public interface LibrarySource
{
	void open();

	void close();

	/** The path of the library of that name, or null. */
	String findLibrary(String libName);
}
