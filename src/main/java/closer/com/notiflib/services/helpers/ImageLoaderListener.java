package closer.com.notiflib.services.helpers;

import android.graphics.Bitmap;

import closer.com.notiflib.ws.BasicImageDownloader;

/**
 * Carries a push message's fields through an image download and hands them back to the listener
 * with the result.
 */
public class ImageLoaderListener implements BasicImageDownloader.OnImageLoaderListener {
    private final IImageLoaderListener mListener;
    private final String mTitle;
    private final String mId;
    private final String mCustomPayload;

    public ImageLoaderListener(IImageLoaderListener listener, String title, String id, String customPayload) {
        mListener = listener;
        mTitle = title;
        mId = id;
        mCustomPayload = customPayload;
    }

    @Override
    public void onComplete(Bitmap bitmap) {
        mListener.onImageDownloaded(mTitle, mId, mCustomPayload, bitmap);
    }

    @Override
    public void onError(BasicImageDownloader.ImageError error) {
        mListener.onImageDownloadError(mTitle, mId, mCustomPayload);
    }
}
