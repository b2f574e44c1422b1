/*
 * Shares a URL to Google+ and then closes. onCreate reads the "URL" extra, wraps it in a PlusShare
 * text/plain intent and launches that intent only when Google Play services reports SUCCESS;
 * otherwise it shows a long toast. It calls finish in either case. A GoogleApiClient for the Drive
 * and Plus APIs is built with this activity as both connection listeners. Connection failures are
 * resolved only while the sign-in progress dialog is showing, and onActivityResult reconnects
 * after a resolution returns RESULT_OK.
 */
package com.obdero.androidjn.shareutils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;

public class GooglePlusActivity extends Activity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	private GoogleApiClient mPlusClient;
	private ProgressDialog mConnectionProgressDialog;
	private ConnectionResult mConnectionResult;
	/**
	 * Request code for the resolution activity; onActivityResult matches on it before
	 * reconnecting.
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	private static final String TAG = "MainActivity";

	TextView name, id, url;

	Button GetData, ShareButton;

	Dialog get_data_dialog;
	Button ok_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPlusClient = new GoogleApiClient.Builder(this).addApi(Drive.API)
				.addScope(Drive.SCOPE_FILE).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

		mConnectionProgressDialog = new ProgressDialog(this);
		mConnectionProgressDialog.setMessage("Signing in...");

		Intent intent = getIntent();
		String msgCompleta = intent.getStringExtra("URL");

		Uri parsedUri = Uri.parse(msgCompleta);

		Intent shareIntent = new PlusShare.Builder(this).setType("text/plain")
				.setContentUrl(parsedUri).getIntent();

		// Check if Google Play Services is installed
		int available = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getBaseContext());

		// A negative request code means no result is delivered back, so this behaves like
		// startActivity.
		if (available == ConnectionResult.SUCCESS)
			startActivityForResult(shareIntent, -1);
		else {
			Toast toast = Toast
					.makeText(
							getApplicationContext(),
							"A partilha para o Google+ não está disponível para o seu dispositivo, instale a aplicação oficial do Google+ para poder efetuar partilhas.",
							Toast.LENGTH_LONG);
			toast.show();

		}
		// Runs on both branches, so the activity closes right after handing off to the share
		// screen or showing the toast.
		finish();

	}

	@Override
	protected void onStop() {
		super.onStop();

		mPlusClient.disconnect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {

	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (mConnectionProgressDialog.isShowing()) {
			// Start to resolve connection errors while signing in.
			if (result.hasResolution()) {
				// If the resolution intent cannot be sent, this falls back to a fresh connect
				// attempt.
				try {
					result.startResolutionForResult(this,
							REQUEST_CODE_RESOLVE_ERR);
				} catch (IntentSender.SendIntentException e) {
					mPlusClient.connect();
				}
			}
		}

		// Save the result.
		mConnectionResult = result;
	}

	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// Only a successful return from the resolution started in onConnectionFailed clears the
		// saved failure and retries the connection.
		if (requestCode == REQUEST_CODE_RESOLVE_ERR
				&& responseCode == RESULT_OK) {
			mConnectionResult = null;
			mPlusClient.connect();
		}
	}

}
