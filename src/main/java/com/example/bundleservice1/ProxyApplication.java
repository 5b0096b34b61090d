package com.example.bundleservice1;

import com.zenlavia.CloudService.ZenlaviaCloudAgent;

import org.bramevo.moduleloader.MyApplication;
import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;
import org.osgi.framework.BundleContext;

public class ProxyApplication extends MyApplication {
	private FrameworkInstance frameworkInstance = null;
	

	public final FrameworkInstance getFrameworkInstance() {
		return frameworkInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {

			// The plug-in framework has to be started here, before any activity asks for its
			// system bundle context.
			this.frameworkInstance = FrameworkFactory.getInstance().start(null,
					this);

			BundleContext mcTobundleContext=frameworkInstance.getSystemBundleContext();
			ZenlaviaCloudAgent.getInstance(mcTobundleContext).init();
		
		} catch (Exception e) {
			System.err.println("Could not create : " + e);
			e.printStackTrace();
			// Startup failure kills the process, since later code assumes a running framework.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}
	
}
