/*
 * Turns each incoming FCM data message into a push notification that a subclass draws. The text
 * fields come from the data map. When an image URL is present the image is fetched first. Both the
 * success and the error callback end in showPushNotification, so a notification is shown with or
 * without a picture. Subclasses supply only that drawing step.
 */
package closer.com.notiflib.services;

import android.graphics.Bitmap;
import android.util.Log;

import closer.com.notiflib.services.helpers.IImageLoaderListener;
import closer.com.notiflib.services.helpers.ImageLoaderListener;
import closer.com.notiflib.ws.BasicImageDownloader;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * This class handles push notifications
 */
public abstract class EasyNotificationsFirebaseMessagingService extends FirebaseMessagingService implements IImageLoaderListener {
    private static final String TAG = "MessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Logs every data key and value at error level before anything is read.
        for (String key : remoteMessage.getData().keySet()){
            Log.e("PushData", key + " -> " + remoteMessage.getData().get(key));
        }
        // The alert value becomes the title, and any missing key is passed on as null.
        sendNotification(remoteMessage.getData().get("alert"),
                remoteMessage.getData().get("id"),
                remoteMessage.getData().get("custompayload"),
                remoteMessage.getData().get("img"));
    }

    private void sendNotification(String title, String id, String customPayload, String bitmapImage) {
        // A null or empty image URL skips the download and shows the notification at once without
        // a picture.
        if (bitmapImage == null || bitmapImage.isEmpty()) {
            showPushNotification(title, id, customPayload, null);
        } else {
            getBitmapAndShowPushNotification(title, id, customPayload, bitmapImage);
        }
    }

    /**
     * Download bitmap and show push notification with image
     */
    private void getBitmapAndShowPushNotification(String title, String id, String customPayload, String bitmapImage) {

        // The listener is given this service and the three text fields, because the two download
        // callbacks below receive those fields back to rebuild the notification.
        BasicImageDownloader imageDownloader = new BasicImageDownloader(new ImageLoaderListener(this, title, id, customPayload));
        imageDownloader.download(bitmapImage);
    }

    @Override
    public void onImageDownloadError(String title, String id, String customPayload) {
        showPushNotification(title, id, customPayload, null);
    }

    @Override
    public void onImageDownloaded(String title, String id, String customPayload, Bitmap Bmp) {
        showPushNotification(title, id, customPayload, Bmp);
    }

    /**
     * Show push notification
     */
    protected abstract void showPushNotification(String title, String id, String customPayload, Bitmap bitmap);
}
