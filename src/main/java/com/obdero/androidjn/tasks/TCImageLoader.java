/*
 * Loads bitmaps into ImageViews through an in-memory LRU cache keyed by URL and sized in bytes.
 * display shows the placeholder, then either uses a cached bitmap or starts an
 * ImageDownloaderTask, adding each task to the shared static list ImageUtils.imageLoader. cancel
 * walks that list to stop the tasks still running. As a ComponentCallbacks2 it reacts only to
 * trim-memory calls, by emptying or shrinking the cache.
 */
package com.obdero.androidjn.tasks;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.obdero.androidjn.utils.ImageUtils;

import java.util.ArrayList;

public class TCImageLoader implements ComponentCallbacks2 {
	public TCImageLoader(Context context) {
		final int memClass = ((ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE)).getMemoryClass();

		// Cache sized to an eighth of the memory class of the app, in bytes.
		final int cacheSize = 1024 * 1024 * memClass / 8;
		cache = new TCLruCache(cacheSize);
	}
	
	public TCLruCache getCache() {
		return cache;
	}
	
	public void display(String url, ImageView iv, int placeHolderId) {
		if(url != null) {
			// Set first so the view shows the placeholder rather than an earlier bitmap while a
			// download runs; a null url leaves the view unchanged.
			iv.setImageResource(placeHolderId);

			Bitmap bmp = cache.get(url);
			if (bmp != null) {
				iv.setImageBitmap(bmp);
			}else{
				if(ImageUtils.imageLoader == null) {
					ImageUtils.imageLoader = new ArrayList<AsyncTask<String,Void,Bitmap>>();
				}

				AsyncTask<String, Void, Bitmap> imageViewTask = new ImageDownloaderTask(iv);

				ImageUtils.imageLoader.add(imageViewTask);
				imageViewTask.execute(url);
			}
		}
	}

	public void cancel() {
		if(ImageUtils.imageLoader != null) {
			for(AsyncTask<String, Void, Bitmap> t : ImageUtils.imageLoader) {
				// Only tasks in RUNNING state are cancelled; finished or still pending tasks are
				// left in the list as they are.
				if(t != null && t.getStatus() == AsyncTask.Status.RUNNING) {
					t.cancel(true);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	@Override
	public void onLowMemory() {
		
	}

	class TCLruCache extends LruCache<String, Bitmap>
	{
	    public TCLruCache(int maxSize)
	    {
	        super(maxSize);
	    }

	    @Override
	    protected int sizeOf(String key, Bitmap value)
	    {
	        // Counting bytes rather than entries makes the maxSize given to the constructor a byte
	        // budget.
	        return value.getByteCount();
	    }
	}
	
	public TCLruCache cache;

	/**
	 * TRIM_MEMORY_UI_HIDDEN and the RUNNING levels fall below both thresholds and leave the cache
	 * untouched.
	 */
	@Override
	public void onTrimMemory(int level) {
		// Drop everything at high trim levels, shrink the cache at background level.
		if (level >= TRIM_MEMORY_MODERATE) {
			// At the background level the cache is trimmed to half its current size: 100 gives 50.
			cache.evictAll();
		}else if(level >= TRIM_MEMORY_BACKGROUND){
			// size() is the summed byte count of the cached bitmaps, so it halves current use, not
			// the maximum.
			cache.trimToSize(cache.size() / 2);
		}
	}
}
