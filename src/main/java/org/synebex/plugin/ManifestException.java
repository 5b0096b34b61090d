package org.synebex.plugin;

public class ManifestException extends PluginException {

	public ManifestException(String msg) {
		super(msg);
	}
}
