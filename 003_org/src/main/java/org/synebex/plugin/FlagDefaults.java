package org.synebex.plugin;

/**
 * Every path returns 0, whether or not AppConfig2.enabled is set.
 */
public class FlagDefaults {
	public static final int getDefaultFlags() {
		int result = 0x00000000;
		if(AppConfig2.enabled) {
			return result;
		}

		return result;
	}

}
