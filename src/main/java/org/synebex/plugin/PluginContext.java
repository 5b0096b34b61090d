/*
 * Serves as the Context of a component that may come from a plugin bundle, and steers Android
 * calls toward that bundle's resources, theme, class loader, application and package data. The
 * constructor finds the owning bundle from the module id of the component's class loader; bundle
 * id 0 stands for the host, and for it most overrides fall back to the base context. When the host
 * bundle cannot resolve a service intent, bindService, startService and stopService rewrite it. In
 * mode 9 a registered plugin service is wrapped in a new intent aimed at the host's
 * zenlaviaService, which carries the real class, bundle id and original intent as extras. Also in
 * mode 9, launcher shortcut broadcasts are redirected to a host class, and the notification
 * manager's service is swapped for a wrapper. The bundles are fixed in the constructor, while the
 * theme and the stop proxy are built on first use and kept.
 */
package org.synebex.plugin;

import android.app.Activity;
import android.app.INotificationManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.zenlavia.Bundle.OSGIServiceAgent;
import org.zenlavia.app.ProxyService;
import org.zenlavia.app.zenlaviaService;

public class PluginContext extends ContextWrapper {

    /**
     * Shared by every instance; used below to log reflection failures while fetching the
     * notification manager's service.
     */
    public static Logger logger = new Logger("cmContext", 6, false);
    /**
     * Bundle that owns the wrapped component, set in the constructor from its class loader; bundle
     * id 0 means the host.
     */
    private BundleImpl pluginBundle = null;
    /**
     * Bundle 0; the service methods first ask its bundle status whether the host itself resolves
     * an intent.
     */
    private BundleImpl hostBundle = null;

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        // Shortcut rewriting runs only when Config.getMode() returns 9, the caller's bundle id is
        // not 0 and the intent has an action.
        if (Config.getMode() == 9) {
            if (pluginBundle != null && pluginBundle.getBundleId() != 0 && intent.getAction() != null) {
                if (intent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT") || intent.getAction().equals("com.android.launcher.action.UNINSTALL_SHORTCUT")) {
                    // The launcher's target intent travels as a parcelable extra; it is changed
                    // and then put back under the same key, so the changed intent is what gets
                    // broadcast.
                    Intent sentIntent = (Intent) intent.getExtras().getParcelable("android.intent.extra.shortcut.INTENT");
                    if (sentIntent != null && sentIntent.getComponent() != null) {
                        String boundClass = sentIntent.getComponent().getClassName();
                        // The plugin class is kept in an extra and the component is replaced by
                        // the host's shortcut class, so the launcher starts a host component; a
                        // shortcut to a.b.Main would target the host shortcut class with
                        // zenlavia_shortcut_classname = a.b.Main.
                        sentIntent.putExtra("zenlavia_shortcut_classname", boundClass);
                        sentIntent.setComponent(new ComponentName(oscar.getHostContext(), this.oscar.getShortcutClassName()));
                        intent.putExtra("android.intent.extra.shortcut.INTENT", sentIntent);
                    } else {
                        System.err.println("Shortcut: is null");
                    }
                }
            }
        }
        // Every intent is sent, rewritten or not.
        super.sendBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // Same rewrite as the two-argument overload above; the two must be changed together.
        if (Config.getMode() == 9) {
            if (pluginBundle != null && pluginBundle.getBundleId() != 0 && intent.getAction() != null) {
                if (intent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT") || intent.getAction().equals("com.android.launcher.action.UNINSTALL_SHORTCUT")) {
                    Intent sentIntent = (Intent) intent.getExtras().getParcelable("android.intent.extra.shortcut.INTENT");
                    if (sentIntent != null && sentIntent.getComponent() != null) {
                        String boundClass = sentIntent.getComponent().getClassName();
                        sentIntent.putExtra("zenlavia_shortcut_classname", boundClass);
                        sentIntent.setComponent(new ComponentName(oscar.getHostContext(), this.oscar.getShortcutClassName()));
                        intent.putExtra("android.intent.extra.shortcut.INTENT", sentIntent);
                    } else {
                        System.err.println("Shortcut: is null");
                    }
                }
            }
        }
        super.sendBroadcast(intent);
    }

    @Override
    public Object getSystemService(String name) {
        // Prefixing with "" turns a null name into the string "null", so the comparison never
        // throws.
        if (Context.NOTIFICATION_SERVICE.equals("" + name)) {
            if (Config.getMode() == 9) {
                // The manager from the base context is patched in place and returned; for bundle 0
                // it is returned unpatched, and outside mode 9 the call falls through to the final
                // super call.
                NotificationManager notification = (NotificationManager) super.getSystemService(name);
                try {
                    if (pluginBundle != null && pluginBundle.getBundleId() != 0) {
                        INotificationManager iNotification = null;
                        Method method = null;
                        // getService is looked up by reflection; if it is missing or its call
                        // fails, iNotification stays null and that null is what the wrapper
                        // receives.
                        method = ReflectUtil.getMethod(notification, "getService");
                        if (method != null) {
                            method.setAccessible(true);
                            try {
                                iNotification = (INotificationManager) method.invoke(notification);
                            } catch (IllegalArgumentException e) {
                                logger.log(2, e, notification.getClass());
                            } catch (IllegalAccessException e) {
                                logger.log(2, e, notification.getClass());
                            } catch (InvocationTargetException e) {
                                logger.log(2, e, notification.getClass());
                            }
                        }
                        // The wrapper gets the host wrapper and the plugin bundle, so
                        // notifications posted by a plugin can be attributed to it. A wrapper put
                        // in place by an earlier call is replaced, not wrapped again.
                        if (iNotification instanceof NotificationManagerWrapper) {
                            iNotification = ((NotificationManagerWrapper) iNotification).im;
                        }
                        NotificationManagerWrapper nms = new NotificationManagerWrapper(hostContextWrapper, this.pluginBundle.getPluginBundle(), iNotification);
                        // Writing the wrapper into the manager's sService field sends later calls
                        // through this manager to the wrapper; a missing field ends in
                        // NoSuchFieldException, which is caught, and the manager is still
                        // returned.
                        FieldAccessor<INotificationManager> f = new FieldAccessor<INotificationManager>(notification, "sService");
                        f.set(nms);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return notification;
            }
        } else if (Context.LAYOUT_INFLATER_SERVICE.equals("" + name)) {
            // Cloning against this context lets inflated views see this context's resources and
            // theme, and it leaves the base context's inflater untouched.
            LayoutInflater original = (LayoutInflater) super.getSystemService(name);
            LayoutInflater cloned = original.cloneInContext(this);
            // The plugin bundle's cache serves as the view factory.
            CustomViewFactory factory = this.pluginBundle.getPluginBundle().getCache();
            if (null== factory) {
                try {
                    cloned.setFactory(factory);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            } else {
                try {
                    // setFactory throws once mFactorySet is true; resetting the flag by reflection
                    // first lets the factory be set even if the clone already has one.
                    ReflectUtil.setField(LayoutInflater.class.getName(), "mFactorySet", cloned, false);
                    cloned.setFactory(factory);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A new clone is returned on every call.
            return cloned;
        } else if (Context.WINDOW_SERVICE.equals("" + name)) {
        }
        // Every other name, WINDOW_SERVICE included, comes from the base context.
        return super.getSystemService(name);
    }

    @Override
    public Context getBaseContext() {
        // For a plugin, the bundle's app context object stands in as the base context; the
        // constructor relies on this when it fetches the package manager.
        if (pluginBundle.getPluginBundle() != null && pluginBundle.getPluginBundle().getBundleId() != 0) {
            return (Context) pluginBundle.getPluginBundle().getAppContext();
        } else {
            return super.getBaseContext();
        }
    }

    @Override
    public ContentResolver getContentResolver() {
		// In mode 9 a plugin gets a new ProxyContentResolver on each call, built from the host
		// wrapper, this context and the plugin's bundle context.
		if (Config.getMode() == 9) {
			
			if (pluginBundle != null && pluginBundle.getBundleId() != 0) {
				return new ProxyContentResolver(hostContextWrapper, this, this.pluginBundle.getPluginBundle().getBundleContext());
			} else {
				return super.getContentResolver();
			}
		} else {
			return super.getContentResolver();
		}
	}
    @Override
    public PackageManager getPackageManager() {
    	 // packageManager is set only in the constructor, in mode 9 for plugin bundles; in every
    	 // other case the base context's manager is returned.
    	 if ( packageManager != null){
    		 return packageManager;
    	 }
        return super.getPackageManager();
    }
    
    
    @Override
    public ApplicationInfo getApplicationInfo() {
        // The plugin's wrapped ApplicationInfo is used only when it exists.
        if (this.pluginBundle != null && pluginBundle.getBundleId() != 0 && pluginBundle.getPluginBundle().getApplicationInfoWrapper() != null) {
            return pluginBundle.getPluginBundle().getApplicationInfoWrapper();
        }
        return super.getApplicationInfo();
    }

    @Override
    public Context getApplicationContext() {
        // Falls back to the host application context while the plugin bundle has no Application
        // object.
        if (pluginBundle.getPluginBundle() != null && pluginBundle.getPluginBundle().getBundleId() != 0) {
            if (pluginBundle.getPluginBundle().getApplication() != null) {
                return pluginBundle.getPluginBundle().getApplication();
            } else {
                return super.getApplicationContext();
            }
        } else {
            return super.getApplicationContext();
        }
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        // When the host bundle status resolves the intent (argument 4, the same in all three
        // service methods), the intent is bound unchanged; rewriting is tried only when it
        // resolves to nothing.
        ArrayList<String> homeInfoList = this.hostBundle.getPluginBundle().getBundleStatus().resolveComponentNames(intent, 4);
        if (homeInfoList == null || homeInfoList.size() == 0) {
            if (pluginBundle != null && pluginBundle.getBundleId() != 0) {
                try {
                    // Explicit intent naming this context's package: in mode 9 a class found in
                    // serviceRegistry is routed through the host's zenlaviaService; in other modes
                    // the component just moves to the host package with the same class name.
                    if (pluginBundle.getBundleId() != 0 && (intent.getComponent() != null && intent.getComponent().getPackageName().equals(this.getPackageName()))) {
                        if (Config.getMode() == 9) {
                            ArrayList<String> serviceInfoList = this.hostBundle.getPluginBundle().getBundleStatus().resolveComponentNames(intent, 4);
                            if ((serviceInfoList == null || serviceInfoList.size() == 0) && this.serviceRegistry.findServiceEntry(intent.getComponent().getClassName()) != null) {
                                Intent newIntent = new Intent();
                                // The new intent carries the real service class, the bundle id as
                                // a string and the original intent as extras.
                                newIntent.putExtra("apkplugservicename", intent.getComponent().getClassName());
                                newIntent.setComponent(new ComponentName(oscar.getHostContext(), zenlaviaService.class.getCanonicalName()));
                                // Intent equality compares categories, so the time-stamp category
                                // keeps each rewritten intent from being treated as an earlier
                                // one.
                                newIntent.addCategory("" + System.currentTimeMillis());
                                if (pluginBundle != null) {
                                    // Bundle id 7, for example, is stored as the string "7".
                                    newIntent.putExtra("apkplugservicebundleid", "" + this.pluginBundle.getBundleId());
                                    newIntent.putExtra("apkplugservicebundleintent", intent);
                                }
                                intent = newIntent;
                            }
                        } else {
                            intent.setComponent(new ComponentName(oscar.getHostContext(), intent.getComponent().getClassName()));
                        }
                    } else if (intent.getComponent() == null && this.getPackageName().equals(intent.getPackage()) && pluginBundle != null) {
                        List<ResolveInfo> resolveInfos = pluginBundle.getPluginBundle().getBundleStatus().getServices();
                        for (int i = 0; i < resolveInfos.size(); i++) {
                            ResolveInfo info = resolveInfos.get(i);
                            boolean b = true;
                            if (b && intent.getAction() != null && info.filter != null) {
                                b = info.filter.matchAction(intent.getAction());
                            }
                            if (b && intent.getCategories() != null && info.filter != null) {
                                // matchCategories returns null when every intent category is in
                                // the filter, so null counts as a match.
                                b = (info.filter.matchCategories(intent.getCategories()) == null ? true : false);
                            }
                            if (b && intent.getData() != null && info.filter != null) {
                                // matchDataAuthority returns a negative value on no match, so any
                                // value of 0 or above counts.
                                b = (info.filter.matchDataAuthority(intent.getData()) >= 0 ? true : false);
                            }
                            if (b && Config.getMode() == 9) {
                                String processName = info.serviceInfo.name;
                                // Unlike the explicit branch, this looks in the registry returned
                                // by LoadedApkFactory.getInstance called with nulls, not in
                                // serviceRegistry.
                                if (LoadedApkFactory.getInstance(null, null, null, null, null).getRegistry().findServiceEntry(processName) != null) {
                                    Intent newIntent = new Intent();
                                    newIntent.putExtra("apkplugservicename", processName);
                                    newIntent.setComponent(new ComponentName(oscar.getHostContext(), zenlaviaService.class.getCanonicalName()));
                                    newIntent.addCategory("" + System.currentTimeMillis());
                                    if (pluginBundle != null) {
                                        newIntent.putExtra("apkplugservicebundleid", "" + this.pluginBundle.getBundleId());
                                        newIntent.putExtra("apkplugservicebundleintent", intent);
                                    }
                                    // The first matching entry takes the intent.
                                    intent = newIntent;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure during rewriting is printed, and the intent, rewritten or not, is
                    // still bound below.
                    e.printStackTrace();
                }
            }
        } else {
            return super.bindService(intent, conn, flags);
        }
        // Reached for plugin bundles after any rewrite, and for bundle 0 with the intent
        // unchanged.
        return super.bindService(intent, conn, flags);
    }

    @Override
    public ComponentName startService(Intent intent) {
        // Same decision path as bindService; a change to one usually belongs in the other and in
        // stopService.
        ArrayList<String> homeInfoList = this.hostBundle.getPluginBundle().getBundleStatus().resolveComponentNames(intent, 4);
        if (homeInfoList == null || homeInfoList.size() == 0) {
            if (pluginBundle != null && pluginBundle.getBundleId() != 0) {
                try {
                    if (pluginBundle.getBundleId() != 0 && (intent.getComponent() != null && intent.getComponent().getPackageName().equals(this.getPackageName()))) {
                        if (Config.getMode() == 9) {
                            ArrayList<String> serviceInfoList = this.hostBundle.getPluginBundle().getBundleStatus().resolveComponentNames(intent, 4);
                            if ((serviceInfoList == null || serviceInfoList.size() == 0) && this.serviceRegistry.findServiceEntry(intent.getComponent().getClassName()) != null) {
                                Intent newIntent = new Intent();
                                newIntent.putExtra("apkplugservicename", intent.getComponent().getClassName());
                                newIntent.setComponent(new ComponentName(oscar.getHostContext(), zenlaviaService.class.getCanonicalName()));
                                newIntent.addCategory("" + System.currentTimeMillis());
                                if (pluginBundle != null) {
                                    newIntent.putExtra("apkplugservicebundleid", "" + this.pluginBundle.getBundleId());
                                    newIntent.putExtra("apkplugservicebundleintent", intent);
                                }
                                intent = newIntent;
                            }
                        } else {
                            // Outside mode 9 the intent keeps its class name but targets the host
                            // package.
                            intent.setComponent(new ComponentName(oscar.getHostContext(), intent.getComponent().getClassName()));
                        }
                    } else if (intent.getComponent() == null && this.getPackageName().equals(intent.getPackage()) && pluginBundle != null) {
                        List<ResolveInfo> resolveInfos = pluginBundle.getPluginBundle().getBundleStatus().getServices();
                        for (int i = 0; i < resolveInfos.size(); i++) {
                            ResolveInfo info = resolveInfos.get(i);
                            boolean b = true;
                            if (b && intent.getAction() != null && info.filter != null) {
                                b = info.filter.matchAction(intent.getAction());
                            }
                            if (b && intent.getCategories() != null && info.filter != null) {
                                b = (info.filter.matchCategories(intent.getCategories()) == null ? true : false);
                            }
                            if (b && intent.getData() != null && info.filter != null) {
                                b = (info.filter.matchDataAuthority(intent.getData()) >= 0 ? true : false);
                            }
                            // Without mode 9 a matching entry changes nothing, and the intent is
                            // started as given.
                            if (b && Config.getMode() == 9) {
                                String processName = info.serviceInfo.name;
                                if (LoadedApkFactory.getInstance(null, null, null, null, null).getRegistry().findServiceEntry(processName) != null) {
                                    Intent newIntent = new Intent();
                                    newIntent.putExtra("apkplugservicename", processName);
                                    newIntent.setComponent(new ComponentName(oscar.getHostContext(), zenlaviaService.class.getCanonicalName()));
                                    newIntent.addCategory("" + System.currentTimeMillis());
                                    if (pluginBundle != null) {
                                        newIntent.putExtra("apkplugservicebundleid", "" + this.pluginBundle.getBundleId());
                                        newIntent.putExtra("apkplugservicebundleintent", intent);
                                    }
                                    intent = newIntent;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            return super.startService(intent);
        }
        return super.startService(intent);
    }

    /**
     * Built on the first rewritten stop request and reused afterwards.
     */
    private OSGIServiceAgent<ProxyService> proxyServiceAgent = null;

    @Override
    public boolean stopService(Intent intent) {
        ArrayList<String> homeInfoList = this.hostBundle.getPluginBundle().getBundleStatus().resolveComponentNames(intent, 4);
        if (homeInfoList == null || homeInfoList.size() == 0) {
            if (pluginBundle != null && pluginBundle.getBundleId() != 0) {
                try {
                    // Step found only in stopService: an intent sent to the host package with an
                    // action but no component becomes explicit, with the action string as its
                    // class name, and the action is cleared; action a.b.Svc becomes component
                    // (host package, a.b.Svc).
                    if (intent.getPackage() != null && intent.getPackage().equals(oscar.getHostContext().getPackageName()) && intent.getAction() != null) {
                        if (intent.getComponent() == null) {
                            intent.setComponent(new ComponentName(oscar.getHostContext(), intent.getAction()));
                            intent.setAction(null);
                        }
                    }
                    if (pluginBundle.getBundleId() != 0 && (intent.getComponent() != null && intent.getComponent().getPackageName().equals(this.getPackageName()))) {
                        // The mode test is written the other way round from start and bind, but
                        // each branch does the same work as theirs.
                        if (Config.getMode() != 9) {
                            intent.setComponent(new ComponentName(oscar.getHostContext(), intent.getComponent().getClassName()));
                        } else {
                            ArrayList<String> serviceInfoList = this.hostBundle.getPluginBundle().getBundleStatus().resolveComponentNames(intent, 4);
                            if ((serviceInfoList == null || serviceInfoList.size() == 0) && this.serviceRegistry.findServiceEntry(intent.getComponent().getClassName()) != null) {
                                Intent newIntent = new Intent();
                                newIntent.putExtra("apkplugservicename", intent.getComponent().getClassName());
                                newIntent.setComponent(new ComponentName(oscar.getHostContext(), zenlaviaService.class.getCanonicalName()));
                                newIntent.addCategory("" + System.currentTimeMillis());
                                if (pluginBundle != null) {
                                    newIntent.putExtra("apkplugservicebundleid", "" + this.pluginBundle.getBundleId());
                                    newIntent.putExtra("apkplugservicebundleintent", intent);
                                }
                                intent = newIntent;
                                // A rewritten stop goes to the ProxyService found through the
                                // system bundle context, and its onStop result is returned
                                // directly; only when that service is absent or throws does the
                                // rewritten intent reach super.stopService.
                                if (proxyServiceAgent == null) {
                                    proxyServiceAgent = new OSGIServiceAgent<ProxyService>(oscar.getSystemRegistry().getSystemBundleContext(), ProxyService.class, OSGIServiceAgent.cache);
                                }
                                try {
                                    if (proxyServiceAgent.getService() != null) {
                                        boolean result = proxyServiceAgent.getService().onStop(intent);
                                        return result;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (intent.getComponent() == null && this.getPackageName().equals(intent.getPackage()) && pluginBundle != null) {
                        List<ResolveInfo> resolveInfos = pluginBundle.getPluginBundle().getBundleStatus().getServices();
                        for (int i = 0; i < resolveInfos.size(); i++) {
                            ResolveInfo info = resolveInfos.get(i);
                            boolean b = true;
                            if (b && intent.getAction() != null && info.filter != null) {
                                b = info.filter.matchAction(intent.getAction());
                            }
                            if (b && intent.getCategories() != null && info.filter != null) {
                                b = (info.filter.matchCategories(intent.getCategories()) == null ? true : false);
                            }
                            if (b && intent.getData() != null && info.filter != null) {
                                b = (info.filter.matchDataAuthority(intent.getData()) >= 0 ? true : false);
                            }
                            if (b && Config.getMode() == 9) {
                                String processName = info.serviceInfo.name;
                                if (LoadedApkFactory.getInstance(null, null, null, null, null).getRegistry().findServiceEntry(processName) != null) {
                                    Intent newIntent = new Intent();
                                    newIntent.putExtra("apkplugservicename", processName);
                                    newIntent.setComponent(new ComponentName(oscar.getHostContext(), zenlaviaService.class.getCanonicalName()));
                                    newIntent.addCategory("" + System.currentTimeMillis());
                                    if (pluginBundle != null) {
                                        newIntent.putExtra("apkplugservicebundleid", "" + this.pluginBundle.getBundleId());
                                        newIntent.putExtra("apkplugservicebundleintent", intent);
                                    }
                                    intent = newIntent;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            return super.stopService(intent);
        }
        return super.stopService(intent);
    }

    @Override
    public String getPackageName() {
        // A bundle whose headers set Use-Bundle-PackageName to exactly "true" reports its own
        // package name in any mode.
        if (this.pluginBundle != null) {
            Object obj = this.pluginBundle.getHeaders().get("Use-Bundle-PackageName");
            if (obj != null && ((String) obj).equals("true")) {
                return this.pluginBundle.getPackageInfo().packageName;
            }
        }
        // Otherwise the host package is reported unless the mode is 9 and a bundle is set; the
        // service methods compare intent packages to this value, so it decides which branch they
        // take.
        if (Config.getMode() != 9 || this.pluginBundle == null) {
            return oscar.getHostContext().getPackageName();
        }
        return this.pluginBundle.getPackageInfo().packageName;
    }

    @Override
    public ClassLoader getClassLoader() {
        // Plugin classes load through the bundle's current module; for bundle 0 the loader is the
        // one that loaded the component itself.
        if (pluginBundle != null && pluginBundle.getBundleId() != 0) {
            return pluginBundle.getPluginBundle().getCurrentModule().getClassLoader();
        } else {
            return this.hostComponent.getClass().getClassLoader();
        }
    }

    private Framework oscar = null;
    private PluginRegistry serviceRegistry = null;
    /**
     * The wrapped component; beyond the constructor, only its class loader is used, for bundle 0.
     */
    private Object hostComponent = null;
    private Context hostApplicationContext = null;
    /**
     * Built by getTheme on first call and reused afterwards.
     */
    private Resources.Theme pluginTheme = null;
    private int state = 0;
    private String defaultPackage = ThemeAuthActivator.mainBundleActivityKey;
    private PackageManager packageManager = null;
    /**
     * Made in the constructor; passed to the notification wrapper and the content resolver.
     */
    private HostContextWrapper hostContextWrapper = null;

    /**
     * component must be an Activity, since its application context is taken through a cast; its
     * class loader decides the bundle, and any loader other than the two bundle types means bundle
     * 0.
     */
    public PluginContext(Framework oscar, PluginRegistry serviceRegistry, Object component, Context baseContext) {
        super(baseContext);
        this.oscar = oscar;
        this.hostBundle = (BundleImpl) this.oscar.getBundle(0L);
        this.serviceRegistry = serviceRegistry;
        // The wrapper keeps baseContext for everything except resources, which it takes from this
        // context, so it hands the plugin resources on to the notification wrapper and content
        // resolver.
        hostContextWrapper = new HostContextWrapper(baseContext, this);
        this.hostApplicationContext = ((Activity) component).getApplicationContext();
        this.hostComponent = component;
        ClassLoader cl = component.getClass().getClassLoader();
        if (cl instanceof BundleClassInfo) {
            // parseLeadingLong turns the module id string into the bundle id looked up in the
            // framework.
            pluginBundle = (BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong((((BundleClassInfo) cl).getModule().getId())));
        } else if (cl instanceof BundleClassLoader) {
            pluginBundle = (BundleImpl) oscar.getBundle(PluginBundle.parseLeadingLong((((BundleClassLoader) cl).getClassInfo().getModule().getId())));
        } else {
            pluginBundle = (BundleImpl) oscar.getBundle(0L);
        }
        if (Config.getMode() == 9 && pluginBundle.getBundleId() != 0) {
            // getBaseContext already reads pluginBundle, so pluginBundle must be set before this
            // line; for a plugin the manager then comes from the bundle's app context.
            packageManager = this.getBaseContext().getPackageManager();
        }
    }

    @Override
    public Resources getResources() {
        // With no bundle the base resources are used; once a bundle is set, even bundle 0 takes
        // its resources through its plugin bundle.
        if (pluginBundle == null) {
            System.err.println("no find Resources");
            return super.getResources();
        }
        return pluginBundle.getPluginBundle().getResources();
    }

    @Override
    public AssetManager getAssets() {
        // Assets follow getResources, so they come from the plugin bundle whenever one is set.
        return getResources().getAssets();
    }

    @Override
    public Resources.Theme getTheme() {
        // Built once: a new theme from this context's resources is copied from the host activity's
        // theme, then the plugin application's theme is applied with force true so that its values
        // win.
        if (pluginTheme == null) {
            pluginTheme = getResources().newTheme();
            Resources.Theme hostTheme = this.oscar.getHostActivity().getTheme();
            if (hostTheme != null) {
                pluginTheme.setTo(hostTheme);
            }
            pluginTheme.applyStyle(this.pluginBundle.getPluginBundle().getRawApplicationInfo().theme, true);
        }
        return pluginTheme;
    }

}
