package org.synebex.plugin;

/**
 * Every path returns 0, whether or not HostingConfig.enabled is set.
 */
public class FlagDefaults {
	public static final int getDefaultFlags() {
		int result = 0x00000000;
		if(HostingConfig.enabled) {
			return result;
		}

		return result;
	}

}
