/*
 * Configures the library. initEasyNot stores the app ID, creates the client for the chosen
 * environment, checks the optional in-app refresh period and then registers the device.
 * Registration needs a Firebase token. If none is saved yet, a static broadcast receiver waits for
 * the token-ready broadcast, registers the device and unregisters itself. Once registration
 * succeeds or is found unnecessary, the app-start count is reported and an activity lifecycle
 * listener is attached and initialised with the current activity.
 */
package closer.com.notiflib.ws;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import closer.com.notiflib.EasyNotifLibActivityLifecycle;
import closer.com.notiflib.components.AppTokenBroadcast;
import closer.com.notiflib.utils.Constants;
import closer.com.notiflib.utils.DeviceUtils;
import closer.com.notiflib.utils.SharedPreferencesUtils;
import closer.com.notiflib.ws.interfaces.ISendCountOFAppStarts;
import closer.com.notiflib.ws.model.EasyNotificationEnv;
import closer.com.notiflib.ws.model.IRegisterDevice;
import closer.com.notiflib.ws.model.RegisterBody;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import retrofit2.Call;

public class RegisterEasyNotification {
    /**
     * One static receiver serves all calls; setAppID overwrites the IDs it will register with when
     * the token arrives.
     */
    private final static AppTokenBroadcast mAppBroadcast = new AppTokenBroadcast(new AppTokenBroadcast.AppTokenBroadcastInterface() {
        @Override
        public void onTokenReady(Application application, String token, String appId, String userId) {
            registerDevice(application, appId, userId);
            unregisterAppTokenBroadcast(application);
        }
    });

    public static void initEasyNot(final Application application, final String appId, final String appUserId, EasyNotificationEnv enviroment) {
        // -1 means "keep the default refresh period"; the last overload skips both the range check
        // and the assignment for it.
        initEasyNot(application, appId, appUserId, enviroment, false, -1);
    }

    public static void initEasyNot(final Application application, final String appId, final String appUserId, EasyNotificationEnv enviroment, boolean useInApp) {
        initEasyNot(application, appId, appUserId, enviroment, useInApp, -1);
    }

    public static void initEasyNot(final Application application, final String appId, final String appUserId, EasyNotificationEnv enviroment, double inAppRefreshPeriod) {
        initEasyNot(application, appId, appUserId, enviroment, false, inAppRefreshPeriod);
    }

    public static void initEasyNot(final Application application, final String appId, final String appUserId, EasyNotificationEnv enviroment, boolean useInApp, double inAppRefreshPeriod) {
        initEasyNot(application, appId, appUserId, enviroment.get(), useInApp, inAppRefreshPeriod);
    }

    public static void initEasyNot(final Application application, final String appId, final String appUserId, String enviroment, boolean useInApp, double inAppRefreshPeriod) {
        SharedPreferencesUtils.putAppId(application, appId);
        // Must come before registerDevice, whose EasyNotificationClient calls throw if no client
        // has been built.
        new EasyNotificationClient(enviroment);
        if (inAppRefreshPeriod != -1) {
            // The bounds are in milliseconds and inclusive: 30000 is 30 seconds and 1000*60*60 =
            // 3600000 is one hour. For example, 60000 passes, while 10000 throws.
            if (inAppRefreshPeriod < 30000 || inAppRefreshPeriod > (1000 * 60 * 60)) {
                throw new RuntimeException("InAppRefreshPeriod must be brtween 30 seconds and one hour");
            }
            // Math.round on a double yields a long, so fractional milliseconds are rounded to the
            // nearest whole one.
            Constants.REFRESH_PERIOD = Math.round(inAppRefreshPeriod);
        }
        SharedPreferencesUtils.setUseInAppMsg(application, useInApp);
        registerDevice(application, appId, appUserId);
    }

    private static void registerDevice(final Application application, final String appId, final String appUserId) {
        if (SharedPreferencesUtils.isFirebaseTokenReady(application)) {
            final IRegisterDevice deviceResponse = new IRegisterDevice() {
                @Override
                public void onDeviceRegistered(Context context) {
                    sendCountInits(context, appId);
                    // A new lifecycle listener is registered each time this runs, so repeated
                    // initialisation attaches more than one.
                    EasyNotifLibActivityLifecycle lifecycle = new EasyNotifLibActivityLifecycle(appId);
                    application.registerActivityLifecycleCallbacks(lifecycle);
                    // getActivity relies on reflection and may throw or return null. Any exception
                    // is only printed, and registration still counts as done.
                    try {
                        lifecycle.init(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDeviceRegisterError(Call<String> call, Context context) {
                    Log.e("RegisteringInfo", "Error registering on EasyNotification");
                }
            };
            String firebaseToken = SharedPreferencesUtils.getFirebaseToken(application);
            // When the saved registration matches these IDs and this token, the server call is
            // skipped and the success path runs directly with the application as context.
            boolean needToRegisterDevice = SharedPreferencesUtils.needToRegisterDevice(application, appId, appUserId, firebaseToken);
            if (!needToRegisterDevice) {
                deviceResponse.onDeviceRegistered(application);
            } else {
                EasyNotificationClient.registerUserDevice(application, appUserId, deviceResponse);
            }
        } else {
            // Wait for the Firebase token before registering
            mAppBroadcast.setAppID(appId, appUserId);
            // onTokenReady later calls registerDevice again, when a token is saved.
            application.registerReceiver(mAppBroadcast, new IntentFilter(".APP_TOKEN_READY"));
        }
    }

    // Reports the app starts counted on a previous day, then restarts the count
    private static void sendCountInits(final Context context, String appId) {
        // The current start is counted first, so count includes this start.
        final int count = SharedPreferencesUtils.appendCountAppInits(context);
        long lastSavedDate = SharedPreferencesUtils.getLastAppInitCount(context);
        long now = new Date().getTime() - Constants.REPORT_INITS_PERIOD;
        boolean isPeriodOver = (lastSavedDate <= now);
        // True when the stored timestamp falls on a different calendar day from now, in the
        // device's time zone.
        final boolean saveLastInitsOfLastDate = isLastDateDifferentOfCurrentDay(lastSavedDate);
        // On the first run lastSavedDate is -1, so nothing is sent and the current time starts the
        // counting window.
        if (lastSavedDate!=-1 && saveLastInitsOfLastDate) {
            // Within this branch the flag is true, so count-1 is sent, leaving out today's start.
            // The date sent is midnight of the day the window began. Example: 5 starts stored
            // yesterday plus today's gives count 6, and 5 is sent.
            EasyNotificationClient.sendAppStarts(context, saveLastInitsOfLastDate?count-1:count, getLastTimeSavedResetedDate(lastSavedDate), new ISendCountOFAppStarts() {
                @Override
                public void onSuccess() {
                    // After success the window restarts now and the count is reset, then today's
                    // start is added back. On error nothing changes, so the larger count is sent
                    // on a later start.
                    SharedPreferencesUtils.setLastAppInitCount(context, new Date().getTime());
                    SharedPreferencesUtils.resetCountAppInits(context);
                    if (saveLastInitsOfLastDate) {
                        SharedPreferencesUtils.appendCountAppInits(context);
                    }
                }

                @Override
                public void onError() {

                }
            });
        } else if (lastSavedDate == -1) {
            SharedPreferencesUtils.setLastAppInitCount(context, new Date().getTime());
        }
    }

    /**
     * Truncates the timestamp to midnight of the same day in the device's time zone.
     */
    private static long getLastTimeSavedResetedDate(long timestamp) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(timestamp));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static boolean isLastDateDifferentOfCurrentDay(long timestamp) {
        Calendar today = Calendar.getInstance();
        Calendar lastDate = Calendar.getInstance();
        lastDate.setTime(new Date(timestamp));
        // Compares the year, month and day fields of the two instants in the default time zone.
        boolean isLastDateDifferent = today.get(Calendar.YEAR) != lastDate.get(Calendar.YEAR) || today.get(Calendar.MONTH) != lastDate.get(Calendar.MONTH) || today.get(Calendar.DAY_OF_MONTH) != lastDate.get(Calendar.DAY_OF_MONTH);
        return isLastDateDifferent;
    }

    // Finds the first non-paused activity through ActivityThread internals
    public static Activity getActivity() throws Exception {
        // Reads the platform's hidden ActivityThread records by name. These are not public API, so
        // a missing class, method or field throws.
        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);

        Map activities = (Map) activitiesField.get(activityThread);
        if (activities == null)
            return null;

        // Returns the activity of the first record whose paused flag is false, in the map's
        // iteration order, or null if every record is paused.
        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                return activity;
            }
        }

        return null;
    }

    /**
     * Builds the same body registerUserDevice sends, but with the app ID and user ID passed in.
     */
    public static RegisterBody getBodyToRegister(Context activity, String appId, String appUserId) {
        String isTablet = DeviceUtils.isTablet(activity)?"1":"0";
        String registerToken = SharedPreferencesUtils.getFirebaseToken(activity);
        String UDID = DeviceUtils.getUDID(activity);
        return new RegisterBody(appId, isTablet, registerToken, UDID, appUserId);
    }

    private static void unregisterAppTokenBroadcast(Context application) {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered. That exception is ignored, so calling this more than once is harmless.
            application.unregisterReceiver(mAppBroadcast);
        } catch (IllegalArgumentException e) {

        }
    }
}
