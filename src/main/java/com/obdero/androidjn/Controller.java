package com.obdero.androidjn;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

import com.google.firebase.FirebaseApp;
import com.obdero.androidjn.utils.ScreenUtils;
import com.orm.SugarContext;

/**
 * The application. Starts what the whole app relies on: the Sugar ORM database (WSJSON and
 * WSSectionJSON caches) and the default Firebase app (push messaging).
 */
public class Controller extends Application {

    /**
     * Set once at start from the screen size; sent as the DeviceType header of every request.
     */
    public static boolean isTablet;

    /**
     * Area whose children are the opinion sections. Used only when the configuration gives no
     * opinion source link.
     */
    public static int opinionId;

    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();

        SugarContext.init(this);
        // Reads the default options (google_app_id, google_api_key, ...) from the string resources.
        FirebaseApp.initializeApp(this);

        isTablet = ScreenUtils.isTablet(this);
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }

    /**
     * Wakes the device up (screen on) until releaseWakeLock is called.
     */
    public void acquireWakeLock(Context context) {
        if (wakeLock != null) {
            wakeLock.release();
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "androidjn:WakeLock");
        wakeLock.acquire();
    }

    public void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    /**
     * No analytics service is set up in this build, so there is no tracker and nothing is
     * reported.
     */
    public synchronized Object getDefaultTracker() {
        return null;
    }
}
