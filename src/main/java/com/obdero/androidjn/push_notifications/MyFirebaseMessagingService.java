/*
 * Receives Firebase messages and, when the user's push setting allows it, shows a notification
 * whose text is the data field alert and whose tap opens MainActivity. onMessageReceived reads the
 * flag from preferences named by MainActivity's fully qualified class name. It then takes alert,
 * id and custompayload from the data map, using empty strings where they are missing, and passes
 * them to the overridden showPushNotification. That method builds the tap intent with the push id
 * and payload extras, makes sure the channel exists, and posts a notification titled with the app
 * name and showing the launcher icon.
 */
package com.obdero.androidjn.push_notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import closer.com.notiflib.services.EasyNotificationsFirebaseMessagingService;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.model.Payload;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends EasyNotificationsFirebaseMessagingService {

    private static final String TAG = "MessagingService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.e(TAG, "Remote Message: " + remoteMessage);
        //Verifica configuracoes do utilizador
        SharedPreferences userPreferences = getSharedPreferences(MainActivity.class.getName(), MODE_PRIVATE);
        // The flag defaults to true, so notifications stay on until the user disables them.
        boolean isEnabled = userPreferences.getBoolean("pushNotifications", true);

        if(!isEnabled)
            return;

        // Check if message contains a data payload.
        String payload = "";
        // showPushNotification runs after this block in every enabled case, so a message with no
        // data still posts a notification, with empty text.
        if (remoteMessage != null && remoteMessage.getData() != null) {

            if (remoteMessage.getData().size() > 0) {

                try
                {
                    // Wrapping the string map lets getString throw JSONException when
                    // custompayload is absent. The empty catch then leaves payload as the empty
                    // string, which showPushNotification treats as having no payload.
                    JSONObject jsonData = new JSONObject(remoteMessage.getData());
                    payload = jsonData.getString("custompayload");
                }
                catch(JSONException err)
                {

                }

                Log.e(TAG, "Message data payload: " + remoteMessage.getData());
            }

            // The notification block's body is only logged; the displayed text always comes from
            // the data map.
            if (remoteMessage.getNotification()  != null) {
                Log.e(TAG, "Message Notification Body: " + remoteMessage.getNotification ().getBody());
            }
        }

        //INSERIR NOTIFICACAO
        showPushNotification(
                remoteMessage != null && remoteMessage.getData() != null && remoteMessage.getData().get("alert") != null ? remoteMessage.getData().get("alert") : "",
                remoteMessage != null && remoteMessage.getData() != null && remoteMessage.getData().get("id") != null ? remoteMessage.getData().get("id") : "",
                payload,
                null);
    }

    @Override
    protected void showPushNotification(String message, String idPush, String customPayload, Bitmap notificationIcon)
    {
        // The millisecond clock cut to an int is both the notification id and the PendingIntent
        // request code. Messages in different milliseconds therefore neither replace each other's
        // notification nor overwrite each other's intent extras.
        int notifId = Long.valueOf(new Date().getTime()).intValue();
        PendingIntent contentIntent = null;

        if(customPayload != null && !customPayload.isEmpty())
        {
            Intent intent = new Intent(this, MainActivity.class);

            if(idPush != null && !idPush.isEmpty())
                intent.putExtra("push_id", idPush);

            // A payload shaped like a JSON object is parsed into Payload, and only its inner value
            // is forwarded. Any other text is passed through as is. Malformed JSON in this branch
            // throws out of this method, since nothing here catches it.
            if(customPayload.trim().startsWith("{") && customPayload.trim().endsWith("}"))
            {
                Gson gson = new Gson();
                Payload payloadClass = gson.fromJson(customPayload, Payload.class);
                intent.putExtra("custompayload", payloadClass.getPayload());
            }
            else
            {
                intent.putExtra("custompayload", customPayload);
            }

            // CLEAR_TOP with SINGLE_TOP delivers the extras to an existing top MainActivity
            // through onNewIntent instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            contentIntent = PendingIntent.getActivity(this,
                    notifId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only on API 26 and later. Recreating one with the same id on every
        // message keeps the existing channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel("ptcloserjnchannel", "Jornal de Neg\u00f3cios", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }


        Bitmap notiLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ptcloserjnchannel")
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(notiLargeIcon)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setChannelId("ptcloserjnchannel")
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // With no payload, the tap intent still opens MainActivity and carries only the push id.
        if (contentIntent == null) {
            Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (idPush != null && !idPush.isEmpty())
                intent.putExtra("push_id", idPush);

            contentIntent = PendingIntent.getActivity(this,
                    notifId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder.setContentIntent(contentIntent);


        notificationManager.notify(notifId, builder.build());
    }
}
