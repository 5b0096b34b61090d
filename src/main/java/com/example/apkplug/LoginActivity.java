package com.example.apkplug;

import android.app.Activity;
import android.os.Bundle;

import org.synebex.plugin.DefaultLoginUser;
import org.synebex.plugin.UserInfo;
import org.zenlavia.Bundle.bundlerpc.ObjectPool;
import org.zenlavia.Bundle.bundlerpc.functions.Action2;

/**
 * The sample login screen: it answers the callback it was started with, the "callback" extra, with
 * the default user logged in, and closes.
 */
public class LoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ObjectPool pool = (ObjectPool) getIntent().getSerializableExtra("callback");
		Action2<UserInfo, String> callback = (Action2<UserInfo, String>) pool.getObject();
		callback.call(new DefaultLoginUser(this), "ok");
		finish();
	}
}
