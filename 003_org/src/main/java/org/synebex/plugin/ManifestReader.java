package org.synebex.plugin;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads the main headers of a plug-in file's META-INF/MANIFEST.MF.
 */
class ManifestReader
{
	/** The headers by name, matched without regard to case; empty when the file has no manifest. */
	static Map readManifest(JarFile jar) throws IOException
	{
		StringKeyTreeMap headers = new StringKeyTreeMap();
		Manifest manifest = jar.getManifest();
		if (manifest != null)
		{
			Attributes attributes = manifest.getMainAttributes();
			for (Iterator i = attributes.entrySet().iterator(); i.hasNext();)
			{
				Map.Entry e = (Map.Entry) i.next();
				headers.put(e.getKey(), e.getValue());
			}
		}
		return headers;
	}
}
