package org.synebex.plugin;

import android.annotation.SuppressLint;

import java.util.List;

import org.zenlavia.Bundle.Theme.OnThemeChengeListener;
import org.osgi.framework.Bundle;

/**
 * Registers the new theme bundle's stored styles after a switch and unregisters the old bundle's
 * before one.
 */
class ThemeChangeListener implements OnThemeChengeListener{
    final ThemeControlImpl manager;

    ThemeChangeListener(ThemeControlImpl manager){
        this.manager= manager;
    }

    @SuppressLint("NewApi")
	@Override
    public void afterChenged(Bundle bundle, int type) {
        // Entries that are already registered are skipped, so repeated events do not register
        // twice.
        List<StyleEntry> stylEntriesByBundle = manager.findStyleEntriesByBundle(bundle.getBundleId());
        for (int i = 0; i < stylEntriesByBundle.size(); i++) {
            StyleEntry entry = stylEntriesByBundle.get(i);
            if (entry !=null && entry.registration==null) {
                entry.registration = entry.context.registerService(entry.styleName, entry.styleService, entry.properties);
            }
        }

    }

    @Override
    public void beforeChenge(org.osgi.framework.Bundle b1, int type, Bundle b2, int type2) {
        // Switching within the same bundle keeps its services registered.
        if (b1.getBundleId() != b2.getBundleId() ) {
        	//换了Bundle,需要把他的样式清除
        	List<StyleEntry> stylEntriesByBundle = manager.findStyleEntriesByBundle(b1.getBundleId());
        	for (int i = 0; i < stylEntriesByBundle.size(); i++) {
            	StyleEntry entry = stylEntriesByBundle.get(i);
            	if (entry !=null && entry.registration!=null) {
            		entry.registration.unregister();
            		entry.registration = null;
            	}
        	}
        }
    }


}
