/*
 * Installs a plug and then fetches a named RPC instance from it. Install success, or failure codes
 * 1, 3 and 9 that mean the plug is already there, lead to getInstance. getInstance asks a
 * BundleRPCAgent on the system bundle context for rpcName typed as clazz, and the result or any
 * error goes to the OnGetRPCInstanceListener.
 */
package org.synebex.plugin;

import com.zenlavia.trust.common.listeners.OnGetRPCInstanceListener;
import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;

import org.zenlavia.Bundle.bundlerpc.BundleRPCAgent;
import org.zenlavia.app.FrameworkFactory;
import org.osgi.framework.Bundle;

class RpcInstallListener implements OnInstallSLPlugListener {
    final OnGetRPCInstanceListener rpcListener;
    final String rpcName;

    final Class clazz;

    final ShortLinkManager shortLinkManager;

    RpcInstallListener(ShortLinkManager shortLinkManager, OnGetRPCInstanceListener listener, String rpcName, Class clazz) {
	this.shortLinkManager = shortLinkManager;
	this.rpcListener = listener;
	this.rpcName = rpcName;
	this.clazz = clazz;
    }

    @Override
    public void onDownloadProgress(String url, String filePathName, long current, long total) {
	rpcListener.onDownloadProgress(url, filePathName, current, total);
    }

    @Override
    public void onInstallSuccess(Bundle bundle) {
	rpcListener.onInstallSuccess(bundle);
	getInstance();
    }

    final void getInstance() {
	// A new agent is made for each lookup, from the framework's system bundle context.
	BundleRPCAgent agent = new BundleRPCAgent(FrameworkFactory.getInstance().getFrame().getSystemBundleContext());

	try {
	    Object instance;
	    // A null result is reported as a failure, and onGetRPCSuccess is not called.
	    if ((instance = agent.syncCall(rpcName, clazz)) == null) {

		rpcListener.onFail("getrpc_exception", "RPC Instance is null");
		return;
	    }
	    rpcListener.onGetRPCSuccess(instance);
	} catch (Throwable t) {
	    t.printStackTrace();
	    rpcListener.onFail("getrpc_exception", t.getMessage());
	}

    }

    @Override
    public void onInstallFailuer(int code, String message) {
	// 1, 3 and 9: the plug is already installed, so its instance is looked up all the same.
	if (code == 1 || code == 3 || code == 9) {
	    getInstance();
	    return;
	}
	// Otherwise the install code is dropped; only the message is passed on.
	rpcListener.onFail("install_fail", message);
    }

    @Override
    public void onDownloadFailure(String message) {
	rpcListener.onFail("download_fail", message);
    }
}
