/*
 * Reads a plugin APK from disk and builds what the host needs to use it: package metadata and
 * signatures, an AssetManager pointing at the APK, and a Resources object over that manager. When
 * the public PackageManager parse returns null, parsePackageInfo falls back to reflective calls on
 * the hidden PackageParser and chooses method overloads by the parameter counts it finds at
 * runtime. createPluginResources calls loadAssetManager, which parses the APK for its
 * ApplicationInfo and then fills a new AssetManager; the PluginInfo that comes back is completed
 * with a Resources object. Most reflective failures are caught, printed or logged, and turned into
 * a null return.
 */
package org.synebex.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

@SuppressLint("NewApi")
public class PluginPackageUtils {
	/**
	 * 
	 * 获取已安装应用的签名信息
	 * 
	 * @param packageName
	 * @return
	 */
	public static Signature findSignature(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		// Scans every installed package with signature data requested and returns the first entry
		// of the matching package's signature array; null comes back when no installed package has
		// that name.
		List<PackageInfo> appList = pm
				.getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (PackageInfo appInfo : appList) {
			if (appInfo.packageName.equals(packageName)) {
				return appInfo.signatures[0];
			}
		}
		return null;
	}

	/**
	 * 获取插件包的PackageInfo
	 * 
	 * @param apkPath
	 * @param flag
	 * @return
	 */
	public static PackageInfo getArchivePackageInfo(Context context, String apkPath,int flag) {
		PackageInfo packageInfo = null;
		PackageManager pm = context.getPackageManager();
		try {
			// The public archive parser is tried first; a null result here is what makes
			// parsePackageInfo fall back to reflection.
			packageInfo = pm.getPackageArchiveInfo(apkPath, flag);
			return packageInfo;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(PluginPackageUtils.class, e.toString());
			return null;
		}
	}
	
	public static PackageInfo parsePackageInfo(Context context, String apkPath,int flag) {
		// Only when the public parser yields nothing is the APK parsed with the hidden
		// PackageParser, and the same flag bits are passed to its generatePackageInfo.
		PackageInfo packageInfo = getArchivePackageInfo(context, apkPath, flag);
		if(packageInfo != null) return packageInfo;
		
		try {
			Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
			// Finds the nested Package class by its binary name, because the lookups for
			// collectCertificates and generatePackageInfo below need it as a parameter type.
			Class<?>[] innerClasses = packageParserClass.getDeclaredClasses();
			Class<?> packageParser$Package = null;
			for(Class<?> innerClass : innerClasses) {
				if (0 == innerClass.getName()
						.compareTo("android.content.pm.PackageParser$Package")) {
					packageParser$Package = innerClass;
					break;
				}
			}
			
			Constructor<?> packageParserConstructor = null;
			Object packageParser = null;
			// Some PackageParser forms take the archive path in their constructor and others take
			// no arguments; the no-argument constructor is tried only when the String one does not
			// exist.
			try {
				packageParserConstructor = packageParserClass
						.getConstructor(String.class);
				packageParser = packageParserConstructor.newInstance(apkPath);
			} catch (NoSuchMethodException e) {
				packageParserConstructor = packageParserClass.getConstructor();
				packageParser = packageParserConstructor.newInstance();
			}
			if (packageParser == null) {
				Log.e("", "packageParser is null");
				return null;
			}
			
			Method collectCertificatesMethod = packageParserClass
					.getDeclaredMethod("collectCertificates", packageParser$Package, int.class);
			// Counts the parameters of a public generatePackageInfo to pick the overload; if
			// several are public, the last one in getMethods order wins, and 5 stays the default
			// when none is found.
			int methodParameterTypesLength = 5;
			for (int i = 0; i < packageParser.getClass().getMethods().length; i++) {
				if ("generatePackageInfo".equals(packageParser.getClass()
						.getMethods()[i].getName())) {
					methodParameterTypesLength = packageParser.getClass()
							.getMethods()[i].getParameterTypes().length;
				}
			}
			Method generatePackageInfoMethod = null;
			Class<?> packageUserStateClass = null;
			// Each branch resolves the declared overload whose parameter list matches the counted
			// arity; for example a count of 7 selects the form ending in HashSet and
			// PackageUserState, while any count not listed falls to the six-parameter form ending
			// in HashSet.
			if (methodParameterTypesLength == 3) {
				generatePackageInfoMethod = packageParserClass.getDeclaredMethod(
						"generatePackageInfo", packageParser$Package,
						int[].class, int.class);
			} else if (methodParameterTypesLength == 5 ) {
				generatePackageInfoMethod = packageParserClass.getDeclaredMethod(
						"generatePackageInfo", packageParser$Package,
						int[].class, int.class, long.class, long.class);
			} else if (methodParameterTypesLength == 6) {
				generatePackageInfoMethod = packageParserClass.getDeclaredMethod(
						"generatePackageInfo", packageParser$Package,
						int[].class, int.class, long.class, long.class, HashSet.class);
			} else if (methodParameterTypesLength == 8) {
				// With eight parameters the set parameter is tried as HashSet first and, if no
				// such method is declared, as ArraySet.
				try {
					packageUserStateClass = Class
							.forName("android.content.pm.PackageUserState");
					generatePackageInfoMethod = packageParserClass
							.getDeclaredMethod("generatePackageInfo", packageParser$Package,
									int[].class, int.class, long.class, long.class,
									HashSet.class, packageUserStateClass, int.class);
				} catch (NoSuchMethodException e) {
					packageUserStateClass = Class
							.forName("android.content.pm.PackageUserState");
					Class<?> arraySetClass = Class
							.forName("android.util.ArraySet");
					generatePackageInfoMethod = packageParserClass
							.getDeclaredMethod("generatePackageInfo", packageParser$Package,
									int[].class, int.class, long.class, long.class,
									arraySetClass, packageUserStateClass, int.class);
				}
			} else if(methodParameterTypesLength == 7){
				packageUserStateClass = Class.forName("android.content.pm.PackageUserState");
				generatePackageInfoMethod = packageParserClass
						.getDeclaredMethod("generatePackageInfo", packageParser$Package,
								int[].class, int.class, long.class, long.class,
								HashSet.class, packageUserStateClass);
			} else {
				generatePackageInfoMethod = packageParserClass.getDeclaredMethod(
						"generatePackageInfo", packageParser$Package,
						int[].class, int.class, long.class, long.class, HashSet.class);
			}
			// The hidden members are made accessible before the reflective invocations below.
			packageParserConstructor.setAccessible(true);
			collectCertificatesMethod.setAccessible(true);
			generatePackageInfoMethod.setAccessible(true);

			// 解析传进来的APK文件
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			mDisplayMetrics.setToDefaults();
			Object pkg = null;
			File packageFile = new File(apkPath);
			try {
			    // The four-argument parsePackage(File, String, DisplayMetrics, int) is tried
			    // first; if it is not declared, parsePackage(File, int) is used instead, both with
			    // parse flags 0.
			    Method packageParserParsePackageMethod = packageParserClass
	                    .getDeclaredMethod("parsePackage", File.class,
	                            String.class, DisplayMetrics.class, int.class);
			    packageParserParsePackageMethod.setAccessible(true);
			    pkg = packageParserParsePackageMethod
	                    .invoke(packageParser, packageFile, apkPath,
	                            mDisplayMetrics, 0);
            } catch (NoSuchMethodException e) {
                Method packageParserParsePackageMethod = packageParserClass
                        .getDeclaredMethod("parsePackage",File.class,int.class);
                packageParserParsePackageMethod.setAccessible(true);
                pkg = packageParserParsePackageMethod.invoke(packageParser,
                        packageFile, 0);
            }
			// With no parsed package there is nothing to hand to generatePackageInfo, so null is
			// returned.
			if (pkg == null) {
				return null;
			}
			// Certificates are collected only when the caller asked for signatures, and before
			// generatePackageInfo, so the generated PackageInfo can carry them; a failure here is
			// printed and generation continues without them.
			if ((flag & PackageManager.GET_SIGNATURES) != 0) {
				try {
					collectCertificatesMethod.invoke(packageParser, pkg, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// generatePackageInfo is invoked with a null receiver because it is static; the
			// arguments follow the resolved overload, passing null for the int array and 0 for
			// each long.
			if (methodParameterTypesLength == 3) {
				packageInfo = (PackageInfo) generatePackageInfoMethod
						.invoke(null, pkg, null,flag);
			} else if (methodParameterTypesLength == 5 ) {
				packageInfo = (PackageInfo) generatePackageInfoMethod
						.invoke(null, pkg, null,flag,0,0);
			} else if(methodParameterTypesLength == 7) {
				// The seven- and eight-parameter forms need a PackageUserState, so a default
				// instance is made through its no-argument constructor; the eight-parameter form
				// also gets 0 for its final int.
				Object packageUserState = packageUserStateClass.newInstance();
				packageInfo = (PackageInfo) generatePackageInfoMethod
						.invoke(null, pkg, null, flag, 0,0, null, packageUserState);
			} else if(methodParameterTypesLength == 8) {
				Object packageUserState = packageUserStateClass.newInstance();
				packageInfo = (PackageInfo) generatePackageInfoMethod
						.invoke(null, pkg, null, flag, 0,0, null, packageUserState, 0);
			}
			else {
				packageInfo = (PackageInfo) generatePackageInfoMethod
						.invoke(null, pkg, null,flag,0,0,null);
			}
			return packageInfo;
			
		} catch(Exception e) {
			e.printStackTrace();
			LogUtil.error("android.content.pm.PackageParser reflection failed: " + e.toString());
			return null;
		}
	}

	
	
	/**
	 * 获取插件包的签名信息
	 * 
	 * @param apkPath
	 * @return
	 */
	public static Signature getPackageSignature(Context context, String apkPath) {
		// Requests signatures together with activities and returns the first signature, or null
		// when parsing fails or the package carries none.
		PackageInfo packageInfo = parsePackageInfo(context, apkPath,
				PackageManager.GET_SIGNATURES | PackageManager.GET_ACTIVITIES);
		Signature[] sigantures = null;
		if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
			sigantures = packageInfo.signatures;
			return sigantures[0];
		}
		return null;
	}
	
	 public static X509Certificate getCertificate(byte[] encodedCertificate)
             throws CertificateException {
    	 // Decodes the encoded bytes into a javax.security.cert certificate; bad input surfaces to
    	 // the caller as CertificateException.
    	 return X509Certificate.getInstance(encodedCertificate);
     }

	/**
	 * 获取插件的AssetManager
	 */
	@SuppressWarnings("unchecked")
	public static PluginInfo loadAssetManager(Context context,
			DisplayMetrics mDisplayMetrics, String apkPath,String  themePath) {
		try {
		    
		  LogUtil.debug(PluginPackageUtils.class,apkPath);
			// Rejects a missing file or a path not ending in .apk, the suffix compared after
			// lower-casing the path.
			File file = new File(apkPath);
			if (!file.exists()
					|| !apkPath.toLowerCase().endsWith(".apk")) {
				System.err.println("file path is not correct");
				return null;
			}

			Object packageParser = null;
			ApplicationInfo applicationInfo = null;
			/*
			 * 根据apk文件路径获取一个asset资源管理器
			 */
			PluginInfo t = new PluginInfo();
			// 类名字符串
			String packageParserClassName = "android.content.pm.PackageParser";
			// The new AssetManager is later created from the same runtime class as the host
			// context's assets, loaded by this canonical name.
			String assetManagerNameString = context.getAssets().getClass()
					.getCanonicalName();

			// 获取PackageParser类
			Class<?> packageParserClass = Class.forName(packageParserClassName);

			// Same constructor fallback as in parsePackageInfo: the String path constructor first,
			// the no-argument one if that is absent.
			try {
				Class<?>[] typeArgs = new Class[1];
				typeArgs[0] = String.class;
				Constructor<?> constructor = packageParserClass
						.getConstructor(typeArgs);
				Object[] valueArgs = new Object[1];
				valueArgs[0] = apkPath;
				packageParser = constructor.newInstance(valueArgs);
			} catch (NoSuchMethodException e) {
				packageParser = packageParserClass.getConstructor()
						.newInstance();
			}
			Method packageParserParsePackageMethod = null;
			Object pkg = null;
			// Parses the archive with the four-argument parsePackage when it is declared,
			// otherwise with the File, int form; a null result ends the load with null.
			try {
				Class<?>[] typeArgs = new Class[4];
				typeArgs[0] = File.class;
				typeArgs[1] = String.class;
				typeArgs[2] = DisplayMetrics.class;
				typeArgs[3] = int.class;
				packageParserParsePackageMethod = packageParserClass
						.getDeclaredMethod("parsePackage", typeArgs);
				Object[] valueArgs = new Object[4];
				valueArgs[0] = new File(apkPath);
				valueArgs[1] = apkPath;
				valueArgs[2] = mDisplayMetrics;
				valueArgs[3] = 0;
				pkg = packageParserParsePackageMethod.invoke(packageParser,
						valueArgs);
			} catch (NoSuchMethodException e) {
				packageParserParsePackageMethod = packageParserClass
						.getDeclaredMethod("parsePackage", File.class, int.class);
				pkg = packageParserParsePackageMethod.invoke(packageParser,
						new File(apkPath), 0);
			}
			if (pkg == null) {
				return null;
			}

			// Reads the parsed package's applicationInfo field; its dataDir and packageName are
			// replaced with the host's own, so the ApplicationInfo stored in PluginInfo names the
			// host's data directory and package.
			Field packageField = pkg.getClass().getDeclaredField(
					"applicationInfo");
			if (packageField.get(pkg) == null) {
				return null;
			} else {
				applicationInfo = (ApplicationInfo) packageField.get(pkg);
				applicationInfo.dataDir = context.getApplicationInfo().dataDir;
				applicationInfo.packageName = context.getApplicationInfo().packageName;
				t.applicationInfo = applicationInfo;
			}

			// 新建该资源管理器的实例
			Class<?> assetMagCls = Class.forName("" + assetManagerNameString
					+ "");
			// This needs a public no-argument constructor on that class; if instantiation fails,
			// the outer handler prints the error and returns null.
			Object assetMag = assetMagCls.newInstance();
			// 为该AssetManager添加主题包和插件的资源路径
			Method assetMag_addAssetPathMtd = null;
			// Four ways of registering paths are tried in order: declared addAssetPath, public
			// addAssetPath, declared addAssetPaths taking a String array, then public
			// addAssetPaths. The first that completes returns the PluginInfo, each earlier failure
			// prints a marker and moves on, and failure of the last returns null.
			try {
				assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
						"addAssetPath", new Class[] { String.class });
				Object[] valueArgs = new Object[1];
				// When hosting is enabled and an active theme bundle's location differs from
				// themePath, the bundle's file path is added before the plugin APK, so the manager
				// holds both.
				if (HostingConfig.enabled && ThemeManager.getInstance(null).hasActiveThemeBundle()) {
				    String themeBundlePath = ThemeManager.getInstance(null).getThemeBundle().getThemeFile().getPath();
				    if (themeBundlePath != null
				            && !themePath.equals(ThemeManager.getInstance(null).
				                    getThemeBundle().getLocation())) {
				        valueArgs[0] = themeBundlePath;
				        assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
				    }
				}
				// The plugin APK path is added after any theme path, then the filled manager is
				// stored on the PluginInfo and returned.
				valueArgs[0] = apkPath;
				assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
				t.assetManager = (AssetManager) assetMag;
				return t;
			} catch (Exception e) {
				System.err.println("迭代AssetManager1");
			}

			// Same steps as above, but resolved with getMethod, which finds public methods
			// including inherited ones.
			try {
				Class<?>[] typeArgs = new Class[1];
				typeArgs[0] = String.class;
				assetMag_addAssetPathMtd = assetMagCls.getMethod(
						"addAssetPath", typeArgs);
				Object[] valueArgs = new Object[1];
				if (HostingConfig.enabled
						&& ThemeManager.getInstance(null).hasActiveThemeBundle()) {
                    String themeBundlePath = ThemeManager.getInstance(null)
                    		.getThemeBundle().getThemeFile().getPath();
                    if (themeBundlePath != null
                            && !themePath.equals(ThemeManager.getInstance(null).
                                    getThemeBundle().getLocation())) {
                        valueArgs[0] = themeBundlePath;
                        assetMag_addAssetPathMtd
                                .invoke(assetMag, valueArgs);
                    }
				}
				valueArgs[0] = apkPath;
				assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
				t.assetManager = (AssetManager) assetMag;
				return t;
			} catch (Exception e) {
				System.err.println("迭代AssetManager2");
			}

			// Same steps through addAssetPaths, so each path is wrapped in a one-element String
			// array.
			try {
				Class<?>[] typeArgs = new Class[1];
				typeArgs[0] = String[].class;
				assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod(
						"addAssetPaths", typeArgs);

				Object[] valueArgs = new Object[1];
				if (HostingConfig.enabled
						&& ThemeManager.getInstance(null).hasActiveThemeBundle()) {
                    String themeBundlePath = ThemeManager.getInstance(null)
                    		.getThemeBundle().getThemeFile().getPath();
                    if (themeBundlePath != null
                            && !themePath.equals(ThemeManager.getInstance(null).
                                    getThemeBundle().getLocation())) {
                        valueArgs[0] = new String[] { themeBundlePath };
                        assetMag_addAssetPathMtd
                                .invoke(assetMag, valueArgs);
                    }
				}
				valueArgs[0] = new String[] { apkPath };
				assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
				t.assetManager = (AssetManager) assetMag;
				return t;
			} catch (Exception e) {
				System.err.println("迭代AssetManager3");
			}

			// Last attempt, using public addAssetPaths; its failure is printed and ends the load
			// with null.
			try {
				Class<?>[] typeArgs = new Class[1];
				typeArgs[0] = String[].class;
				assetMag_addAssetPathMtd = assetMagCls.getMethod(
						"addAssetPaths", typeArgs);

				Object[] valueArgs = new Object[1];
				if (HostingConfig.enabled
						&& ThemeManager.getInstance(null).hasActiveThemeBundle()) {
                    String themeBundlePath = ThemeManager.getInstance(null)
                    		.getThemeBundle().getThemeFile().getPath();
                    if (themeBundlePath != null
                            && !themePath.equals(ThemeManager.getInstance(null).
                                    getThemeBundle().getLocation())) {
                        valueArgs[0] = new String[] { themeBundlePath };
                        assetMag_addAssetPathMtd
                                .invoke(assetMag, valueArgs);
                    }
				}
				valueArgs[0] = new String[] { apkPath };
				assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
				t.assetManager = (AssetManager) assetMag;
				return t;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 创建插件的Resources 类
	 * 
	 * @return
	 */
	public static PluginInfo createPluginResources(Context context,
			DisplayMetrics mDisplayMetrics, String apkPath, String themePath,String packgeName,String isPluginResources) {
		// 使用当前窗口的DisplayMetrics
		DisplayMetrics windowMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(windowMetrics);

		// Loads the plugin's AssetManager using metrics from the window's default display; without
		// a PluginInfo there is nothing to wrap, so null is returned.
		try {
			PluginInfo t = loadAssetManager(context, windowMetrics, apkPath,themePath);
			if (t == null) {
				return null;
			}
			Class<?>[] typeArgs = new Class[1];
			typeArgs[0] = String.class;
			Object[] valueArgs = new Object[1];
			valueArgs[0] = apkPath;
			

			Resources mPackgeResources = context.getResources();

			Constructor<?> constructor;
			// Constructor parameter types come from the runtime classes of the host's asset
			// manager, display metrics and configuration, so a host using subclasses needs a
			// constructor matching those exact classes.
			Class<?>[] ct = new Class[3];
			ct[0] = mPackgeResources.getAssets().getClass();
			ct[1] = mPackgeResources.getDisplayMetrics().getClass();
			ct[2] = mPackgeResources.getConfiguration().getClass();
			Object[] co = new Object[3];
			boolean issameResourcesclass1,issameResourcesclass2 = true;
			issameResourcesclass1= (context.getResources()).getClass().getCanonicalName()
											.equals(Resources.class.getCanonicalName());
			issameResourcesclass2 = (mPackgeResources.getAssets()).getClass().getCanonicalName()
					.equals(AssetManager.class.getCanonicalName());

			// Lookup order: the host Resources class, then android.content.res.Resources through
			// the host's class loader, then both again with the first parameter type set to
			// AssetManager.
			try {
				constructor = ((context.getResources()).getClass()
				        .getConstructor(ct));
			} catch (Exception e) {
				System.err.println("迭代Resources1");
				try {
					constructor = ((context.getResources()).getClass().getClassLoader()
		                        .loadClass("android.content.res.Resources")
		                        .getConstructor(ct));
				} catch (Exception e2) {
					System.err.println("迭代Resources2");
				
					ct[0] =  (AssetManager.class);
					try {
						constructor = (((context.getResources()).getClass())
				                        .getConstructor(ct));
					} catch (Exception e3) {
						System.err.println("迭代Resources3");
						constructor = (((context.getResources()).getClass()
								.getClassLoader())
								.loadClass("android.content.res.Resources")
	                                   .getConstructor(ct));
					}
				}
			}

			// Arguments are the plugin AssetManager, the window metrics, and a copy of the host
			// Configuration, so the plugin Resources does not share the host's Configuration
			// object.
			co[0] = t.assetManager;
			co[1] = windowMetrics;
			co[2] = new Configuration(mPackgeResources.getConfiguration());
			// 创建Resources对象
			Resources resources = (Resources) constructor.newInstance(co);
			// 根据参数决定是否包装为PluginResources
			if(isPluginResources != null) {
				// Only the exact string "false" keeps the plain Resources; any other value, and
				// null, wraps it in PluginResources with the host context and packgeName, whatever
				// the host Resources class is named.
				if (isPluginResources.equals("false")) {
					t.resources = resources;
				} else if (context.getResources().getClass().getCanonicalName()
						.equals("android.content.res.MiuiResources")) {
					t.resources = new PluginResources(resources, context,packgeName);
				} else if (context.getResources().getClass().getCanonicalName()
						.equals("android.content.res.VivoResources")) {
					t.resources = new PluginResources(resources, context,packgeName);
				}else{
					t.resources = new PluginResources(resources, context,packgeName);
				}
			}else{
				if (context.getResources().getClass().getCanonicalName()
					   .equals("android.content.res.MiuiResources")) {
				    t.resources = new PluginResources(resources, context,packgeName);
			   }else if (context.getResources().getClass().getCanonicalName()
					.equals("android.content.res.VivoResources")) {
				t.resources = new PluginResources(resources, context,packgeName);
			}else{
				t.resources = new PluginResources(resources, context,packgeName);
			   }
			}
			return t;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
