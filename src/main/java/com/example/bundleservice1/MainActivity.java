package com.example.bundleservice1;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zenlavia.AdsPlug.ZenlaviaAdsPlugAgent;
import com.zenlavia.CloudService.ZenlaviaCloudAgent;

import org.synebex.ads.ExitCancelListener;
import org.synebex.ads.ExitConfirmListener;
import org.synebex.ads.GroupVarCallback;
import org.synebex.ads.RequestCallback;
import org.synebex.ads.UrlRequester;

/**
 * Loads the ad and cloud plug-ins at startup and asks for confirmation before the back key leaves
 * the app.
 */
public class MainActivity extends Activity  {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        //URL异步请求
        UrlRequester urlRequester = new UrlRequester();
        urlRequester.requestAsync(System.getProperty("zenlavia.home", "http://www.baidu.com"),new RequestCallback(this));
        
        //初始化广告体系
 	   ZenlaviaAdsPlugAgent.getInstance(((ProxyApplication)getApplication()).getFrameworkInstance().getSystemBundleContext())
 		   .InitAdsPlug(this);
        //平台参数获取接口        
      ZenlaviaCloudAgent.getInstance(null).getAppPlugVar().queryGroupVar("YOUR_GROUP_ID", new GroupVarCallback(this));
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's non-ACTION_UP events open the dialog; the matching ACTION_UP falls
		// through to the default dispatch.
		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
				&& event.getAction()!=KeyEvent.ACTION_UP){
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			        builder.setTitle("真的要退出？")
			        .setMessage("你确定要退出？")
			        .setPositiveButton("确定", new ExitConfirmListener(this))
			        .setNegativeButton("取消", new ExitCancelListener(this))
			        .create();
			    builder.show();
			// Returning true consumes the event so the activity does not finish before the user
			// answers.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
