/*
 * Intercepts a proxied call whose arguments are a token, a package name and enter and exit
 * animation ids, and forwards it to BaseHook.
 */
package org.synebex.plugin;

import android.os.IBinder;
import android.view.animation.AnimationUtils;

import java.lang.reflect.Method;

public class AnimationHook extends BaseHook
{
	
	// resets enter/exit animations of the host package that cannot be loaded
	@Override
	public Object handleInvoke(Object proxy, Method method,
			Object[] args) {
		IBinder token = (IBinder)args[0];
		String packageName = (String)args[1];
		if(packageName.equals(FrameworkHolder.oscar.getHostContext().getPackageName())){
			 int enterAnim = (Integer)args[2];
			 int exitAnim = (Integer)args[3];
			 try{
				 AnimationUtils.loadAnimation(FrameworkHolder.oscar.getHostContext(), enterAnim);
			 }catch(Exception e){
				 // Writing into args itself means the forwarded call sees the replaced id; calls
				 // for other packages pass through unchanged.
				 args[2]=0;
			 }
			 try{
				 AnimationUtils.loadAnimation(FrameworkHolder.oscar.getHostContext(), exitAnim);
			 }catch(Exception e){
				 args[3]=0;
			 }
		}
		return super.handleInvoke(proxy, method, args);
	}
}
