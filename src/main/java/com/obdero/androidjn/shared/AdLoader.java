/*
 * For each ad in the configuration whose type matches the requested slot, starts a background
 * thread that requests the ad's image URL without following redirects and reads the target from
 * the Location header. That thread downloads the target image, then on the UI thread shows it in
 * the given ImageView and makes a tap open the ad's link in a WebView dialog. The slot constants
 * are compared case-insensitively with Ad.getType. getBitmapFromURL performs the blocking download
 * and returns null on failure.
 */
package com.obdero.androidjn.shared;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.obdero.androidjn.dialogfragments.WebViewDialogFragment;
import com.obdero.androidjn.utils.FileCache;
import com.obdero.androidjn.ws.models.Ad;
import com.obdero.androidjn.ws.models.ConfigurationService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AdLoader
{
	public static final String HOMEPAGE_CENTRO_1 = "Homepage_Centro_1";
	public static final String HOMEPAGE_CENTRO_2 = "Homepage_Centro_2";
	public static final String HOMEPAGE_COLUNA_3 = "Homepage_Coluna_3";
	public static final String SECTION = "Section";
	public static final String DETAIL = "Detail";

	public static final boolean USE_FILE_CACHE = false;

	private static String imageSource;
	private static Bitmap imageBitmap;
	
	/**
	 * Loads the ads of the given type into the image view and opens their link on click
	 * @param context - the activity context.
	 * @param configurationsWS - the configuration service.
	 * @param ivAd - the image view where the add will be inserted.
	 * @param typeAd - the ad type.
	 */
	
	public static void getAd(final Context context, ConfigurationService configurationsWS, final ImageView ivAd, String typeAd)
	{
		// A missing configuration, ad list or image view makes the call do nothing.
		if(configurationsWS == null || configurationsWS.getAds() == null || ivAd == null)
			return;
		
		List<Ad> ads = configurationsWS.getAds().getAd();
		
		if(ads == null)
			return;
		
		// Each matching ad gets its own thread, and all of them post to the same ImageView, so the
		// ad whose UI update runs last is the one shown and clicked.
		for(final Ad ad : ads)
		{
			if(ad != null && ad.getType().equalsIgnoreCase(typeAd))
			{
				new Thread()
				{
					public void run()
					{
						try
						{							
							URL imageUrl = new URL(ad.getImage());
							HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();
						    // Redirects are turned off so the first response's Location header can
						    // be read, and getResponseCode forces the request to complete. With no
						    // Location header, imageSource is null, the download fails inside
						    // getBitmapFromURL, and only the click listener is installed.
						    conn.setInstanceFollowRedirects(false);
						    conn.connect();
						    conn.getResponseCode();
						    
						    final String imageSource = conn.getHeaderField("Location");
						    
							final Bitmap imageBitmap = getBitmap(context, imageSource);
							//UI Thead					
							
							((Activity)context).runOnUiThread(new Runnable()
									{
										public void run()
										{
											try
											{
												if(imageBitmap != null)
													ivAd.setImageBitmap(imageBitmap);
														
												ivAd.setOnClickListener(new View.OnClickListener()
												{
													
													@Override
													public void onClick(View v) 
													{
														//Abre a webview
	                                                    FragmentTransaction ft = ((Activity)context).getFragmentManager().beginTransaction();
	                                                    DialogFragment WebViewDialog = WebViewDialogFragment.newInstance(ad.getLink(), "Publicidade");
	                                                    WebViewDialog.show(ft, "dialog");
													}
												});
											}
											catch(Exception e)
											{
												e.printStackTrace();
											}
										}
									});
							
							// The connection is closed right after posting to the UI thread; the
							// posted runnable does not use it.
							conn.disconnect();
						}
						catch(IOException e)
						{
							e.printStackTrace();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}.start();
			}
		}
	}
	
	public static Bitmap getBitmap(Context context, String url)
	{
		Bitmap b;

		FileCache.getLocalFileName(url);
		
		b = getBitmapFromURL(url);

        return b;
	}
	
	/**
	 * Blocking download that returns null on any IOException or when BitmapFactory cannot decode
	 * the stream, with stream and connection closed in finally. Calling it on the main thread
	 * throws NetworkOnMainThreadException, which is not caught here.
	 */
	public static Bitmap getBitmapFromURL(String URL)
	{	
		InputStream in = null;
		HttpURLConnection con = null;
		Bitmap bmp = null;
		
		try
		{
			URL url = new URL(URL);
			
			con = (HttpURLConnection)url.openConnection();
			
			con.setDoInput(true);
			
			con.connect();
			
			in = con.getInputStream();					
				
			bmp = BitmapFactory.decodeStream(in);
		}
		catch(IOException e)
		{
		}
		finally
		{
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(IOException e)
				{
				}
			}
			if(con != null)
				con.disconnect();
		}
	
		return bmp;
	}
}
