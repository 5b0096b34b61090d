package com.example.bundleservice1;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenlavia.AdsPlug.ZenlaviaAdsPlugAgent;
import com.zenlavia.CloudService.ZenlaviaCloudAgent;

import org.zenlavia.app.FrameworkInstance;
import org.synebex.adscloud.ExitCancelListener;
import org.synebex.adscloud.ExitConfirmListener;
import org.synebex.adscloud.GroupQueryCallback;
import org.synebex.adscloud.HttpRequester;
import org.synebex.adscloud.ResponseCallback;

public class MainActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		HttpRequester hr = new HttpRequester();
		hr.request("http://www.baidu.com", new ResponseCallback(this));
		FrameworkInstance fi = ((ProxyApplication) this.getApplication()).getFrameworkInstance();
		ZenlaviaAdsPlugAgent.getInstance(fi.getSystemBundleContext()).InitAdsPlug(this);
		ZenlaviaCloudAgent.getInstance(null).getAppPlugVar().queryGroupVar("YOUR_GROUP_ID", new GroupQueryCallback(this));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() != KeyEvent.ACTION_UP)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("真的要退出？").setMessage("你确定要退出？").setPositiveButton("确定", new ExitConfirmListener(MainActivity.this)).setNegativeButton("取消", new ExitCancelListener(this))
						.create();
				builder.show();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
