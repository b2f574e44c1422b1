/*
 * Keeps files under the app's internal cache folder, mapping a relative name to a path there and
 * creating folders as needed. It also counts, deletes and clears entries, and writes bitmaps as
 * JPEG.
 */
package com.obdero.androidjn.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Simple file cache kept in the app's internal cache directory.
 */
public class FileCache 
{
	private File cacheDir;
	private static final String FALLBACK_FOLDER = "JN";
	protected File extStorageAppBasePath;
	protected File extStorageAppCachePath;

	public FileCache(Context context)
	{
		// Context.getCacheDir, the internal cache folder, is the root for every name.
		extStorageAppCachePath = context.getCacheDir();
		cacheDir = extStorageAppCachePath;
		
		if (!cacheDir.exists())
		{cacheDir.mkdirs();}
	}

	public File getFile(String url)
	{
		// The name is a path relative to the cache folder; its parent folders are created so
		// callers can write to it at once.
		File retFile = new File(cacheDir, url);
		retFile.getParentFile().mkdirs();
		return retFile;
	}

	public File getDir()
	{
		return cacheDir;
	}

	public boolean deleteFile(String ccFileName)
	{
		File fileToDelete = new File(cacheDir, ccFileName);
		return fileToDelete.delete();
	}

	public String getParentFolder(String path)
	{
		// Keeps everything up to and including the last '/': 'a/b/c.jpg' gives 'a/b/', and a path
		// without '/' gives ''.
		return path.substring(0, path.lastIndexOf("/") + 1);
	}

	public int getNumFilesOnTheSameFolder(String path)
	{
		int count = 0;
		String parent = getParentFolder(path);
		
		File parentFolder = new File(parent);
		for (File child : parentFolder.listFiles())
		{
			count ++;
		}
		
		return count;
	}
	
	public void clear()
	{
		// Deletes each entry inside the cache folder but keeps the folder itself.
		File[] files = cacheDir.listFiles();
		for (File f: files)
		{
			deleteRecursive(f);
		}
	}
	
	private void deleteRecursive(File f)
	{
		// Children go first since File.delete fails on a non-empty folder; listFiles is null for a
		// plain file.
		File[] children = f.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteRecursive(child);
			}
		}
		f.delete();
	}
	
	public void storeBitmap(Bitmap bm, File targetFile)
	{
		try {
			// Make sure the target folder exists
			File dirToStore = targetFile.getParentFile();
			if (!dirToStore.exists()) {
				dirToStore.mkdirs();
			}
			
			FileOutputStream out = new FileOutputStream(targetFile); 
			// JPEG at quality 80; errors are printed and otherwise ignored.
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out); 
			out.flush();
			out.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getLocalFileName(String urlString)
	{
		String fileName = urlString;

		if (urlString != null && urlString.length() > 0)
		{
			fileName.replaceAll("[^a-zA-Z0-9$]", "");
			fileName.toLowerCase();
			fileName = fileName.substring(fileName.lastIndexOf("//")+2, fileName.length());
			fileName = fileName.substring(fileName.indexOf("/")+1, fileName.length());
		}

		return fileName;
	}
}
