package com.example.bundleservice1;

import android.app.Application;

import com.zenlavia.CloudService.ZenlaviaCloudAgent;

import org.zenlavia.app.FrameworkFactory;
import org.zenlavia.app.FrameworkInstance;

public class ProxyApplication extends Application
{

	private FrameworkInstance frameworkInstance = null;

	public final FrameworkInstance getFrameworkInstance()
	{
		return frameworkInstance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		try
		{
			frameworkInstance =FrameworkFactory.getInstance().start(null,this);
			ZenlaviaCloudAgent.getInstance(frameworkInstance.getSystemBundleContext()).init();
		}
		catch (Exception e1)
		{
			System.err.println("Could not create : " + e1);
			e1.printStackTrace();
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			return;
		}
	}

}
