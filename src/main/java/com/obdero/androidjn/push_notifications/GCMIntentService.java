/*
 * Queues incoming intents as JobIntentService work under a fixed job id. Handling each one only
 * logs the enqueue, handling and processing steps.
 */
package com.obdero.androidjn.push_notifications;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

public class GCMIntentService extends JobIntentService {
    /**
     * JobIntentService expects one constant job id for each service class, so every enqueue of
     * this service uses it.
     */
    static final int SERVICE_JOB_ID = 50;

    public static void enqueueWork(Context context, Intent intent) {
        Log.e("PUSH GCM JOB", "enqueueWork");
        enqueueWork(context, GCMIntentService.class, SERVICE_JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.e("PUSH GCM JOB", "onHandleWork");
        onHandleIntent(intent);
    }

    private void onHandleIntent(Intent intent) {
        Log.e("PUSH GCM JOB", "onHandleIntent");
    }
}
