/*
 * Builds click listeners that start an e-paper download for premium users and show a long toast to
 * everyone else. The download URL is the article's get URI with the @LoginToken and @EncryptionKey
 * placeholders filled from values derived from that URI and today's date.
 */
package com.obdero.androidjn.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.tasks.EPaperDownloadTask;
import com.obdero.androidjn.ws.WsPost;
import com.obdero.androidjn.ws.models.Article;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EpaperUtils 
{

    public static View.OnClickListener getEPaperClickListener(final Context context, final Article article) {
        return new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				String getUri = article.getGetUri();
				if (UserConfiguration.isPremium())
				{
						// Token: WsPost.MD5 of 'NO_SSO_LOGIN_' plus the URI's last path segment,
						// so '.../123' gives the hash of 'NO_SSO_LOGIN_123'.
						String url = getUri.replace("@LoginToken", WsPost.MD5(getAuthToken(article), false)).replace("@EncryptionKey", getEncryptionKey());
						EPaperDownloadTask dTask = new EPaperDownloadTask(context, article);
						dTask.execute(url);
						final EPaperDownloadTask tempEPaperDownloadTask = dTask;
						// Cancelling the task's progress dialog cancels the download task,
						// interrupting it if it is running.
						dTask.mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
						{
							@Override
							public void onCancel(DialogInterface dialog) 
							{
								tempEPaperDownloadTask.cancel(true);
							}
						});
				}
				else if (!UserConfiguration.isPremium())
				{
					Toast.makeText(context, "Esta edição apenas se encontra disponível para assinantes Negócios Primeiro!", Toast.LENGTH_LONG).show();
				}

			}

			private String getAuthToken(Article article) 
	        {
	    		// split drops trailing empty strings, so a URI ending in '/' uses the segment
	    		// before it.
	    		String [] gets = article.getGetUri().split("/");
	    		String lastNumber = gets[gets.length - 1];
	    		return "NO_SSO_LOGIN_"+lastNumber;
			}

	        private String getEncryptionKey()
	        {
	        	Calendar cal = Calendar.getInstance();
	        	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	        	String todayDate = sdf.format(cal.getTime());
	        	// The key hashes the hashed token joined to the local date as yyyyMMdd, so it
	        	// changes each day.
	        	String orig = WsPost.MD5(getAuthToken(article),false) + "_" + todayDate;
	        	orig = WsPost.MD5(orig,false);
	        	return orig;
	        }				
    	};
    }
}
