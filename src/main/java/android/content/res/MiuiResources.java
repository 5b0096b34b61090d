/*
 * Declares a Resources subclass whose sole constructor hands its three arguments unchanged to
 * Resources.
 */
package android.content.res;

import android.util.DisplayMetrics;

/**
 * MIUI系统资源类的声明
 */
public class MiuiResources extends Resources {
	public MiuiResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
		super(assets, metrics, config);
	}
}
