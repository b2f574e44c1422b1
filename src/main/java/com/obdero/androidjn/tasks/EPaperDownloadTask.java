/*
 * Downloads an e-paper from the URL in params[0] into the file cache and then opens it in the
 * viewer. onPreExecute shows a progress dialog and takes a partial wake lock, doInBackground
 * streams the body into a file named from the article, and onProgressUpdate turns the dialog into
 * a percentage bar once the length is known. onPostExecute releases the lock, dismisses the dialog
 * and opens the file only for a null result. The epaperFile field is the hand-off between the
 * background step and onPostExecute.
 */
package com.obdero.androidjn.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.FileCache;
import com.obdero.androidjn.ws.models.Article;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * Downloads an e-paper into the file cache and opens it. doInBackground returns a message for
 * a non-200 response or a failed download. Every other path, including cancellation and a cache
 * hit, returns null.
 */
public class EPaperDownloadTask extends AsyncTask<String, Integer, String> {

	private Context context;
    private PowerManager.WakeLock mWakeLock;
    FileCache fileCache= null ;
    /**
     * Size in bytes a cached file must reach to count as complete; a 10-byte leftover is
     * downloaded again and overwritten.
     */
    public static final int MINIMUM_FILE_BITE_SIZE = 20;
    private static final boolean USE_CACHE = true;
    public ProgressDialog mProgressDialog;
    Article article;
    File epaperFile;
    String epaperFileName;

    private static final String FILE_EXTENSION = ".jnaf";
    
    public EPaperDownloadTask(Context context, Article article) {
        fileCache = new FileCache(context);
        this.context = context;
        this.article = article;
    }

    @Override
    protected String doInBackground(String... params) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // A malformed URL throws here and ends in the catch block, which returns a "Download
            // failed" message.
            URL url = new URL(params[0]);

            Calendar currentTime = Calendar.getInstance();
            // Built before any network access, so a cache hit needs no connection at all.
            epaperFileName = this.formatEpaperFileName(article.getTitle(), this.article);

            epaperFile = fileCache.getFile(epaperFileName + FILE_EXTENSION);

            if (USE_CACHE) {

                if (epaperFile.exists()) {
                    long epaperSize = epaperFile.length();

                    if (epaperSize >= MINIMUM_FILE_BITE_SIZE) {
                        // A null result on a cache hit makes onPostExecute open the existing file
                        // directly.
                        return null;
                    }
                }
            }
            
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report 
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // The output file has not been opened yet, so an error response writes nothing to
                // the cache.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // Opening the stream truncates any short leftover file with the same name.
            output = new FileOutputStream(epaperFile.getAbsolutePath());

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop and drop the partial file once the task is cancelled
                if (isCancelled()) {
                    input.close();

                    try {
                        File deleteFile = fileCache.getFile(epaperFileName + FILE_EXTENSION);

                        if (deleteFile != null && deleteFile.exists()) {
                            deleteFile.delete();
                        }
                    } catch (Exception e) {
                        Log.e("EPaperError", "Could not delete a corrupt e-paper file!");
                    }

                    // After cancellation AsyncTask calls onCancelled instead of onPostExecute, so
                    // the viewer is not opened.
                    return null;
                }
                total += count;

                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                {
                    // total is a long, so total * 100 cannot overflow; for example 250000 of
                    // 1000000 bytes publishes 25.
                    publishProgress((int) (total * 100 / fileLength));
                }
                
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();

            try {
                File deleteFile = fileCache.getFile(epaperFileName + FILE_EXTENSION);

                if (deleteFile != null && deleteFile.exists()) {
                    deleteFile.delete();
                }
            } catch (Exception dele) {
                Log.e("EPaperError", "Could not delete a corrupt e-paper file!");
            }
            return "Download failed: " + e.toString();
        } finally {
            // Runs on every return, including the cache hit and the error message; close errors
            // are only logged.
            try {
                if (output != null) {
                    output.close();
                }
                
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            	Log.e("EPaperError", "Could not close e-paper streams: " + ignored.getMessage());
			}

            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is owned by the activity from MainActivity.getInstance(), while strings and
        // the power service come from context.
        mProgressDialog = new ProgressDialog(MainActivity.getInstance());
        mProgressDialog.setMessage(context.getResources().getString(R.string.dialog_downloading_epaper));
        // Stays indeterminate unless the server reports a content length, since only then is
        // progress published.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);

        // take CPU lock to prevent CPU from going off if the user 
        // presses the power button during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
             getClass().getName());
        // Keeps the CPU running during the download; onPostExecute releases it.
        mWakeLock.acquire();
        mProgressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs for every result, so the dialog and lock end before the result is checked.
        mWakeLock.release();
        mProgressDialog.dismiss();
        
        // An error message is not shown to the user here; only null opens the viewer.
        if (result == null) {
        	File file = epaperFile;
            // A NavigationManager is constructed first when isNavigationManagerInit() reports
            // false, before openEPaperViewer is called.
            if (!NavigationManager.isNavigationManagerInit()) {
				new NavigationManager(context);
			}
            
            try {
            	// Uri.fromFile(...).getPath() yields the file's absolute path, which is what the
            	// viewer receives.
            	Uri uri = Uri.fromFile(file);
                NavigationManager.openEPaperViewer(uri.getPath());
			} catch (Exception exc) {
				Toast.makeText(context, "Ocorreu um erro a carregar o E-Paper, tente novamente mais tarde", Toast.LENGTH_LONG).show();
			}
        }
    }
    
    private String formatEpaperFileName(String title, Article article) {
		// Each whitespace character becomes one underscore: title "Daily News" with content ID 123
		// gives "Daily_News_123", stored as "Daily_News_123.jnaf".
		String fileName = title.replaceAll("\\s", "_") + "_" + article.getContentID();
		
		return fileName;
	}
}
