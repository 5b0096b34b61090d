package org.synebex.plugin;

import java.net.URL;
import java.security.PrivilegedExceptionAction;

/**
 * Builds the same bundle: URL as the plain branch, run under AccessController when a security
 * manager is installed.
 */
class PrivilegedUrlAction implements PrivilegedExceptionAction
{
	final BundleUrlPolicy owner;
	private String bundleId = null;
	private int revision = 0;
	private String path = null;

	public PrivilegedUrlAction(BundleUrlPolicy owner, String bundleId, int bundleRevision, String path)
	{
		this.owner = owner;
		
		this.bundleId = bundleId;
		this.revision = bundleRevision;
		this.path = path;
	}
	
	/**
	 * Reads the handler from the owner when it runs, so the handler must already be set.
	 */
	@Override
	public Object run() throws Exception
	{
		return new URL(
			"bundle",
			this.bundleId,
			-1,
			"/" + this.revision + this.path,
			owner.streamHandler);
	}
}
