package org.synebex.plugin;

import android.app.Activity;

/**
 * The host activity a plug-in activity is started through: the framework starts it, and its
 * class is then swapped for the plug-in's activity class as it loads.
 */
public class LaunchActivity extends Activity
{
}
