package org.synebex.plugin;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

import org.zenlavia.Bundle.Theme.ZenlaviaTheme;
import org.zenlavia.Bundle.Theme.RegThemeChengeListener;
import org.zenlavia.Bundle.Theme.ThemeControl;
import org.osgi.framework.BundleContext;

/**
 * Keeps styles contributed by bundles and registers them as services only while their bundle is
 * the current theme.
 */
public class ThemeControlImpl implements ThemeControl{
    private Framework oscar=null;
    private ThemeManager themeBundleHost=null;
    private BundleContext context=null;
    private ArrayList<StyleEntry> styleEntries = new ArrayList<StyleEntry>();

    public ThemeControlImpl(ThemeManager themeBundleHost,
    		Framework oscar,
    		BundleContext context,
    		RegThemeChengeListener listener){
        this.oscar = oscar;
        this.themeBundleHost = themeBundleHost;
        this.context = context;
        context.addBundleListener(new StyleBundleListener(this));
        listener.registerOnThemeListener(new ThemeChangeListener(this));
    }
    
    @Override
    public boolean setTheme(BundleContext context, long id){
        // An unknown id passes null to switchTheme.
        org.osgi.framework.Bundle b = oscar.getBundle(id);
        return themeBundleHost.switchTheme(b);
    }

    @Override
    public boolean setTheme(BundleContext context, org.osgi.framework.Bundle themeBundle) {
        return themeBundleHost.switchTheme(themeBundle);
    }

    @Override
    public boolean setTheme(BundleContext context, org.osgi.framework.Bundle themeBundle, int style) {
        return themeBundleHost.switchThemeWithId(themeBundle,""+style);
    }

    @Override
    public org.osgi.framework.Bundle currentTheme(BundleContext context){
        return this.themeBundleHost.getThemeBundle();
    }
    @Override
    public boolean addStyles(BundleContext context,
                             String name,
                             Object styleSource) {
        return addStyles(context,name,styleSource,null);
    }

    @Override
    public boolean addDefaultStyles(BundleContext context,
    		ZenlaviaTheme zenlaviaTheme) {
    	return addStyles(context,ZenlaviaTheme.class.getCanonicalName(),zenlaviaTheme,null);
    }

    /**
     * Fails on null arguments or when the same bundle already added this name. Entries from
     * non-theme bundles are stored unregistered and registered later by ThemeChangeListener.
     */
    @SuppressWarnings({"rawtypes"})
    @Override
    public boolean addStyles(BundleContext context,
                             String name,
                             Object styleSource,
                             Dictionary style) {
        if (context == null || name == null || styleSource == null) {
            return false;
        }
        StyleEntry existingStyle = this.findStyleEntry(context.getBundle().getBundleId(), name);
        if (existingStyle != null) {
            return false;
        }
        StyleEntry entry = new StyleEntry(this);
        entry.bundleId = context.getBundle().getBundleId();
        entry.context = context;
        entry.styleService = styleSource;
        entry.styleName = name;
        entry.properties = style;
        // Throws NullPointerException when no theme bundle is set.
        org.osgi.framework.Bundle b =  ThemeManager.getInstance(null).getThemeBundle();
        if (b.getBundleId() == context.getBundle().getBundleId()) {
            entry.registration = context.registerService(name, styleSource, style);
        }
        synchronized (styleEntries) {
            styleEntries.add(entry);
        }
        return true;
    }

    @Override
    public boolean removeStyles(BundleContext context, String name) {
        if (context == null || name == null) {
            return false;
        }
        StyleEntry existingStyle = this.findStyleEntry(context.getBundle().getBundleId(), name);
        if (existingStyle != null && existingStyle.registration != null) {
            existingStyle.registration.unregister();
            existingStyle.registration = null;
        }
        if (existingStyle != null) {
            this.removeStyleEntries(existingStyle.bundleId, existingStyle.styleName);
        }
        return true;
    }

    private StyleEntry findStyleEntry(long bundleId, String name) {
        synchronized (styleEntries) {
            for (int i = 0; i < styleEntries.size(); i++) {
                StyleEntry entry = styleEntries.get(i);
                if (entry.bundleId == bundleId && entry.styleName.equals(name)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Removing while indexing forward skips the element after each removal, so two adjacent
     * duplicates would leave one behind.
     */
    final void removeStyleEntries(long bundleId, String name) {
        synchronized (styleEntries) {
            for (int i = 0; i < styleEntries.size(); i++) {
                StyleEntry entry = styleEntries.get(i);
                if (entry.bundleId == bundleId && entry.styleName.equals(name)) {
                    styleEntries.remove(entry);
                }
            }
        }
    }

    /**
     * Returns a copy, safe to iterate while entries are removed.
     */
    final List<StyleEntry> findStyleEntriesByBundle(long bundleId) {
        ArrayList<StyleEntry> rev = new ArrayList<StyleEntry>();
        synchronized (styleEntries) {
            for (int i = 0; i < styleEntries.size(); i++) {
                StyleEntry entry = styleEntries.get(i);
                if (entry.bundleId == bundleId) {
                    rev.add(entry);
                }
            }
        }
        return rev;
    }
}
