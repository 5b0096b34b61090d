/*
 * handleEvent takes a context, an id and a label, and its body is empty, so calls do nothing.
 */
package org.synebex.plugin;

import android.content.Context;

public class PluginHelper {

	public static void handleEvent(Context context, String id, String lable)  {
	}

	
}
