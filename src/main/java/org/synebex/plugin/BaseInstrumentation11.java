package org.synebex.plugin;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.Instrumentation;
import android.app.Instrumentation.ActivityResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.osgi.framework.BundleContext;

@SuppressLint("NewApi")
public class BaseInstrumentation11 extends Host {
    public static final String TAG = "cInstr11";
    public static Logger logger = new Logger(TAG, 6);

	public BaseInstrumentation11(Framework fw, BundleImpl bundle, BundleContext proxyContext, ClassLookup classResolver, PluginRegistry pluginRegistry,
        	    ActivityLifecycleManager lifeManager, Instrumentation baseInstr) {
        super(fw, bundle, proxyContext, classResolver, pluginRegistry, lifeManager, baseInstr);
    }

    public ActivityResult execStartActivity(
        Context who,
        IBinder contextThread,
        IBinder token,
        Fragment target,
        Intent intent,
        int requestCode) {
    	
    	cintent.startActivity(who, intent, requestCode);
    	
        Method method = ReflectUtil.findMethod(baseInstr, ResourceResolver.getInstance(null).getString(8),
            Context.class,
            IBinder.class,
            IBinder.class,
            Fragment.class,
            Intent.class,
            int.class);
        if (method != null) {
            method.setAccessible(true);
            try {
                ActivityResult aresult = (ActivityResult)method.invoke(baseInstr,
                    who,
                    contextThread,
                    token,
                    target,
                    intent,
                    requestCode);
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

    public ActivityResult execStartActivity(
        Context who,
        IBinder contextThread,
        IBinder token,
        Fragment target,
        Intent intent,
        int requestCode,
        Bundle options) {
    	cintent.startActivity(who, intent, requestCode);
        Method method = ReflectUtil.findMethod(baseInstr, ResourceResolver.getInstance(null).getString(8),
            Context.class,
            IBinder.class,
            IBinder.class,
            Fragment.class,
            Intent.class,
            int.class,
            Bundle.class);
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
                    options);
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
