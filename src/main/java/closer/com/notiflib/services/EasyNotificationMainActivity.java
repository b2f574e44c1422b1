package closer.com.notiflib.services;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import closer.com.notiflib.utils.Constants;
import closer.com.notiflib.utils.SharedPreferencesUtils;
import closer.com.notiflib.ws.RegisterEasyNotification;
import closer.com.notiflib.ws.model.EasyNotificationEnv;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * This class implement's Firebase application registration and app initialization
 * Should be subclasses in application main activity (which is default program entry point)
 */
public abstract class EasyNotificationMainActivity extends Activity {
    private final static String TAG = "EasyNotification";

    /**
     * Subclasses overriding onCreate must call super, or neither the token fetch nor registration
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener holds the application context rather than this activity, since it may run
        // after the activity is gone.
        final Context thisContext = this.getApplicationContext();
        // get firebase token immediately
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure nothing is stored, so isFirebaseTokenReady stays false until
                        // some later token write.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Log and store
                        Log.d(TAG, "Device token: " + token);

                        // initEasyNot below is called without waiting for this listener, so it can
                        // run before any token is stored.
                        SharedPreferencesUtils.setFirebaseToken(thisContext, token);
                    }
                });

        // register app to EasyNotification
        RegisterEasyNotification.initEasyNot(this.getApplication(),
                getAppID(), getAppUserID(),
                getEnvironment(),
                areInAppsEnabled(), getInAppsRefreshPeriod());
    }

    /** Identifies the application age and scope
     * @return app age and scope
     */
    protected abstract EasyNotificationEnv getEnvironment();

    /** You must pass the application ID. Use "get" method in this override
     * @return app id
     */
    protected abstract String getAppID();

    /** You must pass the application user ID. If user of this application
     * is not known, use application ID here. Use "get" method in this override
     * @return app user id
     */
    protected abstract String getAppUserID();

    /** to control In-Messages Feature (Show message or not)
     *  @return false by default
     */
    protected boolean areInAppsEnabled() {
        // In-app messages are off unless a subclass overrides this.
        return false;
    }

    /** Refresh period for In-App Messages, Constants.REFRESH_PERIOD by default
     * @return period in milliseconds
     */
    protected double getInAppsRefreshPeriod() {
        // Rounded to a whole number before being widened back to double and passed to initEasyNot.
        return Math.round(Constants.REFRESH_PERIOD);
    }

}
