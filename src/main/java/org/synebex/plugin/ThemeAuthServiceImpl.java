package org.synebex.plugin;

/**
 * Holds a name built from fixed bytes when it is constructed.
 */
class ThemeAuthServiceImpl implements ThemeAuthService{
	
		private String themeAuthName;
		final ThemeAuthActivator outer;
		ThemeAuthServiceImpl(ThemeAuthActivator outer){
		    this.outer=outer;
			byte[] tak = new byte[]{97, 112, 107, 112, 108, 117, 103, 45, 116, 104, 101, 109, 101, 45, 97, 117, 116, 104}; 
			
			// Uses the platform default charset.
			themeAuthName = new String(tak);
			
		}
}
