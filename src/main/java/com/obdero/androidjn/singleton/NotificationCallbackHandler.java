/*
 * Receives the device-registration outcome through the IRegisterDevice callbacks and only writes a
 * debug log line for success or failure; instances come from create() because the constructor is
 * private.
 */
package com.obdero.androidjn.singleton;

import android.content.Context;
import android.util.Log;

import closer.com.notiflib.ws.model.IRegisterDevice;

import retrofit2.Call;

public class NotificationCallbackHandler implements IRegisterDevice {
    String tag = "NotificationCallbackHandler";

    private NotificationCallbackHandler() {}

    @Override
    public void onDeviceRegistered(Context context) {
        Log.d(tag, "Device Registered");
    }

    @Override
    public void onDeviceRegisterError(Call<String> call, Context context) {
        // The failed call and the context are ignored, so nothing is retried or shown to the user.
        Log.d(tag, "Device registration error");
    }

    public static NotificationCallbackHandler create(){
        return new  NotificationCallbackHandler();
    }
}
