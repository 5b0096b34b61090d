package org.synebex.plugin;

import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.data.PlugInfo;

import org.osgi.framework.Bundle;

/**
 * Delivers an install success on the handler thread with the bundle and plug info.
 */
class InstallSuccessRunnable implements Runnable {

	final PlugInstaller owner;
	// 监听器，进行回调结果提示

	final OnInstallListener listener;
	// 回调所需的bundle和插件信息

	final Bundle bundle;

	final PlugInfo plugInfo;
	InstallSuccessRunnable(PlugInstaller installer,
			OnInstallListener listener, Bundle bundle, PlugInfo info) {
		owner = installer;
		this.listener = listener;
		this.bundle = bundle;
		this.plugInfo = info;
	}

	@Override
	public void run() {
		listener.onInstallSuccess(bundle, plugInfo);
	}

}
