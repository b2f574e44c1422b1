package com.obdero.androidjn.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.utils.FileCache;
import com.obdero.androidjn.utils.ImageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * The actual AsyncTask that will asynchronously download the image.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * The cache is built when the task is constructed, so MainActivity.getInstance() must be
     * non-null at that point.
     */
    FileCache fileCache = new FileCache(MainActivity.getInstance().getBaseContext());
    /**
     * A weak reference lets the view be collected while the download is still running.
     */
    private final WeakReference<ImageView> imageViewReference ;
    String newFileName;
    File fileName;
    long start_time = -1;

    public ImageDownloaderTask(ImageView imageView) {
        imageViewReference = new WeakReference<ImageView>(imageView);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // This dereferences the view without a null check. The placeholder stays until
        // onPostExecute sets the bitmap.
        ImageView imageView = imageViewReference.get();
        imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.image_placeholder));
    }

    /**
     * Actual download method.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        // run at low priority and let other threads go first
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        // yield is static and applies to the current thread.
        Thread.currentThread().yield();
        ImageView imageView = imageViewReference.get();

        // the view is only weakly referenced and may already be gone,
        // in which case there is nothing to load it into
        if (imageView != null) {
            // create path to image (cached image)
            String newUrl = params[0];
            // The local file name comes from the URL. When it is null or empty, f stays null and
            // the image is always downloaded.
            newFileName = FileCache.getLocalFileName(newUrl);
            File f = null ;
            if (newFileName != null && newFileName.length() > 0) {
                fileName = new File(newFileName);
                f = fileCache.getFile(fileName.getPath());
            }

            // cache exists and is valid, use it
            if (f != null && f.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap mBitmap = null;
                // The decode size comes from the laid-out size first, then the measured size. A
                // full-size decode is used only when the view has neither.
                if (imageView != null && imageView.getHeight() > 0 && imageView.getWidth() > 0) {
                    mBitmap = ImageUtils.decodeScaledBitmapFromSdCard(f.getPath(), imageView.getWidth(), imageView.getHeight());
                } else if (imageView != null && imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
                    mBitmap = ImageUtils.decodeScaledBitmapFromSdCard(f.getPath(), imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
                } else {
                    mBitmap = BitmapFactory.decodeFile(f.getPath(), options);
                }

                // write loaded bitmap to cache
                try {
                    // The memory cache is keyed by URL. Empty URLs and failed decodes are not
                    // stored.
                    if (newUrl != null  && !newUrl.equalsIgnoreCase("") && mBitmap != null) {
                        MainActivity.getInstance().tcimgLoader.getCache().put(newUrl, mBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return mBitmap;
            }
            else {
                // Unfortunately, when we reach here, we assume a cache miss
                // (we don't really know what happened)
                // Needs to download from webserver

                // allow cancel of image download before download actually starts
                if(isCancelled()) {
                    return null;
                }

                Bitmap bitmap = downloadBitmap(params[0]);

                if (bitmap != null) {
                    f = fileCache.getFile(newFileName);

                    // An existing cache file is never overwritten.
                    if(!f.exists()) {
                        fileCache.storeBitmap(bitmap, f);
                    }

                    // write downloaded bitmap to cache
                    try {
                        if (newUrl != null  && !newUrl.equalsIgnoreCase("") && bitmap != null) {
                            MainActivity.getInstance().tcimgLoader.getCache().put(newUrl, bitmap);
                        }
                    } catch (RuntimeException e) {
                        // If MainActivity.getInstance() returns null, this ends the task with null
                        // instead of the downloaded bitmap.
                        if (MainActivity.getInstance() == null) {
                            return null ;
                        } else {
                            e.printStackTrace();
                        }
                    }
                }

                return bitmap;
            }
        }
        else {
            return null ;
        }
    }

    /**
     * Once the image is processed, associates it to the imageView
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Nothing is set on the view once the task has been cancelled.
        if (isCancelled()) {
            return;
        }

        if (imageViewReference != null && bitmap != null) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Static method that will download the image from the webserver.
     */
    static Bitmap downloadBitmap(String url) {
        // A new client is created for each call and closed in finally on every path, including the
        // early return for a non-200 status.
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        HttpGet getRequest = null;                                    
        try {
            // Get method
            getRequest = new HttpGet(url);
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 yields null, so an error body is never decoded as an
            // image.
            if (statusCode != HttpStatus.SC_OK) {
                Log.d("ImageDownloader", "Images: Error " + statusCode + " while retrieving bitmap from " + url);
                return null;
            }
            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = new BufferedInputStream(entity.getContent());

                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    return bitmap;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }

                    // This runs after the stream is closed, even when decoding throws.
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Could provide a more explicit error message for IOException or IllegalStateException
            if (getRequest != null) {
                // Aborting releases the request's connection when execute or decoding fails.
                getRequest.abort();
            }
            Log.w("ImageDownloader", "Error while retrieving bitmap from " + url);
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return null;
    }

    /**
     * Returns the largest power of 2 that keeps the sampled size at or above the requested size,
     * and 1 when the image already fits. For example, 2000x1500 requested at 400x300: the halves
     * are 1000x750, which give 2 and then 4, and stop at 8 since 1000/8 is not above 400. The
     * result of 4 yields 500x375.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromInputStream (InputStream is, 
                                                             int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final byte[] data;
        try {
            data = IOUtils.toByteArray(is);
        } catch (IOException e) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the dimensions are read into options and no bitmap is
        // returned.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
