/*
 * Forwards every received broadcast to GCMIntentService: it points the intent's component at that
 * service and queues it as background work through enqueueWork.
 */
package com.obdero.androidjn.push_notifications;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("PUSH GCM BROAD", "onReceive");

        GCMIntentService.enqueueWork(context, intent.setComponent(
                new ComponentName(context.getPackageName(), GCMIntentService.class.getName())));
    }
}
