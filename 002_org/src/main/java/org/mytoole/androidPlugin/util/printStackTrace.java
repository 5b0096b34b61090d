package org.mytoole.androidPlugin.util;

/**
 * Prints the stack trace of the throwable it is made with.
 */
public class printStackTrace {
	public printStackTrace(Throwable throwable) {
		throwable.printStackTrace();
	}
}
