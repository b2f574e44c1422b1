/*
 * Static helpers that share a news text or link by email or through a social app. Each social
 * method builds a text/plain ACTION_SEND intent, scans the resolving activities for the network's
 * package prefix and reports the share through WsPost.shareIntent. It then either sends the intent
 * to that app or falls back to alertMessage. alertMessage shows a confirmation dialog and, on the
 * positive button, starts GooglePlusActivity, TwitterShareActivity or LinkedInShareActivity
 * through MainActivity.getInstance(). For LinkedIn it first shortens the link with compressLink,
 * which blocks until a BitlyAndroid call on a worker thread finishes. The static fields carry
 * state between alertMessage, its listener and compressLink.
 */
package com.obdero.androidjn.shareutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.ws.WsPost;

import java.util.List;

public class ShareTools {

	/**
	 * Network names passed to WsPost.shareIntent to record which share was chosen.
	 */
	private static final String SHARE_EMAIL = "email";
	private static final String SHARE_FB = "facebook";
	private static final String SHARE_TWITTER = "twitter";
	private static final String SHARE_GOOGLEPLUS = "googleplus";
	private static final String SHARE_LINKEDIN = "linkedin";

	private enum RedeSocial {
		GOOGLEPLUS, TWITTER, FACEBOOK, LINKEDIN, SAIR
	}

	/**
	 * These fields are static and only hold the views while alertMessage builds a dialog; the
	 * listeners keep their own references to the views of their dialog.
	 */
	static EditText input;
	static EditText inputFacebook;
	static TextView valueTV;
	static int numCaracteres;
	/**
	 * Starting value of the countdown shown under the message field; the watcher subtracts the
	 * typed length from it.
	 */
	static final int MAX_CHARS_ALLOWED_TWITTER = 116;
	/**
	 * Written by the LINKEDIN branch of alertMessage and read by the dialog listener when the
	 * button is pressed, so it holds the link of the most recent LinkedIn dialog.
	 */
	static String compressUrl;
	/**
	 * Set by compressLink's worker thread and read only after join, which makes the write visible
	 * to the caller.
	 */
	static String finalLink;

	/**
	 * msgCompleta is sent as the subject and msgTitulo as the body, addressed to the single
	 * emailToSend recipient.
	 */
	public static void email(Activity act, String msgCompleta,
			String msgTitulo, String emailToSend) {

		try {

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			String[] recipients = new String[] { emailToSend, };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					recipients);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					msgCompleta);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msgTitulo);
			emailIntent.setType("plain/text");

			// Prefer the Gmail client when it is installed.

			List<ResolveInfo> matches = act.getPackageManager()
					.queryIntentActivities(emailIntent, 0);
			ResolveInfo best = null;
			// Keeps the last activity whose package ends in .gm or whose class name contains
			// gmail; with no match the intent stays unpinned and the system picks the handler.
			for (final ResolveInfo info : matches)
				if (info.activityInfo.packageName.endsWith(".gm")
						|| info.activityInfo.name.toLowerCase().contains(
								"gmail"))
					best = info;
			if (best != null)
				emailIntent.setClassName(best.activityInfo.packageName,
						best.activityInfo.name);
			// The share is reported before launching; if no activity handles the intent,
			// startActivity throws and the catch shows a toast.
			WsPost.shareIntent(act, "2", SHARE_EMAIL, "");
			act.startActivity(emailIntent);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(act, "Não foi possível enviar o email",
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void facebook(Activity act, String msgCompleta, String msgTitulo) {
		// Create the new Intent using the 'Send' action.

		boolean hasFB = false;

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, msgTitulo);
		PackageManager pm = act.getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);

		// The first package starting with com.facebook.katana wins, and setPackage pins the intent
		// to it.
		for (ResolveInfo app : activityList) {
			if (app.activityInfo.packageName.toLowerCase().startsWith(
					"com.facebook.katana")) {
				share.setPackage(app.activityInfo.packageName);
				hasFB = true;
				break;
			}
		}

		// Reported whether or not the app is installed.
		WsPost.shareIntent(act, "2", SHARE_FB, msgTitulo);
		if (!hasFB) {
			// msgCompleta goes into alertMessage's msgTitulo parameter and msgTitulo into its url
			// parameter, so msgTitulo is what appears in the dialog.
			alertMessage(RedeSocial.FACEBOOK, act, msgCompleta, msgTitulo);
		} else
			act.startActivity(share);
	}

	public static void twitter(Activity act, String msgTitulo) {
		// Create the new Intent using the 'Send' action.

		boolean hasTW = false;

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, msgTitulo);
		PackageManager pm = act.getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);

		for (ResolveInfo app : activityList) {
			if (app.activityInfo.packageName.toLowerCase().startsWith(
					"com.twitter.android")) {
				share.setPackage(app.activityInfo.packageName);
				hasTW = true;
				break;
			}
		}

		WsPost.shareIntent(act, "2", SHARE_TWITTER, msgTitulo);
		if (!hasTW) {
			// msgTitulo fills the url parameter, so it is both shown in the dialog and sent as the
			// URL extra to TwitterShareActivity.
			alertMessage(RedeSocial.TWITTER, act, "", msgTitulo);
		} else
			act.startActivity(share);
	}

	public static void linkedin(Activity act, String msgTitulo) {
		// Create the new Intent using the 'Send' action.

		boolean hasLI = false;

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, msgTitulo);
		PackageManager pm = act.getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);

		for (ResolveInfo app : activityList) {
			if (app.activityInfo.packageName.toLowerCase().startsWith(
					"com.linkedin.android")) {
				share.setPackage(app.activityInfo.packageName);
				hasLI = true;
				break;
			}
		}

		WsPost.shareIntent(act, "2", SHARE_LINKEDIN, msgTitulo);
		if (!hasLI) {
			// msgTitulo becomes the url that alertMessage shortens before building the LinkedIn
			// dialog.
			alertMessage(RedeSocial.LINKEDIN, act, "", msgTitulo);
		} else
			act.startActivity(share);
	}

	public static void googlePlus(Activity act, String msgTitulo) {
		// Create the new Intent using the 'Send' action.

		boolean hasGP = false;

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, msgTitulo);
		PackageManager pm = act.getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0);

		for (ResolveInfo app : activityList) {
			if (app.activityInfo.packageName.toLowerCase().startsWith(
					"com.google.android.apps.plus")) {
				share.setPackage(app.activityInfo.packageName);
				hasGP = true;
				break;
			}
		}

		WsPost.shareIntent(act, "2", SHARE_GOOGLEPLUS, msgTitulo);

		if (!hasGP) {
			// msgTitulo becomes the URL extra handed to GooglePlusActivity.
			alertMessage(RedeSocial.GOOGLEPLUS, act, "", msgTitulo);
		} else
			act.startActivity(share);
	}

	/**
	 * Builds and shows one confirmation dialog for the chosen network and returns without waiting;
	 * mClickListener later decides from redeSelecionada what happens on confirm.
	 */
	public static void alertMessage(final RedeSocial redeSelecionada,
			final Context context, final String msgTitulo, final String url) {

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		// Fresh views are made on every call, so each dialog gets its own field and counter.
		input = new EditText(context);
		input.setHint("Insira a sua mensagem");

		inputFacebook = new EditText(context);
		inputFacebook.setHint("Insira a sua mensagem");

		TextWatcher textWatcher;
		valueTV = new TextView(context);
		valueTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// This layout serves the TWITTER, LINKEDIN and GOOGLEPLUS dialogs; FACEBOOK shows
		// inputFacebook alone and SAIR has no field.
		ll.addView(input);
		ll.addView(valueTV);

		final EditText mensagem = input;
		final TextView restantes = valueTV;

		textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The remaining count is 116 minus the typed length, e.g. 20 characters leave 96;
				// it can go negative because nothing caps the field.
				restantes.setText("Caracteres restantes: "
						+ (MAX_CHARS_ALLOWED_TWITTER - s.length()));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		};

		input.addTextChangedListener(textWatcher);

		DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {

				// Only the positive button acts; the negative one just falls through to dismiss.
				if (which == DialogInterface.BUTTON_POSITIVE) {

					switch (redeSelecionada) {
					case GOOGLEPLUS:
						Intent i = new Intent(context, GooglePlusActivity.class);
						i.putExtra("URL", url);
						// The launch goes through MainActivity.getInstance() rather than context.
						MainActivity.getInstance().startActivity(i);
						break;

					case TWITTER:
						Intent iTW = new Intent(context,
								TwitterShareActivity.class);
						iTW.putExtra("MENSSAGEM", mensagem.getText()
								.toString());
						iTW.putExtra("URL", url);
						MainActivity.getInstance().startActivity(iTW);
						break;

					case LINKEDIN:

						Intent iLI = new Intent(context,
								LinkedInShareActivity.class);
						iLI.putExtra("MENSSAGEM", mensagem.getText()
								.toString());
						// Sends the shortened link stored by the LINKEDIN branch below, not the
						// raw url.
						iLI.putExtra("URL", compressUrl);
						MainActivity.getInstance().startActivity(iLI);
						break;

					// Confirming the Facebook dialog only dismisses it.
					case FACEBOOK:
						break;
					// Reached by SAIR, where confirming ends the whole process.
					default:
						System.exit(0);
						break;

					}
				}
				dialogInterface.dismiss();
			}
		};

		switch (redeSelecionada) {
		case FACEBOOK:
			new AlertDialog.Builder(context)
					.setTitle("Publicação de mensagem")
					.setView(inputFacebook)
					.setMessage(socialNetwork(redeSelecionada, url))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("Sim", mClickListener)
					.setNegativeButton("Não", mClickListener).show();
			break;

		case SAIR:
			new AlertDialog.Builder(context)
					.setTitle("Sair")
					.setMessage(socialNetwork(redeSelecionada, url))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("Sim", mClickListener)
					.setNegativeButton("Não", mClickListener).show();
			break;

		case TWITTER:
			valueTV.setText("Caracteres restantes: "
					+ MAX_CHARS_ALLOWED_TWITTER);

			new AlertDialog.Builder(context)
					.setTitle("Publicação de mensagem")
					.setView(ll)
					.setMessage(socialNetwork(redeSelecionada, url))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("Sim", mClickListener)
					.setNegativeButton("Não", mClickListener).show();
			break;

		case LINKEDIN:

			// compressLink joins its worker thread, so the calling thread waits for the shortening
			// request before the dialog appears.
			compressUrl = compressLink(url);

			// The initial count is 139 minus the short link's length, e.g. a 22-character link
			// shows 117; once typing starts, the watcher switches to the 116-based count.
			valueTV.setText("Caracteres restantes: "
					+ (139 - compressUrl.length()));

			new AlertDialog.Builder(context)
					.setTitle("Publicação de menssagem")
					.setView(ll)
					.setMessage(socialNetwork(redeSelecionada, url))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("Sim", mClickListener)
					.setNegativeButton("Não", mClickListener).show();
			break;

		case GOOGLEPLUS:

			new AlertDialog.Builder(context)
					.setTitle("Publicação de menssagem")
					.setView(ll)
					.setMessage(socialNetwork(redeSelecionada, url))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("Sim", mClickListener)
					.setNegativeButton("Não", mClickListener).show();
			break;

		}

		// The dialogs already hold their views and the listeners hold final copies, so the statics
		// can be released here.
		input = null;
		inputFacebook = null;
		valueTV = null;

	}

	/**
	 * Returns the confirmation prompt followed by two newlines and url for the four networks; any
	 * other value, that is SAIR, gets the exit prompt without url.
	 */
	private static String socialNetwork(RedeSocial name, String url) {
		String msg = "";

		switch (name) {
		case GOOGLEPLUS:
			msg += "Tem a certeza que deseja publicar a noticia no" + "GooglePlus?\n\n"
					+ url;
			break;

		case TWITTER:
			msg += "Tem a certeza que deseja publicar a noticia no" + "Twitter?\n\n"
					+ url;
			break;

		case FACEBOOK:
			msg += "Tem a certeza que deseja publicar a noticia no " + "Facebook?\n\n"
					+ url;
			break;

		case LINKEDIN:
			msg += "Tem a certeza que deseja publicar a noticia no " + "Linkedin?\n\n"
					+ url;
			break;

		default:
			msg = "Pretende sair da aplicação";
			break;
		}
		return msg;
	}

	private static String compressLink(final String url) {

		// The shortening request runs on a separate thread, and its result is passed back through
		// the static finalLink.
		Thread t = new Thread() {
			public void run() {

				BitlyAndroid bitlyAndroid = new BitlyAndroid("YOUR_BITLY_LOGIN",
						"YOUR_BITLY_API_KEY");

				try {
					// On failure, finalLink falls back to the original url.
					finalLink = bitlyAndroid.getShortUrl(url);

				} catch (Exception e) {
					e.printStackTrace();
					finalLink = url;
				}
			}

		};

		t.start();

		// Wait for the shortened link before returning it
		try {
			// An interrupt while waiting returns a fixed fallback string instead of any link.
			t.join();
			return finalLink;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return "nao deu";
		}

	}
}
