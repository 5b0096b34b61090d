/*
 * Sets up and exposes the cloud app services inside an OSGi framework, using a singleton that
 * holds the bundle context. init builds the five service implementations and registers each one
 * under its interface name. It then logs any missing Android permissions and posts a delayed
 * message that starts AdsStarter on the main thread. stop unregisters those five registrations, so
 * init must run first. The getters look services up by interface name through lazily built
 * OSGIServiceAgent instances and return null when the lookup throws.
 */
package com.zenlavia.CloudService;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenlavia.CloudService.AppPlugVar.QueryAppPlugVar;
import com.zenlavia.CloudService.SearchApp.appSearch;
import com.zenlavia.CloudService.download.AppDownload;
import com.zenlavia.CloudService.download.AppURL;
import com.zenlavia.CloudService.update.checkupdate;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.synebex.ads.AdsEnvironment;
import org.synebex.ads.AdsStarter;
import org.synebex.ads.AppDownloadManager;
import org.synebex.ads.AppPlugVarService;
import org.synebex.ads.AppSearchClient;
import org.synebex.ads.AppUrlProvider;
import org.synebex.ads.UpdateChecker;
import org.synebex.ads.PoolEntry;
import org.zenlavia.Bundle.OSGIServiceAgent;

public class ZenlaviaCloudAgent {
	 private static ZenlaviaCloudAgent _instance = null;
	 private ServiceRegistration m_dl=null;
	 private ServiceRegistration m_sa=null;
	 private ServiceRegistration m_sc=null;
	 private ServiceRegistration m_sd=null;
	 private ServiceRegistration m_qapvar=null;
		 private static String cache = "bundle_cache_path";
		 private static String cache_size = "bundle_cache_size";
		    private AppSearchClient impSA=null; 
		    private AppDownloadManager downloader=null;
		    private AppUrlProvider impSC=null;
		    private UpdateChecker impSD=null;  
		    private AppPlugVarService impQAPVar=null;
		    
		    /**
		     * Set once by the private constructor and shared by init, the handler and every
		     * service agent.
		     */
		    BundleContext bcontext=null;
	 private ZenlaviaCloudAgent(BundleContext context){
		 this.bcontext=context;
	 }
	    /**
	     * Later calls ignore their context argument, so the context from the first call is the one
	     * used for registration and lookup.
	     */
	    public static synchronized ZenlaviaCloudAgent getInstance(BundleContext context)
	    {
	        if (null == _instance)
	            _instance = new ZenlaviaCloudAgent(context);
	        return _instance;
	    }
	    public void init()
	    {
	    	AdsEnvironment.prepare();
	        impSA= new AppSearchClient(bcontext);
	        impSC=new AppUrlProvider(bcontext);
	        impSD=new UpdateChecker(bcontext); 
	        downloader=new AppDownloadManager(bcontext);
	        impQAPVar=new AppPlugVarService(bcontext);
	        // Registered with null properties, so consumers find them only by interface name; each
	        // registration is kept so stop can withdraw it.
	        m_sa=bcontext.registerService(appSearch.class.getName(), impSA, null);
	        m_sc=bcontext.registerService(AppURL.class.getName(), impSC, null);
	        m_sd=bcontext.registerService(checkupdate.class.getName(), impSD, null);
	        m_dl=bcontext.registerService(AppDownload.class.getName(), downloader, null);
	        m_qapvar=bcontext.registerService(QueryAppPlugVar.class.getName(), impQAPVar, null);
	        // A missing permission only logs an error; init still finishes, and the services stay
	        // registered.
	        if(!PoolEntry.hasPermission(bcontext.getAndroidContext(), "android.permission.ACCESS_NETWORK_STATE")){
	        	Log.e("AdsCloud", "没有android.permission.ACCESS_NETWORK_STATE 权限无法监听WIFI状态");
	        }
	        if(!PoolEntry.hasPermission(bcontext.getAndroidContext(), "android.permission.ACCESS_WIFI_STATE")){
	        	Log.e("AdsCloud", "没有android.permission.ACCESS_WIFI_STATE 权限无法获取mac地址作为用户的备用唯一标识");
	        }
	        if(!PoolEntry.hasPermission(bcontext.getAndroidContext(), "android.permission.READ_PHONE_STATE")){
	        	Log.e("AdsCloud", "没有android.permission.READ_PHONE_STATE 权限无法获取用户手机的IMEI，用来唯一的标识用户");
	        }
	        if(!PoolEntry.hasPermission(bcontext.getAndroidContext(), "android.permission.WRITE_EXTERNAL_STORAGE")){
	        	Log.e("AdsCloud", "没有android.permission.WRITE_EXTERNAL_STORAGE 权限无法缓存资源优先存入SDcard");
	        }
	        if(!PoolEntry.hasPermission(bcontext.getAndroidContext(), "android.permission.MOUNT_UNMOUNT_FILESYSTEMS")){
	        	Log.e("AdsCloud", "没有android.permission.MOUNT_UNMOUNT_FILESYSTEMS 权限无法SDcard创建与删除文件权限");
	        }
	        if(!PoolEntry.hasPermission(bcontext.getAndroidContext(), "android.permission.INTERNET")){
	        	Log.e("AdsCloud", "没有android.permission.INTERNET 权限无法联网");
	        }
			// Bound to the app's main looper, so AdsStarter.start runs on the UI thread after init
			// has returned rather than during it.
			Handler PromptHandler = new Handler(bcontext.getAndroidContext().getMainLooper()) {  
		            @Override  
		            public void handleMessage(Message msg) { 
		            	AdsStarter.start(bcontext.getAndroidContext());
		                super.handleMessage(msg);  
		            }
			};
			// The message code 0 is never inspected; the message only acts as a 1000 ms timer.
			PromptHandler.sendEmptyMessageDelayed(0, 1000);
	        
	    }
	    /**
	     * The context argument is not used; before init the registration fields are null, so this
	     * throws NullPointerException at the first unregister.
	     */
	    public void stop(BundleContext context)
	    {
	    	 m_sa.unregister();
		     m_sc.unregister();
		     m_sd.unregister();
		     m_dl.unregister();
		     m_qapvar.unregister();
	    }
	    private OSGIServiceAgent<appSearch> asAgent=null;
	    /**
	     * Returns whatever the agent resolves at call time, which may be null if no service is
	     * registered; an exception is printed and also turned into null.
	     */
	    public appSearch getAppSearch(){
	    	if(asAgent==null){
	    		asAgent=new OSGIServiceAgent<appSearch>(bcontext, appSearch.class.getName());
	    	}
	    	try {
	    		 
				return asAgent.getService();
			} catch (Exception e) { 
				e.printStackTrace();
			}
	    	return null; 
	    }
	    private OSGIServiceAgent<AppDownload> adAgent=null;
	    /**
	     * Same lookup pattern as getAppSearch, for the download service.
	     */
	    public AppDownload getAppDownload(){
	    	if(adAgent==null){
	    		adAgent=new OSGIServiceAgent<AppDownload>(bcontext, AppDownload.class.getName());
	    	}
	    	try {
				return adAgent.getService();
			} catch (Exception e) { 
				e.printStackTrace();
			}
	    	return null; 
	    }
	    private OSGIServiceAgent<checkupdate> cuAgent=null;
	    /**
	     * Same lookup pattern as getAppSearch, for the update checker.
	     */
	    public checkupdate getcheckupdate(){
	    	if(cuAgent==null){
	    		cuAgent=new OSGIServiceAgent<checkupdate>(bcontext, checkupdate.class.getName());
	    	}
	    	try {
				return cuAgent.getService();
			} catch (Exception e) { 
				e.printStackTrace();
			}
	    	return null; 
	    }
	    private OSGIServiceAgent<QueryAppPlugVar> varAgent=null;
	    /**
	     * Same lookup pattern as getAppSearch, for the plug-variable query service.
	     */
	    public QueryAppPlugVar getAppPlugVar(){
	    	if(varAgent==null){
	    		varAgent=new OSGIServiceAgent<QueryAppPlugVar>(bcontext, QueryAppPlugVar.class.getName());
	    	}
	    	try {
				return varAgent.getService();
			} catch (Exception e) { 
				e.printStackTrace();
			}
	    	return null; 
	    }
}
