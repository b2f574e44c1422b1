/*
 * Receives the token-ready broadcast and passes the token, along with the app ID and app user ID
 * stored through setAppID, to the callback given at construction. The action and extra names here
 * are the ones the token-refresh service uses when it sends that broadcast.
 */
package closer.com.notiflib.components;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppTokenBroadcast extends BroadcastReceiver {
    private final AppTokenBroadcastInterface mCallback;
    private String mAppID;
    private String mAppUserID;

    public AppTokenBroadcast(AppTokenBroadcastInterface callback) {
        mCallback = callback;
    }

    public static final String APP_TOKEN_READY = ".APP_TOKEN_READY";
    public static final String EXTRA_TOKEN = ".EXTRA_TOKEN";

    /**
     * Until this is called, both IDs reach the callback as null.
     */
    public void setAppID(String appID, String appUserID) {
        mAppID = appID;
        mAppUserID = appUserID;
    }

    public String getAppID() {
        return mAppID;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(APP_TOKEN_READY)) {
            // The callback needs an Application, so a broadcast that arrives with any other
            // context is dropped without notice.
            if (context instanceof Application) {
                mCallback.onTokenReady((Application)context,
                        intent.getStringExtra(EXTRA_TOKEN),
                        mAppID, mAppUserID);
            }
        }
    }

    public interface AppTokenBroadcastInterface {
        void onTokenReady(Application context, String tokenFCM, String appId, String appUserID);
    }
}
