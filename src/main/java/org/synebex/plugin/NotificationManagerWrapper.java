/*
 * Wraps a platform notification manager so that calls made for a plugin are forwarded to the
 * wrapped instance by reflection. Each target method is looked up by name and exact parameter
 * types at call time. Each reflective method skips the call when the lookup returns null, and
 * passes reflection exceptions to the shared logger instead of throwing, returning false or null
 * where a result is expected. Before forwarding, the enqueue methods stamp the host application's
 * icon on the notification. When the bundle id is nonzero, they replace the whole notification
 * with an auto-cancel error notice if it has a layout id above 0x7f000000, any sound, or an LED
 * value above that bound. They then drop actions and views whose ids exceed 0x7f000000. The
 * enqueue paths dereference the context, bundle info and target without checks, so the constructor
 * must supply all three.
 */
package org.synebex.plugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.INotificationManager;
import android.app.ITransientNotification;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.notification.INotificationListener;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Deprecation warnings are suppressed because the enqueue paths build replacement notices with the
 * deprecated Notification constructor and setLatestEventInfo.
 */
@SuppressWarnings({ "deprecation", "rawtypes" })
@TargetApi(19)
public class NotificationManagerWrapper implements INotificationManager{
	// Tag handed to the shared logger declared further down.
	public final static String TAG="Notification";
	// Target of every forwarded call. asBinder dereferences it directly. It is package-private and
	// not final, so code in the same package can read or replace it.
	INotificationManager im= null;
	// Host context whose application icon id is written into every enqueued notification and used
	// to build the replacement notices.
	private Context base=null;
	// Stores the three collaborators without copying or checking them. A null context or bundle
	// info fails in the first enqueue call, and a null target fails in asBinder.
	public NotificationManagerWrapper(Context base,PluginBundle info,INotificationManager im){
		this.im=im;
		this.base=base;
		this.info=info;
	}
	@Override
	public IBinder asBinder() {
		// Returned directly rather than through reflection, so callers see the wrapped manager's
		// own binder.
		return im.asBinder();
	}



	// Forwarding pattern shared by the reflective methods: findMethod runs on every invocation, a
	// null result makes the call a silent no-op, and setAccessible allows non-public
	// implementations to be invoked.
	@Override
	public void cancelAllNotifications(String pkg, int userId) {
		Method me=ReflectUtil.findMethod(im, "cancelAllNotifications", String.class,int.class );
		if(me!=null){
			me.setAccessible(true);
			try {
				// A RemoteException or any other exception thrown by the target arrives wrapped in
				// InvocationTargetException and is only logged, so the caller never sees it.
				me.invoke(im, pkg,userId);
			} catch (IllegalArgumentException e) {
				// Each failure goes to the logger together with the target's runtime class, which
				// records which implementation the lookup ran against.
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}

	// Toasts are forwarded unchanged: no icon stamping or filtering applies to them, unlike the
	// notification enqueue paths.
	@Override
	public void enqueueToast(String pkg, ITransientNotification callback,
			int duration) {
		Method me=ReflectUtil.findMethod(im, "enqueueToast", String.class,ITransientNotification.class,int.class );
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im, pkg,callback,duration);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}

	@Override
	public void cancelToast(String pkg, ITransientNotification callback) {
		Method me=ReflectUtil.findMethod(im, "cancelToast", String.class,ITransientNotification.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im, pkg,callback);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}

	// Rewrites the notification before forwarding it with package, operation package, tag, id and
	// user id. The order is fixed: icon stamping first, then up to three whole-notification
	// replacement checks gated on a nonzero bundle id, then in-place removal of actions and views
	// on API levels that have those fields.
	@SuppressLint("NewApi")
	@Override
	public void enqueueNotificationWithTag(String pkg, String opPkg,
			String tag, int id, Notification notification,
			int userId) {
		// The caller's own Notification object is modified here, before any check. Even a
		// notification that passes every check carries the host's icon id, and iconLevel receives
		// the same id.
		notification.icon=base.getApplicationInfo().icon;
		notification.iconLevel=base.getApplicationInfo().icon;
		// Example: with bundle id 5 and a content layout id of 0x7f030001, the id exceeds
		// 0x7f000000 and the whole notification is replaced, while a layout id of 0x01090000
		// stays. A bundle id of 0 skips this check and the next two entirely.
		if(info.getBundleId() != 0L&&notification.contentView!=null&&notification.contentView.getLayoutId() > 0x7f000000){
			// The replacement keeps only the original contentIntent and the host icon; every other
			// field of the original is dropped, and the later steps work on the replacement.
			Notification notify = new Notification(base.getApplicationInfo().icon, "custom layout Notification error", System.currentTimeMillis());
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.setLatestEventInfo(base, 
					"custom layout Notification error", 
					"Zenlavia plug can not use a \ncustom layout Notification", 
					notification.contentIntent);
			notification=notify;
		}
		// Runs on whatever notification the previous step left. A replacement built there has a
		// null sound and zero LED values, so neither this check nor the next can fire after it,
		// and at most one replacement happens per call.
		if(info.getBundleId() != 0L&&notification.sound!=null){
			Notification notify = new Notification(base.getApplicationInfo().icon, "custom sound Notification error", System.currentTimeMillis());
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.setLatestEventInfo(base, 
					"custom layout Notification error", 
					"Zenlavia plug can not use a \nsound Notification", 
					notification.contentIntent);
			notification=notify;
		}
		// Comparisons are signed. An LED colour such as 0xFF00FF00 is negative as an int and does
		// not exceed 0x7f000000. An on or off time of 0x7f000001 ms does exceed it and triggers a
		// replacement, while ordinary timings like 300 ms pass.
		if(info.getBundleId() != 0L&&(notification.ledARGB > 0x7f000000||notification.ledOffMS > 0x7f000000||notification.ledOnMS > 0x7f000000)){
			Notification notify = new Notification(base.getApplicationInfo().icon, "custom sound Notification error", System.currentTimeMillis());
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.setLatestEventInfo(base, 
					"custom layout Notification error", 
					"Zenlavia plug can not use a \nsound Notification", 
					notification.contentIntent);
			notification=notify;
		}
		// Each remaining check is gated on the API level that introduced the field it reads:
		// actions from KITKAT, bigContentView from JELLY_BEAN and tickerView from HONEYCOMB. These
		// checks run whatever the bundle id.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			if(notification.actions!=null){
				// Matching actions are set to null in place, so the array keeps its length; an entry
				// nulled by an earlier post of the same notification is passed over.
				for(int i=0;i<notification.actions.length;i++){
					// Example: an action whose icon id is 0x7f020005 is removed, while one using
					// 0x01080000 stays.
					if(notification.actions[i]!=null&&notification.actions[i].icon>0x7f000000){
						notification.actions[i]=null;
					}
				}
			}
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			// Unlike the replacement checks, this nulls only the one field in place, so the rest
			// of the notification's content survives.
			if(notification.bigContentView!=null&&notification.bigContentView.getLayoutId()>0x7f000000){
				notification.bigContentView=null;
			}
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// A replacement notice has a null tickerView, so this step leaves it alone.
			if(notification.tickerView!=null&&notification.tickerView.getLayoutId() > 0x7f000000){
				notification.tickerView=null;
			}
		}
		// Here the lookup sits inside the try. A null lookup is logged with Log.e under the tag
		// "error" rather than skipped silently as in most other forwarding methods.
		try {
			// Matches the six-argument form that takes both a package and an operation package
			// plus a user id.
			Method me=ReflectUtil.findMethod(im, "enqueueNotificationWithTag", String.class,String.class,String.class,int.class,Notification.class,int.class);
			if(me!=null){
				me.setAccessible(true);
				me.invoke(im, pkg,opPkg,tag,id,notification,userId);
			}else{
                Log.e("error","enqueueNotificationWithTag");
            }
		} catch (IllegalArgumentException e) {
			logger.log(2, e, this.im.getClass());
		} catch (IllegalAccessException e) {
			logger.log(2, e, this.im.getClass());
		} catch (InvocationTargetException e) {
			logger.log(2, e, this.im.getClass());
		}
	}

	// Declared to throw RemoteException, but the reflective call never lets one escape; target
	// failures end in the logger.
	@Override
	public void cancelNotificationWithTag(String pkg, String tag, int id,
			int userId) throws RemoteException {
        Method me=ReflectUtil.findMethod(im, "cancelNotificationWithTag", String.class,String.class,int.class,int.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im, pkg,tag,id,userId);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}

	// Per-uid setting forwarded as-is. If the lookup or the call fails, the setting is not applied
	// and the caller gets no signal.
	@Override
	public void setNotificationsEnabledForPackage(String pkg, int uid,
			boolean enabled) throws RemoteException {
        Method me=ReflectUtil.findMethod(im, "setNotificationsEnabledForPackage", String.class,int.class,boolean.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im, pkg,uid,enabled);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}

	// Answers false whenever the lookup yields null or the invocation fails, so a failure looks
	// the same as notifications being disabled.
	@Override
	public boolean areNotificationsEnabledForPackage(String pkg, int uid) {
        Method me=ReflectUtil.findMethod(im, "areNotificationsEnabledForPackage", String.class,int.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				// invoke boxes the primitive boolean result, and the cast unboxes it.
				return (Boolean) me.invoke(im, pkg,uid);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
		return false;
	}



	// Returns null, not an empty array, on any failure, so callers must null-check before
	// iterating.
	@Override
	public StatusBarNotification[] getActiveNotifications(String callingPkg) {
		Method me=ReflectUtil.findMethod(im, "getActiveNotifications",String.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				return (StatusBarNotification[]) me.invoke(im, callingPkg);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
		return null;
	}

	// count is passed through untouched: the wrapper does no clamping, and the same
	// null-on-failure rule applies.
	@Override
	public StatusBarNotification[] getHistoricalNotifications(String callingPkg,
			int count) {
		Method me=ReflectUtil.findMethod(im, "getHistoricalNotifications",String.class,int.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				return (StatusBarNotification[]) me.invoke(im, callingPkg,count);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
		return null;
	}

	// The listener is passed unwrapped, so this class never sees or filters anything later
	// delivered to it.
	@Override
	public void registerListener(INotificationListener listener,
			ComponentName component, int userid) {
		Method me=ReflectUtil.findMethod(im, "registerListener",INotificationListener.class,ComponentName.class,int.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im, listener,component,userid);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}

	// The token is forwarded as-is; the wrapper keeps no record of registered listeners to check
	// it against.
	@Override
	public void unregisterListener(INotificationListener token, int userid) {
		Method me=ReflectUtil.findMethod(im, "unregisterListener",INotificationListener.class,int.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im, token,userid);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}

	// Cancellation by a listener goes straight to the target; no bundle-id or icon handling
	// applies here.
	@Override
	public void cancelNotificationFromListener(INotificationListener token,
			String pkg, String tag, int id) {
		Method me=ReflectUtil.findMethod(im, "cancelNotificationFromListener",INotificationListener.class,String.class,String.class,int.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im, token,pkg,tag,id);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}

	@Override
	public void cancelAllNotificationsFromListener(INotificationListener token) {
		Method me=ReflectUtil.findMethod(im, "cancelAllNotificationsFromListener",INotificationListener.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im, token);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}

	// Same null-on-failure contract as getActiveNotifications.
	@Override
	public StatusBarNotification[] getActiveNotificationsFromListener(
			INotificationListener token) {
		Method me=ReflectUtil.findMethod(im, "getActiveNotificationsFromListener",INotificationListener.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				return (StatusBarNotification[]) me.invoke(im, token);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
		return null;
	}
	// Plugin metadata read only through getBundleId in the enqueue paths, where a nonzero id
	// enables the three replacement checks. It is declared here but set in the constructor like
	// the other fields.
	private PluginBundle info=null;

	// Oldest enqueue form: the same rewriting sequence as the user-id variant, then forwarded with
	// idReceived. The array is passed by reference, so the target can write into the caller's
	// array.
	@Override
	public void enqueueNotification(String pkg, int id,
			Notification notification, int[] idReceived) throws RemoteException {

        notification.icon=base.getApplicationInfo().icon;
        notification.iconLevel=base.getApplicationInfo().icon;
		if(info.getBundleId() != 0L&&notification.contentView!=null&&notification.contentView.getLayoutId() > 0x7f000000){
			Notification notify = new Notification(base.getApplicationInfo().icon, "custom layout Notification error", System.currentTimeMillis());
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.setLatestEventInfo(base, 
					"custom layout Notification error", 
					"Zenlavia plug can not use a \ncustom layout Notification", 
					notification.contentIntent);
			notification=notify;
		}
		if(info.getBundleId() != 0L&&notification.sound!=null){
			Notification notify = new Notification(base.getApplicationInfo().icon, "custom sound Notification error", System.currentTimeMillis());
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.setLatestEventInfo(base, 
					"custom layout Notification error", 
					"Zenlavia plug can not use a \nsound Notification", 
					notification.contentIntent);
			notification=notify;
		}
		if(info.getBundleId() != 0L&&(notification.ledARGB > 0x7f000000||notification.ledOffMS > 0x7f000000||notification.ledOnMS > 0x7f000000)){
			Notification notify = new Notification(base.getApplicationInfo().icon, "custom sound Notification error", System.currentTimeMillis());
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.setLatestEventInfo(base, 
					"custom layout Notification error", 
					"Zenlavia plug can not use a \nsound Notification", 
					notification.contentIntent);
			notification=notify;
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			if(notification.actions!=null){
				for(int i=0;i<notification.actions.length;i++){
					if(notification.actions[i].icon>0x7f000000){
						notification.actions[i]=null;
					}
				}
			}
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			if(notification.bigContentView!=null&&notification.bigContentView.getLayoutId()>0x7f000000){
				notification.bigContentView=null;
			}
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			if(notification.tickerView!=null&&notification.tickerView.getLayoutId() > 0x7f000000){
				notification.tickerView=null;
			}
		}
		// The lookup is outside the try and has no else branch. When it yields null, the
		// notification is not posted and nothing is logged.
		Method me=ReflectUtil.findMethod(im, "enqueueNotification", String.class,int.class,Notification.class ,int[].class );
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im, pkg,id,notification,idReceived);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
		
	}

	// Cancels by package and id only. The wrapper records nothing it enqueued, so the id is
	// forwarded without any check against plugin notifications.
	@Override
	public void cancelNotification(String pkg, int id)
			throws RemoteException {
		Method me=ReflectUtil.findMethod(im, "cancelNotification",String.class,int.class);
		if(me!=null){
            me.setAccessible(true);
			try {
				me.invoke(im,pkg,id);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}

	// Single-argument overload, found separately from the user-id form above because the lookup
	// uses the exact parameter list.
	@Override
	public void cancelAllNotifications(String pkg) throws RemoteException {
		Method me=ReflectUtil.findMethod(im, "cancelAllNotifications",String.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im,pkg);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}

	// Tag-and-idReceived form: rewritten exactly like the other enqueue paths, then forwarded
	// through a five-argument lookup.
	@Override
	public void enqueueNotificationWithTag(String pkg, String tag, int id,
			Notification notification, int[] idReceived)
			throws RemoteException {
        notification.icon=base.getApplicationInfo().icon;
        notification.iconLevel=base.getApplicationInfo().icon;
		if(info.getBundleId() != 0L&&notification.contentView!=null&&notification.contentView.getLayoutId() > 0x7f000000){
			Notification notify = new Notification(base.getApplicationInfo().icon, "custom layout Notification error", System.currentTimeMillis());
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.setLatestEventInfo(base, 
					"custom layout Notification error", 
					"Zenlavia plug can not use a \ncustom layout Notification", 
					notification.contentIntent);
			notification=notify;
		}
		if(info.getBundleId() != 0L&&notification.sound!=null){
			Notification notify = new Notification(base.getApplicationInfo().icon, "custom sound Notification error", System.currentTimeMillis());
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.setLatestEventInfo(base, 
					"custom layout Notification error", 
					"Zenlavia plug can not use a \nsound Notification", 
					notification.contentIntent);
			notification=notify;
		}
		if(info.getBundleId() != 0L&&(notification.ledARGB > 0x7f000000||notification.ledOffMS > 0x7f000000||notification.ledOnMS > 0x7f000000)){
			Notification notify = new Notification(base.getApplicationInfo().icon, "custom sound Notification error", System.currentTimeMillis());
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			notify.setLatestEventInfo(base, 
					"custom layout Notification error", 
					"Zenlavia plug can not use a \nsound Notification", 
					notification.contentIntent);
			notification=notify;
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			if(notification.actions!=null){
				for(int i=0;i<notification.actions.length;i++){
					if(notification.actions[i].icon>0x7f000000){
						notification.actions[i]=null;
					}
				}
			}
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			if(notification.bigContentView!=null&&notification.bigContentView.getLayoutId()>0x7f000000){
				notification.bigContentView=null;
			}
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			if(notification.tickerView!=null&&notification.tickerView.getLayoutId() > 0x7f000000){
				notification.tickerView=null;
			}
		}
		// As in the legacy enqueue, a null lookup skips posting without any log entry.
		Method me=ReflectUtil.findMethod(im, "enqueueNotificationWithTag", String.class,String.class,int.class,Notification.class,int[].class );
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im,pkg,tag,id,notification,idReceived);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}

	// Three-argument form without a user id, looked up separately from the four-argument overload.
	@Override
	public void cancelNotificationWithTag(String pkg, String tag, int id)
			throws RemoteException {
		Method me=ReflectUtil.findMethod(im, "cancelNotificationWithTag",String.class,String.class,int.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im,pkg,tag,id);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}
	// Forwarded only if the target declares a method with exactly this name and signature;
	// otherwise the call does nothing.
	public void removeEdgeNotification(String pkg, int id, Bundle bundle, int userId){
        Method me=ReflectUtil.findMethod(im, "removeEdgeNotification",String.class,int.class,Bundle.class,int.class);
		if(me!=null){
			me.setAccessible(true);
			try {
				me.invoke(im, pkg,id,bundle,userId);
			} catch (IllegalArgumentException e) {
				logger.log(2, e, this.im.getClass());
			} catch (IllegalAccessException e) {
				logger.log(2, e, this.im.getClass());
			} catch (InvocationTargetException e) {
				logger.log(2, e, this.im.getClass());
			}
		}
	}
	// Shared by all instances and created when the class loads; every reflection failure in this
	// class is reported through it.
	public static Logger logger=new Logger(TAG,6);

    // Package-only overload. As in the uid form, any failure reads as false.
    @Override
    public boolean areNotificationsEnabledForPackage(String pkg) throws RemoteException {
        Method me=ReflectUtil.findMethod(im, "areNotificationsEnabledForPackage", String.class);
        if(me!=null){
            me.setAccessible(true);
            try {
                return (Boolean) me.invoke(im, pkg);
            } catch (IllegalArgumentException e) {
                logger.log(2, e, this.im.getClass());
            } catch (IllegalAccessException e) {
                logger.log(2, e, this.im.getClass());
            } catch (InvocationTargetException e) {
                logger.log(2, e, this.im.getClass());
            }
        }
        return false;
    }

    // Stub resolves to INotificationManager.Stub through the implemented interface. The invoked
    // value is cast to it, and null is returned on failure.
    @Override
    public Stub getNotificationInfo(String pkg, int uid) throws RemoteException {
        Method me=ReflectUtil.findMethod(im, "getNotificationInfo", String.class,int.class);
        if(me!=null){
            me.setAccessible(true);
            try {
                return (Stub) me.invoke(im, pkg,uid);
            } catch (IllegalArgumentException e) {
                logger.log(2, e, this.im.getClass());
            } catch (IllegalAccessException e) {
                logger.log(2, e, this.im.getClass());
            } catch (InvocationTargetException e) {
                logger.log(2, e, this.im.getClass());
            }
        }
        return null;
    }

    // Package-only form. A failure leaves the setting unchanged without telling the caller.
    @Override
    public void setNotificationsEnabledForPackage(String pkg, boolean enabled) throws RemoteException {
        Method me=ReflectUtil.findMethod(im, "setNotificationsEnabledForPackage", String.class,boolean.class);
        if(me!=null){
            me.setAccessible(true);
            try {
                me.invoke(im, pkg,enabled);
            } catch (IllegalArgumentException e) {
                logger.log(2, e, this.im.getClass());
            } catch (IllegalAccessException e) {
                logger.log(2, e, this.im.getClass());
            } catch (InvocationTargetException e) {
                logger.log(2, e, this.im.getClass());
            }
        }
    }

    // Variant with idReceived and a trailing uid: rewritten like the other enqueue paths, then
    // forwarded through a six-argument lookup.
    @Override
    public void enqueueNotificationWithTag(String pkg, String tag, int id, Notification notification, int[] idReceived, int uid) throws RemoteException {
        notification.icon=base.getApplicationInfo().icon;
        notification.iconLevel=base.getApplicationInfo().icon;
        if(info.getBundleId() != 0L&&notification.contentView!=null&&notification.contentView.getLayoutId() > 0x7f000000){
            Notification notify = new Notification(base.getApplicationInfo().icon, "custom layout Notification error", System.currentTimeMillis());
            notify.flags = Notification.FLAG_AUTO_CANCEL;
            notify.setLatestEventInfo(base,
                    "custom layout Notification error",
                    "Zenlavia plug can not use a \ncustom layout Notification",
                    notification.contentIntent);
            notification=notify;
        }
        if(info.getBundleId() != 0L&&notification.sound!=null){
            Notification notify = new Notification(base.getApplicationInfo().icon, "custom sound Notification error", System.currentTimeMillis());
            notify.flags = Notification.FLAG_AUTO_CANCEL;
            notify.setLatestEventInfo(base,
                    "custom layout Notification error",
                    "Zenlavia plug can not use a \nsound Notification",
                    notification.contentIntent);
            notification=notify;
        }
        if(info.getBundleId() != 0L&&(notification.ledARGB > 0x7f000000||notification.ledOffMS > 0x7f000000||notification.ledOnMS > 0x7f000000)){
            Notification notify = new Notification(base.getApplicationInfo().icon, "custom sound Notification error", System.currentTimeMillis());
            notify.flags = Notification.FLAG_AUTO_CANCEL;
            notify.setLatestEventInfo(base,
                    "custom layout Notification error",
                    "Zenlavia plug can not use a \nsound Notification",
                    notification.contentIntent);
            notification=notify;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if(notification.actions!=null){
                for(int i=0;i<notification.actions.length;i++){
                    if(notification.actions[i].icon>0x7f000000){
                        notification.actions[i]=null;
                    }
                }
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            if(notification.bigContentView!=null&&notification.bigContentView.getLayoutId()>0x7f000000){
                notification.bigContentView=null;
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            if(notification.tickerView!=null&&notification.tickerView.getLayoutId() > 0x7f000000){
                notification.tickerView=null;
            }
        }
        try {
            // As in the user-id variant, the lookup is inside the try, and a null result is logged
            // under the tag "error" instead of being skipped silently.
            Method me=ReflectUtil.findMethod(im, "enqueueNotificationWithTag", String.class,String.class,int.class,Notification.class,int[].class,int.class);
            if(me!=null){
                me.setAccessible(true);
                me.invoke(im,pkg,tag,id,notification,idReceived,uid);
            }else{
                Log.e("error","enqueueNotificationWithTag");
            }
        } catch (IllegalArgumentException e) {
            logger.log(2, e, this.im.getClass());
        } catch (IllegalAccessException e) {
            logger.log(2, e, this.im.getClass());
        } catch (InvocationTargetException e) {
            logger.log(2, e, this.im.getClass());
        }
    }
}
