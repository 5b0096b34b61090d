package org.synebex.plugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.app.Instrumentation.ActivityResult;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.osgi.framework.BundleContext;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class InstrumentationApi17 extends BaseInstrumentation11 {
    public static final String TAG = "cInstr11";
    public static Logger logger = new Logger(TAG, 6);

		public InstrumentationApi17(Framework fw, BundleImpl bundle, BundleContext proxyContext, ClassLookup classResolver, PluginRegistry pluginRegistry,
						ActivityLifecycleManager lifeManager, Instrumentation baseInstr) {
    	super(fw, bundle, proxyContext, classResolver, pluginRegistry, lifeManager, baseInstr);
    }
	
	public ActivityResult execStartActivity(Context who, IBinder contextThread,
			IBinder token, Activity target, Intent intent, int requestCode,
			Bundle options, UserHandle user) {
    	cintent.startActivity(who, intent, requestCode);
		Method method = ReflectUtil.findMethod(baseInstr, ResourceResolver.getInstance(null).getString(8),
				Context.class,
				IBinder.class,
				IBinder.class,
				Activity.class,
				Intent.class,
				int.class,
				Bundle.class,
				UserHandle.class);
		if (method != null) {
			method.setAccessible(true);
			try {
				ActivityResult aresult = (ActivityResult)method.invoke(baseInstr,
						who,
						contextThread,
						token,
						target,
						intent,
						requestCode,
						options,
						user);
				return aresult;
			}
			catch (IllegalArgumentException e) {
				logger.log(2, e, baseInstr.getClass());
			}
			catch (IllegalAccessException e) {
				logger.log(2, e, baseInstr.getClass());
			}
			catch (InvocationTargetException e) {
				logger.log(2, e, baseInstr.getClass());
			}
		}
		return null;
	}

	public ActivityResult execStartActivity(Context who, IBinder contextThread,
			IBinder token, Fragment target, Intent intent, int requestCode,
			Bundle options, UserHandle user) {
    	cintent.startActivity(who, intent, requestCode);
		Method method = ReflectUtil.findMethod(baseInstr, ResourceResolver.getInstance(null).getString(8),
				Context.class,
				IBinder.class,
				IBinder.class,
				Fragment.class,
				Intent.class,
				int.class,
				Bundle.class,
				UserHandle.class);
		if (method != null) {
			method.setAccessible(true);
			try {
				ActivityResult aresult = (ActivityResult)method.invoke(baseInstr,
						who,
						contextThread,
						token,
						target,
						intent,
						requestCode,
						options,
						user);
				return aresult;
			}
			catch (IllegalArgumentException e) {
				logger.log(2, e, baseInstr.getClass());
			}
			catch (IllegalAccessException e) {
				logger.log(2, e, baseInstr.getClass());
			}
			catch (InvocationTargetException e) {
				logger.log(2, e, baseInstr.getClass());
			}
		}
		return null;
	}

}
