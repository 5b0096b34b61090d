/*
 * Declares the calls a client can make on the platform notification service binder. They cover
 * posting and cancelling notifications by id or tag, showing and cancelling toasts, and switching
 * notifications on or off per package. They also read active or historical notifications and
 * register listeners, which the FromListener calls then take as their token. Every method can
 * throw RemoteException. Several operations have overloads that differ only in trailing user id,
 * uid, opPkg or int[] parameters, so the argument list a caller passes decides which declaration
 * it binds to.
 */
package android.app;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.notification.INotificationListener;
import android.service.notification.StatusBarNotification;

import org.synebex.plugin.Stub;

/**
 * 系统通知服务的隐藏接口声明
 */

public interface INotificationManager {
    public void cancelAllNotifications(String pkg, int userId)
            throws RemoteException;

    public void enqueueToast(String pkg, ITransientNotification callback,
                             int duration) throws RemoteException;

    public void cancelToast(String pkg, ITransientNotification callback)
            throws RemoteException;

    /**
     * The form the platform calls (API 35).
     */
    public void enqueueNotificationWithTag(String pkg, String opPkg,
                                           String tag, int id, Notification notification, int userId)
            throws RemoteException;

    public void cancelNotificationWithTag(String pkg, String tag, int id,
                                          int userId) throws RemoteException;

    void setNotificationsEnabledForPackage(String pkg, int uid, boolean enabled) throws RemoteException;

    boolean areNotificationsEnabledForPackage(String pkg, int uid) throws RemoteException;

    StatusBarNotification[] getActiveNotifications(String callingPkg) throws RemoteException;

    StatusBarNotification[] getHistoricalNotifications(String callingPkg, int count) throws RemoteException;

    /**
     * The FromListener methods below take an INotificationListener as their token argument, the
     * same type registered here.
     */
    void registerListener(INotificationListener listener, ComponentName component, int userid) throws RemoteException;

    void unregisterListener(INotificationListener token, int userid) throws RemoteException;

    void cancelNotificationFromListener(INotificationListener token,
                                        String pkg, String tag, int id) throws RemoteException;

    void cancelAllNotificationsFromListener(INotificationListener token)
            throws RemoteException;

    StatusBarNotification[] getActiveNotificationsFromListener(
            INotificationListener token) throws RemoteException;

    boolean areNotificationsEnabledForPackage(String pkg)
            throws RemoteException;

    /**
     * Returns the plugin library's Stub type rather than a platform class, so callers of this
     * method depend on that library for the result.
     */
    Stub getNotificationInfo(String pkg, int uidForPackage) throws RemoteException;

    void setNotificationsEnabledForPackage(String pkg, boolean b) throws RemoteException;

    /**
     * This overload and the one below differ only in the trailing userId, so leaving that argument
     * out selects a different method.
     */
    void enqueueNotificationWithTag(String pkg, String tag, int id,
                                    Notification n, int[] idRecive, int userId) throws RemoteException;

    void enqueueNotification(String pluginId, int id, Notification n,
                             int[] idRecive) throws RemoteException;

    void cancelNotification(String pkg, int id) throws RemoteException;

    void cancelAllNotifications(String pkg) throws RemoteException;

    void enqueueNotificationWithTag(String pkg, String tag, int id, Notification notification,
                                    int[] id_Recive) throws RemoteException;

    void cancelNotificationWithTag(String pkg, String tag, int id) throws RemoteException;

    /**
     * Gives the IBinder that stands behind this interface.
     */
    public IBinder asBinder();
}
