/*
 * Keeps the library's small persistent state in one private preferences file. That state is the
 * FCM token, timestamps that gate the location and in-app message refreshes, the last registration
 * key and time, an app-init counter with its last report time, an in-app flag and the app ID.
 * Every method opens the same file by name and does one read or write, so callers share state only
 * through these keys. The refresh and registration checks compare a stored wall-clock time with
 * System.currentTimeMillis and read a missing time as 0, so they pass on first use.
 */
package closer.com.notiflib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import closer.com.notiflib.activity.WebViewActivity;

import java.util.Date;

/** this class is a wrapper on application sharedpreferences:
 *  * - reads and stores datetimes for refresh user location
 *  * - reads and stores firebase token for saving device data
 *  * - reads and stores some of registration keys
 */
public class SharedPreferencesUtils {

    // firebase token register keys
    private static final String SHAREDPREFS_NAME = "easynotifprefs";
    /**
     * isFirebaseTokenReady treats an empty string under this key as no token yet.
     */
    private static final String DEVICE_TOKEN = "device_token";
    // registration keys
    private static final String REGISTRATION_DATA = "REGISTRATION_DATA";
    /**
     * Holds the time of the last successful registration, which is checked against
     * REGISTRATION_CHECK_DELAY.
     */
    private static final String REGISTRATION_LAST_DATETIME = "LAST_REGISTRATION_DATE";
    // times checking for registration set as 5 hours
    private static final long REGISTRATION_CHECK_DELAY = 18000000L;
    // for location broadcast
    private static final String LAST_LOCATION_TIME = "last_location_time";

    //for in-app messages
    private static final String USE_IN_APP_MSG = "USE_IN_APP_MSG";
    /**
     * Uses the same REFRESH_PERIOD gate as the location time but under its own key, so each
     * refresh is timed separately.
     */
    private static final String LAST_IN_APP_MESSAGES_TIME = "last_in_app_messages_time";

    //for inc count on init app
    private static final String LAST_APP_INIT_REPORTED_TIME = "last_app_init_reported_time";
    private static final String COUNT_INITS = "count_inits";

    private static final String APP_ID = "app_id";


    /**
     * FIREBASE TOKEN
     */
    public static void setFirebaseToken(final Context context, String deviceToken){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor dataCopierEditor = sharedPreferences.edit();
        dataCopierEditor.putString(DEVICE_TOKEN, deviceToken);
        // apply writes to disk in the background, but reads from this process see the new value at
        // once.
        dataCopierEditor.apply();
    }

    public static String getFirebaseToken(final Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        String deviceToken = sharedPreferences.getString(DEVICE_TOKEN, "");
        return deviceToken;
    }

    public static boolean isFirebaseTokenReady(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        String deviceToken = sharedPreferences.getString(DEVICE_TOKEN, "");
        return !deviceToken.isEmpty();
    }

    /**
     * LOCATION BROADCAST
     */

    public static void setLastTimeLocationKnown(final Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(LAST_LOCATION_TIME, System.currentTimeMillis());
        editor.apply();
    }

    public static boolean needToUpdateLocation(final Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        long lastLocationTaskRunTime = sharedPreferences.getLong(LAST_LOCATION_TIME, 0);
        // True once at least REFRESH_PERIOD milliseconds have passed since the stored time,
        // counted inclusively. With nothing stored the time is 0, so the first check returns true.
        return lastLocationTaskRunTime <= System.currentTimeMillis()  - Constants.REFRESH_PERIOD;
    }

    /**
     * In-App Messages BROADCAST
     */
    public static void setLastTimeInMessagesReceived(final Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(LAST_IN_APP_MESSAGES_TIME, System.currentTimeMillis());
        editor.apply();
    }

    public static boolean needToGetInAppMessages(final Context context){
        if(context instanceof WebViewActivity) return false; // the web view activity never requests in-app messages
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        long lastMsgTaskRunTime = sharedPreferences.getLong(LAST_IN_APP_MESSAGES_TIME, 0);
        return lastMsgTaskRunTime <= System.currentTimeMillis()  - Constants.REFRESH_PERIOD;
    }

    public static boolean isInAppsEnabled(final Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        // Off unless setUseInAppMsg has stored true.
        boolean inAppEnabled = sharedPreferences.getBoolean(USE_IN_APP_MSG, false);
        return inAppEnabled;
    }

    public static void setUseInAppMsg(final Context context, boolean useInAppMsg) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(USE_IN_APP_MSG, useInAppMsg);
        editor.apply();
    }

    /**
     *  REGISTER DEVICE
     */

    public static boolean needToRegisterDevice(Context context, String appID, String appUserID, String devToken){
        boolean rv = false;
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        // The stored key is empty before the first registration, and a built key always contains
        // two underscores, so the first call always returns true.
        String lastRegistrationData = sp.getString(REGISTRATION_DATA, "");
        // this is not the first registration act, so we need to check user and app parameters
        String currentRegistrationData = String.format("%s_%s_%s",
                appID, (appUserID==null) ? "" : appUserID, devToken);
        // For example, appID "A", a null user and token "t" give "A__t". If that matches the
        // stored key and registration was at time T, a check at T plus 4 hours returns false and
        // one at exactly T plus 5 hours (18000000 ms) returns true.
        if (lastRegistrationData.equals(currentRegistrationData)) {
            // but if the needed period has passed from last registration, refresh
            long lastRegistrationDate = sp.getLong(REGISTRATION_LAST_DATETIME,
                    0);
            if (lastRegistrationDate <= System.currentTimeMillis()  - REGISTRATION_CHECK_DELAY){
                rv = true;
            }
        } else
            // have to register again
            rv = true;
        return rv;
    }



    /**
     * Must build the key exactly as needToRegisterDevice does, or every later check sees a change
     * and registers again. Storing the current time restarts the five-hour window.
     */
    public static void deviceRegistered(Context context, String appID, String appUserID, String devToken){
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(REGISTRATION_LAST_DATETIME, new Date().getTime());
        // update registration data
        String lastRegistrationData = String.format("%s_%s_%s",
                appID, (appUserID==null) ? "" : appUserID, devToken);
        editor.putString(REGISTRATION_DATA, lastRegistrationData);
        editor.apply();
    }




    /**
     *  APP INIT REPORTING
     */

    //read count of inits for calculate this init number
    public static int appendCountAppInits(Context applicationContext) {
        SharedPreferences sp = applicationContext.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        // A missing count reads as 0, so the first call returns 1. The incremented value is
        // returned as the number of this init.
        int countInits = sp.getInt(COUNT_INITS, 0);
        countInits++;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(COUNT_INITS, countInits);
        editor.apply();
        return countInits;
    }

    //register last time reporting app inits (counters)
    public static void setLastAppInitCount(Context applicationContext, long currentTimeMillis) {
        SharedPreferences sp = applicationContext.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(LAST_APP_INIT_REPORTED_TIME, currentTimeMillis);
        editor.apply();
    }
    //read last time reporting app inits (counters)
    public static long getLastAppInitCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to -1 rather than 0, so a caller can tell "never reported" apart from a stored
        // time.
        long lastRegistrationDate = sp.getLong(LAST_APP_INIT_REPORTED_TIME, -1);
        return lastRegistrationDate;
    }

    //reset count of app inits
    public static void resetCountAppInits(Context applicationContext) {
        SharedPreferences sp = applicationContext.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // After a reset, the next appendCountAppInits returns 1.
        editor.putInt(COUNT_INITS, 0);
        editor.apply();
    }

    /**
     * App id
     */
    public static void putAppId(Context context, String app_id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(APP_ID, app_id);
        // Unlike the other setters this uses commit, which writes synchronously before returning.
        editor.commit();
    }

    public static String getAppId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no app ID was stored.
        return sharedPreferences.getString(APP_ID, "");
    }
}
