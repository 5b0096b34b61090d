/*
 * Privileged check that a bundle's current module may use the packages it declares. It asks the
 * installed Policy for the permissions of code from the bundle location, with no certificates. It
 * then requires an import PackagePermission for each imported package and an export one for each
 * exported package.
 */
package org.synebex.plugin;

import java.net.URL;
import java.security.AccessControlException;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.PrivilegedExceptionAction;
import java.security.cert.Certificate;

import org.osgi.framework.PackagePermission;

class PermissionCheckAction implements PrivilegedExceptionAction
{
  private URL location = null;
  private BundleImpl bundle = null;

  public PermissionCheckAction(URL location, BundleImpl bundle)
  {
    this.location = location;
    this.bundle = bundle;
  }

  @Override
  public Object run() throws Exception
  {
    CodeSource codesource = new CodeSource(location, (Certificate[]) null);
    PermissionCollection perms = Policy.getPolicy().getPermissions(codesource);


    Object[][] packages = ServiceProperties.getImports(bundle.getPluginBundle().getCurrentModule());

    for (int i = 0; i < packages.length; i++)
    {
      // Column 0 of each row is taken as the package name; the first missing permission ends the
      // check with an AccessControlException naming it.
      PackagePermission pkgPerm =
        new PackagePermission((String) packages[i][0], "import");

      if (perms.implies(pkgPerm) == false)
        throw new AccessControlException("access denied "+pkgPerm);
    }

    packages = ServiceProperties.getExports(bundle.getPluginBundle().getCurrentModule());

    for (int i = 0; i < packages.length; i++)
    {
      PackagePermission pkgPerm =
        new PackagePermission((String) packages[i][0], "export");

      if (perms.implies(pkgPerm) == false)
        throw new AccessControlException("access denied "+pkgPerm);
    }

    // Reached only when every import and export is allowed, including when both lists are empty.
    return null;
  }
}
