package org.synebex.plugin;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a plug-in APK's Android manifest into a BundleInfo: its package, version and
 * application, and each activity, service, receiver and provider with its intent filters.
 */
class ManifestParser
{
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	static void parse(Context context, String apkPath, BundleInfo info)
	{
		PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS
						| PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
		if (pi == null)
			return;
		info.setPackageName(pi.packageName);
		info.setVersionName(pi.versionName);
		info.setApplicationInfo(pi.applicationInfo);
		Map<String, List<IntentFilter>> filters = readIntentFilters(apkPath, pi.packageName);
		if (pi.activities != null)
		{
			for (ActivityInfo a : pi.activities)
			{
				for (ResolveInfo ri : resolveInfos(a, filters))
				{
					ri.activityInfo = a;
					info.addActivityInfo(ri);
				}
			}
		}
		if (pi.receivers != null)
		{
			for (ActivityInfo r : pi.receivers)
			{
				for (ResolveInfo ri : resolveInfos(r, filters))
				{
					ri.activityInfo = r;
					info.addReceiverInfo(ri);
				}
			}
		}
		if (pi.services != null)
		{
			for (ServiceInfo s : pi.services)
			{
				for (ResolveInfo ri : resolveInfos(s, filters))
				{
					ri.serviceInfo = s;
					info.addServiceInfo(ri);
				}
			}
		}
		if (pi.providers != null)
		{
			for (ProviderInfo p : pi.providers)
				info.addProviderInfo(p);
		}
	}

	/** One ResolveInfo per intent filter of the component, or one without a filter. */
	private static List<ResolveInfo> resolveInfos(ComponentInfo c, Map<String, List<IntentFilter>> filters)
	{
		List<ResolveInfo> out = new ArrayList<ResolveInfo>();
		List<IntentFilter> list = filters.get(c.name);
		if (list == null || list.isEmpty())
		{
			out.add(new ResolveInfo());
			return out;
		}
		for (IntentFilter f : list)
		{
			ResolveInfo ri = new ResolveInfo();
			ri.filter = f;
			out.add(ri);
		}
		return out;
	}

	/** The intent filters of each component of the binary manifest, by full class name. */
	private static Map<String, List<IntentFilter>> readIntentFilters(String apkPath, String packageName)
	{
		Map<String, List<IntentFilter>> filters = new HashMap<String, List<IntentFilter>>();
		try
		{
			AssetManager assets = AssetManager.class.newInstance();
			int cookie = (Integer) AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets,
					apkPath);
			XmlResourceParser parser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
			String component = null;
			IntentFilter filter = null;
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next())
			{
				if (type == XmlPullParser.START_TAG)
				{
					String tag = parser.getName();
					if (tag.equals("activity") || tag.equals("activity-alias") || tag.equals("receiver")
							|| tag.equals("service"))
					{
						component = parser.getAttributeValue(ANDROID, "name");
						if (component != null && component.startsWith("."))
							component = packageName + component;
						else if (component != null && component.indexOf('.') < 0)
							component = packageName + "." + component;
					}
					else if (tag.equals("intent-filter") && component != null)
					{
						filter = new IntentFilter();
						List<IntentFilter> list = filters.get(component);
						if (list == null)
							filters.put(component, list = new ArrayList<IntentFilter>());
						list.add(filter);
					}
					else if (filter != null && tag.equals("action"))
						filter.addAction(parser.getAttributeValue(ANDROID, "name"));
					else if (filter != null && tag.equals("category"))
						filter.addCategory(parser.getAttributeValue(ANDROID, "name"));
					else if (filter != null && tag.equals("data"))
					{
						String scheme = parser.getAttributeValue(ANDROID, "scheme");
						if (scheme != null)
							filter.addDataScheme(scheme);
						String mime = parser.getAttributeValue(ANDROID, "mimeType");
						if (mime != null)
							filter.addDataType(mime);
					}
				}
				else if (type == XmlPullParser.END_TAG)
				{
					String tag = parser.getName();
					if (tag.equals("intent-filter"))
						filter = null;
					else if (tag.equals("activity") || tag.equals("activity-alias") || tag.equals("receiver")
							|| tag.equals("service"))
						component = null;
				}
			}
			parser.close();
		}
		catch (Exception e)
		{
			Framework.logError("Unable to read the intent filters of " + apkPath, e);
		}
		return filters;
	}
}
