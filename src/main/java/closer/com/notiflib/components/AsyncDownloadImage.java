/*
 * Downloads one image over HTTP on a background thread and decodes it to a Bitmap. The result, or
 * null on any failure, then goes to the callback on the UI thread.
 */
package closer.com.notiflib.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Class for downloading images.
 */

public class AsyncDownloadImage extends AsyncTask<String, Void, Bitmap>{

    public interface IAsyncDownloadImage {
        void onBitmapDownloaded(Bitmap returnedBitmap);
    }
    private IAsyncDownloadImage mCallback;

    public AsyncDownloadImage(IAsyncDownloadImage callback) {
        mCallback = callback;
    }

    /** Downloads image from input url
     * @param strings urls, the first one is used
     * @return downloaded bitmap if none of download steps went wrong, null otherwise
     */
    @Override
    protected Bitmap doInBackground(String... strings) {
        // Stays null if any step throws, or if the bytes cannot be decoded, since decodeStream
        // returns null in that case.
        Bitmap bitmap =null;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            // Only the first URL is used. With no arguments the index error is caught below and
            // the result is null.
            connection = (HttpURLConnection) new URL(strings[0]).openConnection();
            connection.setDoInput(true);
            connection.connect();
            in = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
           // Runs on success and failure alike, so the stream and connection are released even
           // when decoding throws.
           try {
               if (in != null) in.close();
               if (connection != null) connection.disconnect();
           }catch (IOException e) {
               e.printStackTrace();
           }

        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Called with null when the download failed, so the callback must handle a missing image.
        mCallback.onBitmapDownloaded(bitmap);
    }
}
