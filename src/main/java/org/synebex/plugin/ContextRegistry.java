package org.synebex.plugin;

import android.content.Context;

/**
 * The contexts the plug-in SDK was started with; each one carries the download network receiver
 * until it is unregistered.
 */
public class ContextRegistry {
    private static final ContextRegistry instance = new ContextRegistry();

    public static ContextRegistry getInstance() {
        return instance;
    }

    public void register(Context context) {
        DownloadHelper.getInstance().registerNetReceiver(context);
    }

    public void unregister(Context context) {
        DownloadHelper.getInstance().unregisterNetReceiver(context);
    }
}
