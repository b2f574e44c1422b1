package com.obdero.androidjn.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obdero.androidjn.R;
import com.obdero.androidjn.ws.models.Article;

import java.util.ArrayList;

/**
 * Image helpers: the icon for an article's kind, scaled decoding of cached files, and the
 * image download tasks started by TCImageLoader.
 */
public class ImageUtils {

    /**
     * Download tasks started by TCImageLoader.display, so they can be stopped together.
     */
    public static ArrayList<AsyncTask<String, Void, Bitmap>> imageLoader;

    /**
     * Icon for the kind of article: a play icon for videos, otherwise an infographics icon for
     * infographics (like the overlays of ArticleFactory).
     *
     * @param videoOnly when true, only videos get an icon.
     * @return the drawable id, or 0 for no icon.
     */
    public static int setNewsIcon(Article article, boolean videoOnly) {
        if (article.getVideos() != null) {
            return R.drawable.icon_video_play;
        }
        if (!videoOnly && article.getInfographics() != null) {
            return R.drawable.icon_infographics;
        }
        return 0;
    }

    /**
     * Decodes an image file at the smallest power-of-two reduction that still covers
     * reqWidth x reqHeight.
     *
     * @return the bitmap, or null when the file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmapFromSdCard(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Cancels every download task that has not finished and forgets them all, e.g. when the
     * screen changes. Loaders may register tasks from worker threads meanwhile, so a copy is walked.
     */
    public static void stopImageLoaders() {
        ArrayList<AsyncTask<String, Void, Bitmap>> loaders = imageLoader;
        if (loaders != null) {
            synchronized (loaders) {
                ArrayList<AsyncTask<String, Void, Bitmap>> copy = new ArrayList<>(loaders);
                for (AsyncTask<String, Void, Bitmap> task : copy) {
                    if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                        task.cancel(true);
                    }
                }
                loaders.removeAll(copy);
            }
        }
    }
}
