package org.synebex.plugin;

/**
 * Result of a patch operation: onSuccess gets a file path, onFail gets a message.
 */
public interface PatchCallback {

	public void onSuccess(String filePath);
	
	public void onFail(String msg);
}
