/*
 * Wraps a plugin's ApplicationInfo (copied through the ApplicationInfo copy constructor) and keeps
 * the owning PluginBundle, so that loadLabel can consult that bundle's manifest headers; icon,
 * banner and logo loading simply defer to the base class.
 */
package org.synebex.plugin;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

class BundleAppInfo extends ApplicationInfo {

	final PluginBundle host;
	
	public BundleAppInfo(PluginBundle host, ApplicationInfo info) {
		super(info);
		
		this.host = host;
	}

	@Override
	public CharSequence loadLabel(PackageManager pm) {
		Object object = host.getHeaders().get("Use-Host-AppName");
		// The host application's label is used only when the Use-Host-AppName header is exactly
		// the string "true"; any other value or an absent header falls back to the plugin's own
		// label.
		boolean inside = (object != null && ((String) object).equals("true")) ? true : false;
		if (inside) {
			return host.oscar.getHostContext().getApplicationInfo().loadLabel(host.oscar.getHostContext().getPackageManager());
		}
		else
			return super.loadLabel(pm);
	}

	@Override
	public Drawable loadIcon(PackageManager pm) {
		return super.loadIcon(pm);
	}

	@Override
	public Drawable loadBanner(PackageManager pm) {
		return super.loadBanner(pm);
	}

	@Override
	public Drawable loadLogo(PackageManager pm) {
		return super.loadLogo(pm);
	}

	
}
