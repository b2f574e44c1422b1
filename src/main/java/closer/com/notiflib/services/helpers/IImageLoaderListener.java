package closer.com.notiflib.services.helpers;

import android.graphics.Bitmap;

/**
 * Receives the outcome of a push image download together with the message fields it belongs to.
 */
public interface IImageLoaderListener {
    void onImageDownloaded(String title, String id, String customPayload, Bitmap bitmap);

    void onImageDownloadError(String title, String id, String customPayload);
}
