/*
 * On each message, this Handler re-applies ActivityTracker's Instrumentation hook to every tracked
 * activity that is still reachable and not finishing. It then posts itself the next message a
 * second later, so the pass repeats while its looper runs.
 */
package org.synebex.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class InstrumentationRefresher extends Handler {
    final ActivityTracker tracker;

    InstrumentationRefresher(ActivityTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public void handleMessage(Message msg) {
        // Iterating a copy means entries added or removed during the pass do not disturb the loop.
        Object[] activityVs = new ArrayList<WeakReference<Activity>>(tracker
                .activities.values()).toArray();
        for (int i = 0; i < activityVs.length; i++) {
            try {
                WeakReference<Activity> wp = (WeakReference<Activity>) activityVs[i];
                Activity activity = wp.get();
                if (activity != null && !activity.isFinishing()) {
                    tracker.refreshInstrumentation(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sendEmptyMessageDelayed(0x0, 1000);
    }
}
