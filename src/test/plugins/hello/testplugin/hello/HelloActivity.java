package testplugin.hello;

import android.app.Activity;

/**
 * The plug-in's activity, for the tests.
 */
public class HelloActivity extends Activity {
}
