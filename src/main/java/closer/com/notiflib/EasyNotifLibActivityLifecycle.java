package closer.com.notiflib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import closer.com.notiflib.activity.WebViewActivity;
import closer.com.notiflib.utils.SharedPreferencesUtils;
import closer.com.notiflib.ws.EasyNotificationClient;
import closer.com.notiflib.ws.model.IInAppMessages;
import closer.com.notiflib.ws.model.InAppMessagesResponse;

/**
 * Shows in-app messages: when in-app messages are enabled, each resumed activity asks the server
 * for a message once the refresh period has passed, and a message's link opens in WebViewActivity.
 * The app ID is sent as the app user ID.
 */
public class EasyNotifLibActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private final String mAppId;

    public EasyNotifLibActivityLifecycle(String appId) {
        mAppId = appId;
    }

    // checks the activity that is already showing when the callbacks are registered
    public void init(Activity activity) {
        if (activity != null) {
            checkInAppMessages(activity);
        }
    }

    private void checkInAppMessages(final Activity activity) {
        if (SharedPreferencesUtils.isInAppsEnabled(activity) && SharedPreferencesUtils.needToGetInAppMessages(activity)) {
            EasyNotificationClient.getInAppMessage(activity, mAppId, new IInAppMessages() {
                @Override
                public void onInAppMessagesReceived(InAppMessagesResponse response) {
                    SharedPreferencesUtils.setLastTimeInMessagesReceived(activity);
                    if (response.getLink() != null && !response.getLink().isEmpty()) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.setData(Uri.parse(response.getLink()));
                        activity.startActivity(intent);
                    }
                }

                @Override
                public void onInAppMessagesError() {
                }
            });
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        checkInAppMessages(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
