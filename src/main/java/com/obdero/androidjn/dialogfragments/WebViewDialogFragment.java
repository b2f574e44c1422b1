package com.obdero.androidjn.dialogfragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.billing.BillingController;
import com.obdero.androidjn.model.eventbus.LoginChangeEvent;
import com.obdero.androidjn.model.eventbus.ReloadWebArticleFragment;
import com.obdero.androidjn.shared.ConfigurationData;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;

import java.text.Normalizer;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment that contains a WebView
 */
@SuppressWarnings("deprecation")
public class WebViewDialogFragment extends BaseJNDialogFragment {

	public static final String TAG = "closableWView";
	public static final int WEBVIEWID = 10;

	/** Method to build a new instance of this Fragment */
	public static WebViewDialogFragment newInstance(final String url, final String title) {

		// The two-argument form always uses the dialog's own title view.
		return newInstance(url, title, true);
	}

	/** Method to build a new instance of this fragment */
	public static WebViewDialogFragment newInstance(final String url, final String title, final boolean usesOwnTitle) {

		// The keys "URL", "Title" and "usesOwnTitle" must match the getArguments reads below.
		// Arguments set with setArguments are kept when the fragment is recreated.
		final Bundle args = new Bundle();
		args.putString("URL", url);
		args.putString("Title", title);
		args.putBoolean("usesOwnTitle", usesOwnTitle);

		final WebViewDialogFragment f = new WebViewDialogFragment();

		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// The window setup only runs when the fragment is shown as a dialog with a window; when
		// embedded, it is skipped.
		if (getDialog() != null && getDialog().getWindow() != null) {

			final Window window = getDialog().getWindow();
			setStyle(STYLE_NORMAL, android.R.style.Theme);
			// requestFeature has to run before any content is added to the window, which is why it
			// happens here, before the view is returned.
			window.requestFeature(Window.FEATURE_NO_TITLE); // removes the
															// dialog heading
															// (ACTION BAR)

			if (getDialog() != null) {
				getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				        WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		final String url = getArguments().getString("URL");
		final String title = getArguments().getString("Title");
		final boolean usesOwnTitle = getArguments().getBoolean("usesOwnTitle");

		final View view = inflater.inflate(R.layout.dialogfragment_webview, null);

		final TextView titleView = (TextView) view.findViewById(R.id.title);

		// With its own title, the text goes into the title view in the custom typeface; otherwise
		// the view is hidden and onResume puts the title in the action bar.
		if (usesOwnTitle) {

			titleView.setText(title);

			titleView.setTypeface(TextUtils.getTypeface(getActivity(), "CreteRegular"));
		}
		else {

			titleView.setVisibility(View.GONE);
		}

		view.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				dismiss();
			}
		});

		final WebView webView = (WebView) view.findViewById(R.id.webView);

		webView.getSettings().setJavaScriptEnabled(true);
		// Every page loaded here receives this fixed user-agent string.
		webView.getSettings().setUserAgentString("Android App");
		webView.getSettings().setUseWideViewPort(true);

		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				// An exact string match: the same address with anything appended, such as a query
				// string, does not clear cookies.
				if(url.equals(ConfigurationData.getAuthenticationService(getActivity())))
				{
					
					CookieSyncManager.createInstance(MainActivity.getInstance());
					CookieSyncManager cookieSyncMngr=CookieSyncManager.getInstance();
					CookieManager cookieManager=CookieManager.getInstance();
					cookieManager.removeAllCookie();
					cookieManager.setAcceptCookie(true);
					cookieSyncMngr.sync();
				}
				
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				
				Context context = view.getContext();
				String[] splits = url.split("negociosapp://");
				if(splits == null || splits.length <= 1)
					return super.shouldOverrideUrlLoading(view, url); 
				String token = splits[1];
				
				UserConfiguration.setAuthToken(getActivity(), token, true);
				// Created only for what its constructor does; no reference is kept.
				new BillingController(getActivity());
				Toast.makeText(context, context.getResources().getString(R.string.toast_login_sucessfull), Toast.LENGTH_SHORT).show();
				
				CookieSyncManager.createInstance(getActivity());
				CookieManager cookieManager=CookieManager.getInstance();
				cookieManager.removeAllCookie();
				cookieManager.setAcceptCookie(true);
				
				// The dialog closes before the events are posted, so their listeners run with it
				// already dismissed.
				if(getDialog() != null)
					getDialog().dismiss();
				
				EventBus.getDefault().post(new LoginChangeEvent());
				EventBus.getDefault().post(new ReloadWebArticleFragment());
				
				// An open tools dialog is dismissed as well; when none is open, the action bar is
				// shown again.
				ToolsDialogFragment tbfCurrent = ToolsDialogFragment.getCurrentInstance();
				if(tbfCurrent != null)
				{
					tbfCurrent.dismiss();
				} else {
					MainActivity.getInstance().getActionBar().show();
				}
				
				// Returning true stops the WebView from trying to load the custom-scheme URL
				// itself.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				
				// Replaces the failed page with a short HTML body that shows the error code and
				// asks the user to check the connection.
				view.loadData("<body>Ocorreu um erro " + errorCode + ". Verifique a sua ligação à internet</body>", "text/html; charset=UTF-8", null);
				
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			
			
			@Override
			public void onPageFinished(WebView view, String url) {
				
				CookieManager cookieManager=CookieManager.getInstance();
				String cookieString = cookieManager.getCookie(url);
						
				// Runs after every finished page, so that page's cookies are also stored for the
				// configured external service address.
				cookieManager.setCookie(MainActivity.cs.getExternalServices().getServiceByName("MeuNegociosAreaLink").getText(), cookieString);
				
				Log.d("Cookies", "URL: " + url);
				
				super.onPageFinished(view, url);
			}
			
		});

		webView.loadUrl(url);

		return view;
	}

	@Override
	public void onResume() {

		super.onResume();

		// The title goes into the bar that super.onResume has just set up for this page
		if (!getArguments().getBoolean("usesOwnTitle")) {

			ActionBarSetup.updateTitle(getArguments().getString("Title"), false);
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		// Report data to GoogleAnalytics and NetScope analytics frameworks
		reportToNetscope(getNetScopeScreenData());
		// The fragment title doubles as the screen name for analytics.
		reportToGoogleAnalytics(getArguments().getString("Title"), getGoogleAnalyticsScreenData());
	}

	/**
	 * No extra parameters; the map is always empty.
	 */
	protected HashMap<String, String> getGoogleAnalyticsScreenData() {

		final HashMap<String, String> extraParams = new HashMap<String, String>();

		return extraParams;
	}

	/** Implementation of getNetscopeData */
	protected HashMap<String, String> getNetScopeScreenData() {

		String nextScreen = getArguments().getString("Title");

		// NFD splits accented letters into a base letter plus a combining mark, which the next
		// line strips as non-ASCII. For example, "Notícias" becomes "Noticias" and is then stored
		// as "noticias". The title must not be null here.
		nextScreen = Normalizer.normalize(nextScreen, Normalizer.Form.NFD);
		nextScreen = nextScreen.replaceAll("[^\\p{ASCII}]", "");

		// Create the NetScopeData
		final HashMap<String, String> nsa = new HashMap<String, String>();
		nsa.put("gA", nextScreen.toLowerCase());

		return nsa;
	}

	@Override
	public String getFragmentTag() {

		return TAG;
	}

}
