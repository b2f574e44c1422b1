/*
 * Posts a LinkedIn status update built from the "MENSSAGEM" and "URL" intent extras, signing in
 * through OAuth first when needed. onCreate looks for an access token and secret in the private
 * LIKEDIN_OAUTH preferences and, when both are there, goes straight to showCurrentUser. Otherwise
 * startAutheniticate fetches a request token, stores its secret and opens the authorization page
 * in a browser. The redirect to the callback arrives through onNewIntent, and finishAuthenticate
 * trades the request token and verifier for an access token, saves it and then posts. Network
 * calls run in AsyncTasks; token or API errors clear the stored tokens, show a toast and finish.
 */
package com.obdero.androidjn.shareutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientException;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Person;

public class LinkedInShareActivity extends Activity {
	static final String APP_NAME = "LinkedInShareActivity";

	static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-linkedin";
	static final String OAUTH_CALLBACK_HOST = "callback";
	static final String OAUTH_CALLBACK_URL = String.format("%s://%s",
			OAUTH_CALLBACK_SCHEME, OAUTH_CALLBACK_HOST);

	static final String OAUTH_QUERY_TOKEN = "oauth_token";
	static final String OAUTH_QUERY_VERIFIER = "oauth_verifier";
	static final String OAUTH_QUERY_PROBLEM = "oauth_problem";

	// LinkedIn Consumer Key and Consumer Secret
	static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	/**
	 * Preference file and keys shared by onCreate, both OAuth steps and clearTokens; the request
	 * token secret is removed once the access token exchange succeeds or the tokens are cleared.
	 */
	static final String OAUTH_PREF = "LIKEDIN_OAUTH";
	static final String PREF_TOKEN = "token";
	static final String PREF_TOKENSECRET = "tokenSecret";
	static final String PREF_REQTOKENSECRET = "requestTokenSecret";

	final LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory
			.getInstance().createLinkedInOAuthService(CONSUMER_KEY,
					CONSUMER_SECRET);
	final LinkedInApiClientFactory factory = LinkedInApiClientFactory
			.newInstance(CONSUMER_KEY, CONSUMER_SECRET);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		final SharedPreferences prefs = getSharedPreferences(OAUTH_PREF,
				MODE_PRIVATE);

		// Authentication
		final String token = prefs.getString(PREF_TOKEN, null);
		final String secret = prefs.getString(PREF_TOKENSECRET, null);

		// Both halves must be stored; if either one is missing, the whole sign-in starts again.
		if ((token != null) && (secret != null)) {
			final LinkedInAccessToken accessToken = new LinkedInAccessToken(
					token, secret);
			showCurrentUser(accessToken);
		} else {
			startAutheniticate();
		}

	}

	// Authentication process

	void startAutheniticate() {
		new AsyncTask<Void, Void, LinkedInRequestToken>() {

			@Override
			protected LinkedInRequestToken doInBackground(Void... params) {
				try {
					return oAuthService
							.getOAuthRequestToken(LinkedInShareActivity.OAUTH_CALLBACK_URL);
				} catch (RuntimeException ex) {
					Log.e(APP_NAME, "Request token request failed", ex);
					return null;
				}
			}

			@Override
			protected void onPostExecute(LinkedInRequestToken liToken) {
				if (liToken == null) {
					closeOnTokenError("request");
					return;
				}

				String uri = liToken.getAuthorizationUrl();
				Log.d("LINKEDIN", "LOGIN URL" + uri);

				// The request secret is persisted because the exchange happens later, on the
				// redirect intent, after this task has ended.
				getSharedPreferences(OAUTH_PREF, MODE_PRIVATE)
						.edit()
						.putString(PREF_REQTOKENSECRET,
								liToken.getTokenSecret()).commit();

				// The activity does not finish here; the flow continues only when onNewIntent
				// receives the callback URI.
				final Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(uri));
				startActivity(intent);
			}

		}.execute();
	}

	void finishAuthenticate(final Uri uri) {
		// Null data or a different scheme is ignored without any message, leaving the activity
		// open.
		if ((uri != null)
				&& uri.getScheme().equals(
						LinkedInShareActivity.OAUTH_CALLBACK_SCHEME)) {

			final String problem = uri
					.getQueryParameter(LinkedInShareActivity.OAUTH_QUERY_PROBLEM);

			// An oauth_problem parameter means the provider rejected the sign-in; this path shows
			// the problem and finishes without touching the stored tokens.
			if (problem == null) {
				new AsyncTask<Void, Void, LinkedInAccessToken>() {

					@Override
					protected LinkedInAccessToken doInBackground(
							Void... params) {
						final SharedPreferences prefs = getSharedPreferences(
								OAUTH_PREF, MODE_PRIVATE);
						// The request token is rebuilt from the callback's oauth_token and the
						// secret saved in startAutheniticate.
						final LinkedInRequestToken liToken = new LinkedInRequestToken(
								uri.getQueryParameter(OAUTH_QUERY_TOKEN),
								prefs.getString(PREF_REQTOKENSECRET, null));
						final LinkedInAccessToken accessToken;
						try {
							accessToken = oAuthService
									.getOAuthAccessToken(liToken,
											uri.getQueryParameter(OAUTH_QUERY_VERIFIER));
						} catch (RuntimeException ex) {
							Log.e(APP_NAME, "Access token request failed", ex);
							return null;
						}

						// Stored on the worker thread before onPostExecute runs; the request
						// secret is dropped because the exchange is done.
						prefs.edit()
								.putString(PREF_TOKEN, accessToken.getToken())
								.putString(PREF_TOKENSECRET,
										accessToken.getTokenSecret())
								.remove(PREF_REQTOKENSECRET).commit();

						return accessToken;
					}

					@Override
					protected void onPostExecute(
							LinkedInAccessToken accessToken) {
						if (accessToken == null) {
							closeOnTokenError("access");
							return;
						}
						showCurrentUser(accessToken);
					}

				}.execute();
			} else {
				Toast.makeText(this,
						"Appliaction down due OAuth problem: " + problem,
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	// /////////////////
	// / API Call

	/**
	 * A failed OAuth token request (kind "request" or "access") drops the stored tokens, tells the
	 * user and closes the screen.
	 */
	void closeOnTokenError(String kind) {
		clearTokens();
		Toast.makeText(this,
				"Appliaction down due OAuth " + kind + " token error - try run application again.",
				Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Removes all three keys so that the next onCreate starts the full OAuth flow.
	 */
	void clearTokens() {
		getSharedPreferences(OAUTH_PREF, MODE_PRIVATE).edit()
				.remove(PREF_TOKEN).remove(PREF_TOKENSECRET)
				.remove(PREF_REQTOKENSECRET).commit();
	}

	void showCurrentUser(final LinkedInAccessToken accessToken) {

		final LinkedInApiClient client = factory
				.createLinkedInApiClient(accessToken);

		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... params) {

				try {
					// The profile is fetched before posting, so a failure there skips the status
					// update; the profile object also serves as the success marker for
					// onPostExecute.
					final Person profile = client.getProfileForCurrentUser();

					Intent intent = getIntent();
					String msgCompleta = intent.getStringExtra("URL");
					String Menssagem = intent.getStringExtra("MENSSAGEM");

					if (Menssagem != null && !Menssagem.isEmpty()) {
						client.updateCurrentStatus(((String) Menssagem) + " "
								+ msgCompleta);
					}

					else {
						client.updateCurrentStatus(msgCompleta);
					}

					return profile;
				} catch (LinkedInApiClientException ex) {
					// The exception is returned rather than thrown, so onPostExecute can tell
					// failure from success by the result's type.
					return ex;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// An API failure discards the stored tokens, so the next run signs in again.
				if (result instanceof Exception) {
					Exception ex = (Exception) result;

					clearTokens();
					Toast.makeText(
							LinkedInShareActivity.this,
							"Appliaction down due LinkedInApiClientException: "
									+ ex.getMessage()
									+ " Authokens cleared - try run application again.",
							Toast.LENGTH_LONG).show();
					finish();
				} else if (result instanceof Person) {
					Person profile = (Person) result;

					Context context = getApplicationContext();
					Toast toast = Toast.makeText(context,
							"A noticia foi partilhada", Toast.LENGTH_LONG);
					toast.show();
					finish();
				}
			}
		}.execute();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Entry point for the OAuth redirect; the intent's data URI carries the token and
		// verifier, or the problem.
		finishAuthenticate(intent.getData());
	}

}
