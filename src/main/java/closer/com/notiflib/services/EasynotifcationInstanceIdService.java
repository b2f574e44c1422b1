/*
 * Stores each refreshed FCM token in shared preferences, then announces it with the broadcast that
 * AppTokenBroadcast listens for.
 */
package closer.com.notiflib.services;

import android.content.Intent;
import android.util.Log;

import closer.com.notiflib.components.AppTokenBroadcast;
import closer.com.notiflib.utils.SharedPreferencesUtils;

import com.google.firebase.messaging.FirebaseMessagingService;

public class EasynotifcationInstanceIdService extends FirebaseMessagingService {

    private static final String TAG = "TAG";

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        SharedPreferencesUtils.setFirebaseToken(this, token);

        Intent intent  = new Intent(AppTokenBroadcast.APP_TOKEN_READY);
        // Limits delivery to receivers in this app's own package, so the token does not go to
        // other apps.
        intent.setPackage(getPackageName());
        intent.putExtra(AppTokenBroadcast.EXTRA_TOKEN, token);
        sendBroadcast(intent);
    }
}
