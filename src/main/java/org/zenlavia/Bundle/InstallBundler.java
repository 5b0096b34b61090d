package org.zenlavia.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Map;

import org.osgi.framework.BundleContext;

import android.content.Context;

import flexjson.JSONDeserializer;

/**
 * Installs a plug-in file through the framework's BundleControl service. A plug-in bundled in the
 * app's assets is described by a JSON file in its folder, {"file": "name.apk"}; the file is
 * copied out of the assets and then installed like a downloaded one.
 */
public class InstallBundler {
	private final BundleContext context;

	public InstallBundler(BundleContext context) {
		this.context = context;
	}

	public void installBundleFile(InstallInfo info, installCallback callback) throws Exception {
		new OSGIServiceAgent<BundleControl>(context, BundleControl.class, OSGIServiceAgent.real_time).getService()
				.install(context, info, callback);
	}

	public void installForAssets(String folder, String jsonFile, InstallInfo info, installCallback callback) throws Exception {
		Context android = context.getAndroidContext();
		String prefix = folder == null || folder.length() == 0 ? "" : folder + "/";
		Map<String, Object> description;
		InputStream in = android.getAssets().open(prefix + jsonFile);
		try {
			description = new JSONDeserializer<Map<String, Object>>().deserialize(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
		String name = (String) description.get("file");
		File copy = new File(new File(android.getFilesDir(), "assets_plugins"), name);
		copy.getParentFile().mkdirs();
		in = android.getAssets().open(prefix + name);
		OutputStream out = new FileOutputStream(copy);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		info.setApkFilePath(copy.getPath());
		installBundleFile(info, callback);
	}
}
