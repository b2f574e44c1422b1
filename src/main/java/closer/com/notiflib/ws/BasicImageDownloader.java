/*
 * Downloads one image over HTTP on a background thread, decodes it into a Bitmap and reports the
 * result to the single listener given at construction. download() starts one AsyncTask per
 * request. A set of in-flight URLs is shared by all tasks of one downloader, so a request for a
 * URL that is already being fetched is dropped with a warning. A network or stream failure cancels
 * the task and reaches the listener through onCancelled. A stream that cannot be decoded reaches
 * the listener through onPostExecute with a decode error code.
 */
package closer.com.notiflib.ws;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class BasicImageDownloader {
    private OnImageLoaderListener mImageLoaderListener;
    /**
     * URLs whose task has started but not finished. A URL is added in onPreExecute and removed in
     * onCancelled or onPostExecute, all of which AsyncTask runs on the main thread.
     */
    private Set<String> mUrlsInProgress = new HashSet<>();
    private final String TAG = getClass().getSimpleName();

    public BasicImageDownloader(OnImageLoaderListener listener) {
        this.mImageLoaderListener = listener;
    }

    public void download(final String imageUrl) {
        // Compares exact URL strings, so the same image under a differently written URL is
        // downloaded twice.
        if (mUrlsInProgress.contains(imageUrl)) {
            Log.w(TAG, "a download for this url is already running, " +
                    "no further download will be started");
            return;
        }

        new AsyncTask<Void, Integer, Bitmap>() {
            // Set in doInBackground just before cancel(true), so onCancelled can pass the wrapped
            // exception on. It stays null if the task is cancelled any other way.
            private ImageError error;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mUrlsInProgress.add(imageUrl);

                Log.d(TAG, "starting download");
            }

            @Override
            protected void onCancelled() {
                // A cancelled task never gets onPostExecute, so the URL must be released here.
                // Otherwise every later download() for it would be refused.
                mUrlsInProgress.remove(imageUrl);
                mImageLoaderListener.onError(error);
            }


            @Override
            protected Bitmap doInBackground(Void... params) {
                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;

                Bitmap bitmap = null;

                try {
                    URL uri = new URL(imageUrl);
                    urlConnection = (HttpURLConnection) uri.openConnection();

                    inputStream = urlConnection.getInputStream();
                    // decodeStream returns null rather than throwing when the bytes are not an
                    // image, which is why onPostExecute treats null as a decode failure.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } catch (Throwable ex) {
                    // If the task is already cancelled, the exception is dropped and no error is
                    // recorded.
                    if (!isCancelled()) {
                        error = new ImageError(ex).setErrorCode(ImageError.ERROR_GENERAL_EXCEPTION);
                        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute
                        // once this method returns.
                        cancel(true);
                    }
                } finally {
                    // Errors while closing are only printed, and the bitmap decoded so far is
                    // still returned.
                    try {
                        if (urlConnection != null)
                            urlConnection.disconnect();

                        if (inputStream != null)
                            inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Removed before the listener runs, so the listener may download the same URL again.
                mUrlsInProgress.remove(imageUrl);

                if (bitmap == null) {
                    Log.e(TAG, "factory returned a null result");
                    mImageLoaderListener.onError(new ImageError("downloaded file could not be decoded as bitmap")
                            .setErrorCode(ImageError.ERROR_DECODE_FAILED));
                } else {
                    Log.d(TAG, "download complete, " + bitmap.getByteCount() +
                            " bytes transferred");
                    mImageLoaderListener.onComplete(bitmap);
                }

                System.gc();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface OnImageLoaderListener {
        void onComplete(Bitmap bitmap);
        void onError(ImageError error);
    }

    public static final class ImageError extends Throwable {
        public static final int ERROR_GENERAL_EXCEPTION = -1;
        public static final int ERROR_DECODE_FAILED = 1;
        private int errorCode;

        public ImageError(String message) {
            super(message);
        }

        /**
         * Copies the message, cause and stack trace of the given throwable; that throwable itself
         * is not kept as the cause.
         */
        public ImageError(Throwable error) {
            super(error.getMessage(), error.getCause());
            this.setStackTrace(error.getStackTrace());
        }

        /**
         * Returns this so the code can be set in the same expression that creates the error. An
         * error whose code is never set reports 0.
         */
        public ImageError setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
