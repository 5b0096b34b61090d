/*
 * Context wrapper that leaves every call on its base context except resources, which it reads from
 * the caller context given to its constructor.
 */
package org.synebex.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class HostContextWrapper extends ContextWrapper{

	public Context hostContext = null; 
	@Override
	public Resources getResources() {
		
		
		return hostContext.getResources();
	}
	
	public HostContextWrapper(Context base,Context caller) {
		super(base);
		 this.hostContext = caller;
	}

	 
	
	
}
