package org.synebex.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The host activity a plug-in's launcher shortcut opens: it starts the plug-in activity the
 * shortcut names and closes.
 */
public class ShortcutActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String className = getIntent().getStringExtra("zenlavia_shortcut_classname");
		if (className != null)
		{
			Intent intent = new Intent();
			intent.setClassName(this, className);
			startActivity(intent);
		}
		finish();
	}
}
