/*
 * Turns an incoming Firebase data message into a system notification, unless the user has switched
 * push notifications off in the preferences file named after MainActivity's simple class name.
 * onMessageReceived checks that flag and the data map, then passes the map to showNotification.
 * showNotification builds a PendingIntent that reopens MainActivity with the push id and custom
 * payload as extras, makes sure the notification channel exists, and posts the notification. On
 * Android O and newer, getImageBitmapFromUrl loads an optional image and pairs it with a square
 * scaled copy for the large icon. Any exception while building or posting is logged, and no
 * notification appears.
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

import closer.com.notiflib.services.EasynotifcationInstanceIdService;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.model.Payload;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.Map;

public class FcmClient extends EasynotifcationInstanceIdService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        //Verifica configuracoes do utilizador
        SharedPreferences userPreferences = getSharedPreferences(MainActivity.class.getSimpleName(), MODE_PRIVATE);
        // The flag defaults to true, so a user who never touched the setting still receives
        // notifications.
        boolean isEnabled = userPreferences.getBoolean("pushNotifications", true);

        if(!isEnabled)
            return;


        Log.d("FcmClient", remoteMessage.getFrom());


        // Check if message contains a data payload.
        Map<String, String> data =  remoteMessage.getData();

        // Messages that carry only a notification block and no data map produce nothing here.
        if (data != null && !data.isEmpty()) {
            showNotification(data);
        }
    }

    /**
     * Returns null for a null or empty URL, a null bitmap or any load failure, and callers then
     * fall back to the launcher icon. Picasso's get() loads synchronously, so the calling thread
     * is blocked until the download finishes or fails.
     */
    private PushImage getImageBitmapFromUrl(String src, int largeIconSize)
    {
        if(src == null || src.isEmpty())
            return null;

        try
        {
            Bitmap bitmap = Picasso.with(this).load(src).get();

            if(bitmap == null)
                return null;

            PushImage pushImage = new PushImage();
            pushImage.Image = bitmap;
            // Scales to a largeIconSize square with no filtering and without keeping the aspect
            // ratio, so a 1200x600 image becomes 300x300.
            pushImage.LargeIcon = Bitmap.createScaledBitmap(bitmap, largeIconSize, largeIconSize, false);

            return pushImage;
        }
        catch(Exception err)
        {
            Log.e("getImageBitmapFromUrl", err.getMessage());
            return null;
        }
    }

    /**
     * Pairs the full bitmap used for the big-picture style with its scaled copy used as the large
     * icon.
     */
    private class PushImage {
        public Bitmap Image;
        public Bitmap LargeIcon;
    }

    private void showNotification(Map<String, String> data)
    {
        try
        {
            String pushId = data.get("id");
            String customPayload = data.get("custompayload");
            // The current time in milliseconds, cut to an int, serves as both the notification id
            // and the PendingIntent request code. Messages that arrive in different milliseconds
            // therefore get separate notifications and separate pending intents instead of
            // replacing each other.
            int notifId = Long.valueOf(new Date().getTime()).intValue();
            PendingIntent contentIntent = null;

            // Only a non-empty custompayload builds the intent here. Otherwise a plain intent is
            // created after the notification has been configured.
            if(customPayload != null && !customPayload.isEmpty())
            {
                Intent intent = new Intent(this, MainActivity.class);

                if(pushId != null && !pushId.isEmpty())
                {
                    intent.putExtra("push_id", pushId);
                }

                // A payload shaped like a JSON object is parsed into Payload, and only its inner
                // payload value is forwarded. Anything else is passed on unchanged. Text that
                // starts with { and ends with } but is not valid JSON makes Gson throw, and the
                // outer catch then drops the notification.
                if(customPayload.trim().startsWith("{") && customPayload.trim().endsWith("}"))
                {
                    Gson gson = new Gson();
                    Payload payload = gson.fromJson(customPayload, Payload.class);
                    intent.putExtra("custompayload", payload.getPayload());
                }
                else
                {
                    intent.putExtra("custompayload", customPayload);
                }

                // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity that is already on top,
                // delivering the extras through onNewIntent instead of starting another instance.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the
                // same request code.
                contentIntent = PendingIntent.getActivity(this,
                        notifId,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26 on. Creating a channel again under the same id is
            // allowed and leaves the existing channel's importance as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannel channel = new NotificationChannel("ptcloserjnchannel", "Jornal de Neg\u00f3cios", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // Falls back to the app name when the title is missing or empty.
            String notificationTitle = data.containsKey("title") && !data.get("title").isEmpty() ? data.get("title") : getString(R.string.app_name);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, "ptcloserjnchannel")
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(notificationTitle)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("alert")))
                            .setContentText(data.get("alert"))
                            .setAutoCancel(true)
                            .setChannelId("ptcloserjnchannel")
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            //Insert image only available for api version 26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {

                // 300 is the pixel size of the square large icon.
                PushImage pushImage = (data.containsKey("urlImageString") && !data.get("urlImageString").isEmpty()) ? getImageBitmapFromUrl(data.get("urlImageString"), 300) : null;
                Bitmap largeIcon = pushImage != null && pushImage.LargeIcon != null ? pushImage.LargeIcon : BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

                // Without a loaded image, the notification keeps the big-text style and gets the
                // launcher large icon. With one, BigPictureStyle replaces the big-text style.
                if(pushImage == null || pushImage.Image == null)
                {
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                }
                else
                {
                    notificationBuilder
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(pushImage.Image))
                            .setLargeIcon(largeIcon);

                }
            }
            else
            {
                notificationBuilder
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            }

            // Without a custom payload, a tap still opens MainActivity, carrying only the push id.
            if (contentIntent == null) {
                Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                if (pushId != null && !pushId.isEmpty())
                    intent.putExtra("push_id", pushId);

                contentIntent = PendingIntent.getActivity(this,
                        notifId,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            notificationBuilder.setContentIntent(contentIntent);

            notificationManager.notify(notifId /* ID of notification */, notificationBuilder.build());
        }
        catch(Exception err)
        {
            Log.e("showNotification", err.getMessage());
        }
    }
}
