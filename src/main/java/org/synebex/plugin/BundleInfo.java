package org.synebex.plugin;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Component lists parsed for one plugin bundle. Only activityInfos is created up front; the other
 * lists are created on first add or get, so the getters never return null.
 */
public class BundleInfo {
	private List<ResolveInfo> activityInfos;
	private List<ResolveInfo> receiverInfos;
	private ResolveInfo launcherInfo;
	private String packageName = null;
	private String versionName = null;
	private String extra = null;
	private ApplicationInfo applicationInfo = null;
	private List<ResolveInfo> serviceInfos;
	private List<ProviderInfo> providerInfos;

	public BundleInfo() {
		activityInfos = new ArrayList<ResolveInfo>();
	}

	public ApplicationInfo getApplicationInfo() {
		return applicationInfo;
	}

	public void setApplicationInfo(ApplicationInfo applicationInfo) {
		this.applicationInfo = applicationInfo;
	}

	/**
	 * @return the versionName
	 */
	public String getVersionName() {
		return versionName;
	}

	/**
	 * @param versionName
	 *            the versionName to set
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * @param extra
	 *            the extra to set
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * @param packageName
	 *            the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void addActivityInfo(ResolveInfo resolveInfo) {

		activityInfos.add(resolveInfo);

		// The first added activity whose filter has both MAIN and LAUNCHER becomes the launcher
		// entry. Later matches do not replace it.
		if (launcherInfo == null) {
			if (resolveInfo.filter != null) {
				if (resolveInfo.filter.hasAction("android.intent.action.MAIN") && resolveInfo.filter.hasCategory("android.intent.category.LAUNCHER")) {
					launcherInfo = resolveInfo;
				}
			}
		}
	}

	public void addReceiverInfo(ResolveInfo resolveInfo) {

		if(receiverInfos==null){
			receiverInfos = new ArrayList<ResolveInfo>();
		}

		receiverInfos.add(resolveInfo);
	}
	
	public void addServiceInfo(ResolveInfo resolveInfo) {
		if(serviceInfos==null){
			serviceInfos = new ArrayList<ResolveInfo>();
		}
		serviceInfos.add(resolveInfo);
	}

	public void addProviderInfo(ProviderInfo providerInfo) {
		if (providerInfos == null) {
			providerInfos = new ArrayList<ProviderInfo>();
		}
		providerInfos.add(providerInfo);
	}

	public List<ResolveInfo> getActivityInfos() {

		if (activityInfos == null) {
			activityInfos = new ArrayList<ResolveInfo>();
		}

		return activityInfos;
	}

	public List<ResolveInfo> getServices() {
		if (serviceInfos == null) {
			serviceInfos = new ArrayList<ResolveInfo>();
		}
		return serviceInfos;
	}
	
	public List<ProviderInfo> getProviderInfos() {
		if (providerInfos == null) {
			providerInfos = new ArrayList<ProviderInfo>();
		}
		return providerInfos;
	}

	public ResolveInfo getLauncherInfo() {
		return launcherInfo;
	}

	public List<ResolveInfo> getReceiverInfos() {

		if (receiverInfos == null) {
			receiverInfos = new ArrayList<ResolveInfo>();
		}

		return receiverInfos;
	}

	/**
	 * type: 2 = activity, 4 = service, 1 = receiver.
	 */
	public ArrayList<String> resolveComponentNames(Intent intent, int type) {
		// 获取需要解析的组件列表..
		List<ResolveInfo> tobeResolvedInfos = null;
		ArrayList<String> moreResults = null;
		// Any type other than 2, 4 or 1 finds no list and returns null.
		if (type == 2) {
			tobeResolvedInfos = getActivityInfos();
		} else if (type == 4) {
			tobeResolvedInfos = getServices();
		} else if (type == 1) {
			tobeResolvedInfos = getReceiverInfos();
		}

		if (tobeResolvedInfos != null) {
			String wantedClassName = null;
			// An explicit component switches every type to exact class-name lookup, and filters
			// are then ignored.
			if (intent.getComponent() != null) {
				wantedClassName = intent.getComponent().getClassName();
			}

			for (ResolveInfo rinfo : tobeResolvedInfos) {

				if (type == 2) {
					if(wantedClassName!=null){
						// A non-matching entry is skipped, so an explicit name absent from the
						// list returns null, not an empty list.
						if(wantedClassName.equals(rinfo.activityInfo.name)){
						    ArrayList<String> singleResult = new ArrayList<String>(1);
	                        singleResult.add(wantedClassName);
	                        return singleResult;
						}
						continue;
					}
					
					if(rinfo.filter==null){
						continue;
					}
					
					// "o" is only the log tag. Any of the four NO_MATCH codes rejects the entry,
					// and any positive match result accepts it.
					int uriMatch = rinfo.filter.match(intent.getAction(), intent.getType(), intent.getScheme(),
							intent.getData(), intent.getCategories(), "o");
					if (uriMatch == IntentFilter.NO_MATCH_ACTION||uriMatch == IntentFilter.NO_MATCH_TYPE||uriMatch == IntentFilter.NO_MATCH_DATA||uriMatch == IntentFilter.NO_MATCH_CATEGORY){
						continue;
					}
					if (moreResults == null) {
						moreResults = new ArrayList<String>();
					}
					moreResults.add(rinfo.activityInfo.name);
				} else if (type == 4) {

					if(wantedClassName!=null){
						if(wantedClassName.equals(rinfo.serviceInfo.name)){
						    ArrayList<String> singleResult = new ArrayList<String>(1);
	                        singleResult.add(wantedClassName);
	                        return singleResult;
						}
						continue;
					}
					
					if(rinfo.filter==null){
						continue;
					}
					int uriMatch = rinfo.filter.match(intent.getAction(), intent.getType(), intent.getScheme(),
							intent.getData(), intent.getCategories(), "o");
					if (uriMatch == IntentFilter.NO_MATCH_ACTION||uriMatch == IntentFilter.NO_MATCH_TYPE||uriMatch == IntentFilter.NO_MATCH_DATA||uriMatch == IntentFilter.NO_MATCH_CATEGORY){
					    continue;
					}
					
					if (moreResults == null) {
						moreResults = new ArrayList<String>();
					}
					moreResults.add(rinfo.serviceInfo.name);
				
				} else if (type == 1) {
					
					if(wantedClassName!=null){
						// For receivers, ResolveInfo.activityInfo holds the receiver's info, so
						// the name is taken from there.
						if(wantedClassName.equals(rinfo.activityInfo.name)){
						    ArrayList<String> singleResult = new ArrayList<String>(1);
	                        singleResult.add(wantedClassName);
	                        return singleResult;
						}
						continue;
					}
					if(rinfo.filter==null){
						continue;
					}
					int uriMatch = rinfo.filter.match(intent.getAction(), intent.getType(), intent.getScheme(),
							intent.getData(), intent.getCategories(), "o");
					if (uriMatch == IntentFilter.NO_MATCH_ACTION||uriMatch == IntentFilter.NO_MATCH_TYPE||uriMatch == IntentFilter.NO_MATCH_DATA||uriMatch == IntentFilter.NO_MATCH_CATEGORY){
						continue;
					}
				
					if (moreResults == null) {
						moreResults = new ArrayList<String>();
					}
					moreResults.add(rinfo.activityInfo.name);
				}
				// 只取第一个匹配的组件
				break;
			}
		}
		// Null when nothing matched. Otherwise the list holds at most one name, since the loop
		// stops after the first match.
		return moreResults;
	}

}
