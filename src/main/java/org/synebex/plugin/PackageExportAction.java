package org.synebex.plugin;

import java.net.URL;
import java.security.AccessControlException;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.PrivilegedExceptionAction;
import java.security.cert.Certificate;

import org.osgi.framework.PackagePermission;

/**
 * Run through AccessController.doPrivileged. It throws AccessControlException when the policy for
 * the code base, with no certificates, does not imply EXPORT permission for the package;
 * doPrivileged then wraps that exception.
 */
class PackageExportAction implements PrivilegedExceptionAction {
	/** Code URL */
	private URL codeBase = null;

	/** Package name */
	private String packageName = null;

	/**
	 * Constructor of PackageExportAction.
	 * 
	 * @param codeBase URL to verify.
	 * @param packageName Name of the package.
	 */
	public PackageExportAction(URL codeBase, String packageName) {
		this.codeBase = codeBase;

		this.packageName = packageName;
	}

	/**
	 * Verify a code source (codeBase URL) for export of the package.
	 * 
	 * @return null if access granted.
	 */
	@Override
	public Object run() throws Exception {
		CodeSource bundleCs = new CodeSource(codeBase, (Certificate[]) null);

		PermissionCollection pc = Policy.getPolicy().getPermissions(bundleCs);

		PackagePermission pp = new PackagePermission(packageName, PackagePermission.EXPORT);

		if (!pc.implies(pp)) {
			throw new AccessControlException("access denied " + pp);
		}

		return null;
	}
}
