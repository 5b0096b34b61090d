/*
 * Handler that, on its message, calls onDestroy on one record's service and removes that record
 * from the manager's list. It is built with no Looper argument, so it runs on the creating
 * thread's Looper.
 */
package org.synebex.plugin;

import android.os.Handler;
import android.os.Message;

class ServiceDestroyHandler extends Handler
{
    final ServiceManager owner;
    final ServiceRecord record;
    ServiceDestroyHandler(ServiceManager owner,ServiceRecord record)
    {
        super();
        this.owner = owner;
        this.record = record;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        record.getService().onDestroy();
        owner.services.remove(record);
        super.handleMessage(msg);
    }
}
