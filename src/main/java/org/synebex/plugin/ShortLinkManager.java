/*
 * Serves as the entry point for short-link plugs. It finds an installed bundle by its Short-Links
 * manifest header, or downloads the plug with DownloadSLPlugCmd and installs or updates it. A
 * listener chain then fetches an RPC instance or dispatches a call. install and update check for
 * an existing bundle first, and update falls back to install when none exists. The helpers post
 * listener callbacks through the handler, which is bound to the constructing thread's looper.
 */
package org.synebex.plugin;

import android.os.Handler;
import android.os.Looper;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnCallDPBySLListener;
import com.zenlavia.trust.common.listeners.OnGetRPCInstanceListener;
import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;
import com.zenlavia.trust.common.listeners.OnUpdateSLListener;
import com.zenlavia.trust.net.DownloadSLPlugCmd;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.zenlavia.Bundle.dispatch.DispatchAgent;
import org.zenlavia.Bundle.dispatch.WorkerCallback;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class ShortLinkManager {
    /**
     * Looper.myLooper() is the current thread's looper, so this object must be built on a thread
     * that has one. Posted results then arrive on that thread.
     */
    Handler handler = new Handler(Looper.myLooper());

    /**
     * Installs the plug behind shortLink and then asks it for the RPC instance named name, typed
     * as clazz. If the bundle already exists, the code-3 path still fetches the instance.
     */
    public <T> void install(String shortLink, String name, final Class<T> clazz, final OnGetRPCInstanceListener<T> listener) {


	install(shortLink, new RpcInstallListener(this, listener, name, clazz));

    }

    /**
     * Installs if needed, then dispatches url with queryParams through app. shortLink only selects
     * the plug; it is not the called URL.
     */
    public void callDpBySL(final BundleContext app, final String shortLink, final String url, final HashMap<String, Object> queryParams, final OnCallDPBySLListener listener) {


	install(shortLink,new CallAfterInstallListener(this, listener, app, url,queryParams));

    }

    /**
     * With isAutoInstall true, an existing bundle is downloaded again and updated before the call.
     * Otherwise an existing bundle is used as it is.
     */
    public void callDpBySLAutoInstall(boolean isAutoInstall, final BundleContext app, final String shortLink, final String url, final HashMap<String, Object> queryParams, final OnCallDPBySLListener listener) {

	if (isAutoInstall) {
	    update(shortLink, new CallAfterUpdateListener(this, listener, app, url,queryParams));
	} else {
	    callDpBySL(app,shortLink, url,queryParams, listener);
	}
    }

    void dispatchCall(final BundleContext app, final String url, final HashMap<String, Object> queryParams, final OnCallDPBySLListener listener) {


	// A fresh agent and callback are built for each call. Results reach the listener through
	// DispatchCallback, not through the handler.
	DispatchAgent agent = new DispatchAgent(app);
	WorkerCallback callback = new DispatchCallback(this, listener);
	agent.call(url, queryParams,callback);

    }

    public Bundle findBundleByShortLink(String shortLink) {
	if (shortLink == null) {
	    return null;
	}
	BundleContext systemBundleContext = PlugManager.getInstance().getBundleContext();
	Bundle[] plugBundles = systemBundleContext.getBundles();
	for (Bundle plugBundle : plugBundles) {
	    // The raw header value must match exactly, and the first matching bundle wins. Bundles
	    // without the header never match.
	    if (shortLink.equals(plugBundle.getHeaders().get("Short-Links"))) {
		return plugBundle;
	    }
	}
	return null;
    }

    /**
     * 下载并安装 shortLink 指向的bundle.
     * 
     * @param shortLink
     * @param listener
     */
    public void install(final String shortLink, final OnInstallSLPlugListener listener) {

	install(shortLink, new InstallProperties(), listener);
    }

    public void install(final String shortLink, final InstallProperties installProperties, final OnInstallSLPlugListener listener) {

	// An existing bundle stops the download and is reported as failure code 3. The report is
	// posted, so the listener still runs later on the handler thread.
	Bundle bundle = findBundleByShortLink(shortLink);
	if (bundle != null) {

	    handler.post(new NotifyInstallExistsRunnable(this, listener));

	    return;
	}

	final DownloadSLPlugCmd cmd = new DownloadSLPlugCmd();
	cmd.downloadSLPlug(shortLink,null,
		new InstallDownloadListener(this, installProperties, listener));
    }

    /**
     * 下载并更新 shortLink 指向的bundle. 请注意，如果当前没本地有shortLink指定的bundle，将会走安装流程.
     * 
     * @param shortLink
     * @param listener
     */
    public void update(String shortLink, OnUpdateSLListener listener) {
	update(shortLink, new InstallProperties(), listener);
    }

    public void update(final String shortLink, final InstallProperties installProperties, final OnUpdateSLListener listener) {
	Bundle bundle = findBundleByShortLink(shortLink);
	if (bundle == null) {

	    // With no local bundle, the update request runs as an install, and UpdateListenerAdapter
	    // turns install events into update events.
	    install(shortLink, new InstallProperties(), new UpdateListenerAdapter(this, listener));
	    return;
	}

	final DownloadSLPlugCmd cmd = new DownloadSLPlugCmd();
	bundle.getVersion();
	// The installed bundle is handed to the download command together with the short link.
	cmd.downloadSLPlug(shortLink, bundle, new UpdateDownloadListener(this, installProperties, listener));

    }

    // known install result codes pass through, anything else becomes 10 (unknown error)
    final int mapInstallErrorCode(int installCallbackCode) {
	// Codes 4 to 7 and anything above 9 fall to the default; for example, 5 gives 10.
	switch (installCallbackCode) {

	case 0:

	    return 0;

	case 1:

	    return 1;

	case 2:

	    return 2;

	case 3:

	    return 3;

	case 8:

	    return 8;

	case 9:

	    return 9;

	default:

	    return 10;

	}
    }

    final String getInstallErrorMessage(int installCallbackCode) {
	// This is keyed by the raw installer code, so callers pass the unmapped code. 10 and any
	// unlisted code give "unknow error".
	switch (installCallbackCode) {

	case 0:

	    return "no symbolic name";

	case 1:

	    return "already installed last version";

	case 2:

	    return "version format wrong";

	case 3:

	    return "can not install same version";

	case 8:

	    return "plugs in one app should no more then 20";

	case 9:

	    return "already install from assets";

	default:

	    return "unknow error";

	}
    }

    void notifyInstallException(Throwable t, OnInstallSLPlugListener listener) {
	// The trace is printed and also captured as text, because the posted task runs later on the
	// handler thread and needs it as a string.
	t.printStackTrace();
	StringWriter stringWriter = new StringWriter();
	t.printStackTrace(new PrintWriter(stringWriter));
	handler.post(new StackTraceFailureTask(this, listener, stringWriter));
    }
}
