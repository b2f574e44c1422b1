/*
 * Runs the app's start-up configuration as an AsyncTask and hands its results to MainActivity
 * through that activity's static and instance fields. onPreExecute runs on the UI thread and
 * captures the activity and its decor view. It cancels the task, showing the retry view, when
 * there is no network and no stored WSJSON rows. doInBackground fetches the configuration service
 * into MainActivity.cs, passes it to WsClient, prepares navigation, the memory cache and the image
 * loader, checks the saved user token and resets the popout schedule when its URL changes.
 * onPostExecute builds the footer, billing and article controller, opens the chosen home screen,
 * may show the popout page, and lastly notifies the optional callback.
 */
package com.obdero.androidjn.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.billing.BillingController;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.database.WSJSON;
import com.obdero.androidjn.fragments.HelpScreenFragment;
import com.obdero.androidjn.shared.ConfigurationData;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.NetworkUtils;
import com.obdero.androidjn.utils.TimeLoggingUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.viewsetup.FooterSetup;
import com.obdero.androidjn.ws.WsClient;

/**
 * Must be executed while MainActivity.getInstance() returns the live activity, because
 * onPreExecute stores it in activity and every later step dereferences that field.
 */
public class PreConfigurationTask extends AsyncTask<Void, Void, Void>{

	/**
	 * Optional; when it is null, the end of onPostExecute notifies no one.
	 */
	private PreConfigurationTaskInterface	mCallback;
	private final Context					mContext;

	MainActivity activity;
	View rootView;

	public PreConfigurationTask(Context c) {
		mContext = c;
	}

	/**
	 * Returns this so a caller can chain it before execute(); it must be set before onPostExecute
	 * runs to be notified.
	 */
	public PreConfigurationTask setPreconfigurationCallback(PreConfigurationTaskInterface callback) {
		mCallback = callback;
		return this;
	}

	@Override
	protected void onPreExecute() {
		TimeLoggingUtils.logTime("Pre-Configuration Task: On Pre Execute");
		activity = MainActivity.getInstance();
		rootView = activity.getWindow().getDecorView().getRootView();

		ActionBarSetup.setupActionBar(activity, "home_fra");
		activity.getActionBar().hide();
		
		// With cached WSJSON rows the task goes on offline; only an empty store stops it.
		// Cancelling here makes AsyncTask call onCancelled instead of onPostExecute.
		if(!NetworkUtils.isNetworkAvailable(activity.getBaseContext())) {
			if (WSJSON.count(WSJSON.class) == 0) {
				Toast.makeText(activity.getBaseContext(), activity.getString(R.string.toast_connection_needed), Toast.LENGTH_LONG).show();
				activity.findViewById(R.id.progressbar_loading_configs).setVisibility(View.GONE);
				activity.findViewById(R.id.retry).setVisibility(View.VISIBLE);
				cancel(true);
			}
		}

		super.onPreExecute();
		TimeLoggingUtils.logTime("Pre-Configuration Task: Finished On Pre Execute");
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// The loader is only created in doInBackground, so it can still be null when the task is
		// cancelled from onPreExecute.
		if (activity.tcimgLoader != null) {
			activity.tcimgLoader.cancel();
		}
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		Log.d("MFVM", "PreConfigurationTask - doInBackground()");
		TimeLoggingUtils.logTime("Pre-Configuration Task: Started doInBackground");

 		// A null service means configuration failed; the error views are changed through
 		// runOnUiThread because this method runs off the UI thread.
 		MainActivity.cs = ConfigurationData.getConfigurationService(activity);
		if(MainActivity.cs == null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity.getBaseContext(), activity.getString(R.string.impossivel_configurar), Toast.LENGTH_LONG).show();
					activity.findViewById(R.id.progressbar_loading_configs).setVisibility(View.GONE);
					activity.findViewById(R.id.retry).setVisibility(View.VISIBLE);
				}
			}); 
			cancel(true);
		}
		WsClient.setConfigurationService(MainActivity.cs);
		TimeLoggingUtils.logTime("Pre-Configuration Task: Got the Configuration Service");

		// The constructor is called only for its effect, and only when navigation is not yet
		// initialised, so repeat runs keep the existing manager.
		if(!NavigationManager.isNavigationManagerInit()) {
			new NavigationManager(activity.getBaseContext());
		}
		TimeLoggingUtils.logTime("Pre-Configuration Task: Created NavigationManager");

		// Example: a memory class of 48 gives 1024 * 1024 * 48 / 8 = 6,291,456 as the cache's
		// maximum size.
		final int memClass = ((ActivityManager) activity.getSystemService( Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = 1024 * 1024 * memClass / 8;
		// Each run replaces the activity's cache, so any entries from a previous run are dropped.
		activity.mMemoryCache = new LruCache<>(cacheSize) ;
		TimeLoggingUtils.logTime("Pre-Configuration Task: Created Memory Cache");

		// An existing loader is kept, so its cache and any downloads it started survive a repeat
		// run.
		if (MainActivity.getInstance().tcimgLoader == null) {
			activity.tcimgLoader  = new TCImageLoader(MainActivity.getInstance().getApplicationContext());
		}
		TimeLoggingUtils.logTime("Pre-Configuration Task: Created TCImageLoader");

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This is checked on the UI thread because the splash ad needs the configuration
				// service.
				if(MainActivity.cs!=null) {
					MainActivity.getInstance().loadSplashAd();
					TimeLoggingUtils.logTime("Pre-Configuration Task: Loaded Splash Ad");
				}
			}
		});

		if (UserConfiguration.validateUserToken(mContext)) {
			UserConfiguration.isLogged(mContext);
		}
		TimeLoggingUtils.logTime("Pre-Configuration Task: Validated User Token");

		UserConfiguration.getSavedUserToken(mContext);
		TimeLoggingUtils.logTime("Pre-Configuration Task: Got Saved User Token");

		// A new, non-empty popout URL restarts the popup schedule. Last-shown 0 makes it due at
		// once. parseInt throws NumberFormatException on a non-numeric day count.
		if(MainActivity.cs != null && MainActivity.cs.getPopoutScreen() != null
				&& UserConfiguration.getLastPopupLink() != null
				&& MainActivity.cs.getPopoutScreen().getUrl() != null
				&& !MainActivity.cs.getPopoutScreen().getUrl().equals("")
				&& !UserConfiguration.getLastPopupLink().equals(MainActivity.cs.getPopoutScreen().getUrl())) {
			UserConfiguration.setLastPopupLink(MainActivity.cs.getPopoutScreen().getUrl());
			UserConfiguration.setLastPopupLinkLastShownDate(0L);
			UserConfiguration.setPopupLinkRemainingDays(Integer.parseInt(MainActivity.cs.getPopoutScreen().getShowDaysNumber()));
		}

		TimeLoggingUtils.logTime("Pre-Configuration Task: Finished doInBackground");
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.d("MFVM", "PreConfigurationTask - onPostExecute()");
		activity.getActionBar().hide();
		HelpScreenFragment.getInstance().showIfNeeded();
		
		if(activity instanceof MainActivity && activity != null) {
			try {
				new BillingController(activity);
			} catch (RuntimeException e) {
				e.printStackTrace();
				BillingController bills = null;
				bills.destroy();
				new BillingController(activity);
			}
		}

		//atrasamos sempre em 15s a exibicao do footer.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ActionBarSetup.setupHomeActionBar(activity, false);
				// footerSetup is assigned further down in onPostExecute, long before this runs 15
				// seconds later.
				activity.footerSetup.showLayout();
				rootView.findViewById(R.id.splash).setVisibility(View.GONE);
				rootView.findViewById(R.id.ivCloseSplash).setVisibility(View.GONE);

				if(!HelpScreenFragment.isHelpscreenVisible())
					activity.getActionBar().show();
				ActionBarSetup.finishedInitializing();
			}
		}, 15000);

		// These views must be looked up before FooterSetup is built, because it receives
		// footerContainer.
		activity.footerContainer = (FrameLayout) rootView.findViewById(R.id.footerContainer);
		activity.fullscreenOverlay = (RelativeLayout) rootView.findViewById(R.id.fullscreenOverlay);
		activity.menuContainer = (FrameLayout) rootView.findViewById(R.id.menu_container);
		activity.footerSetup = new FooterSetup(activity.getBaseContext(), activity.footerContainer, activity);
		activity.footerSetup.setupActions();
		activity.articles = new ArticleController();
		
		// The backstack is cleared so the chosen screen becomes the root; a value other than 0, 1
		// or 2 opens nothing and leaves currentHomePos unchanged.
		switch (UserConfiguration.getDefaultHome()) {
		case 0:
			NavigationManager.clearBackstack();
			NavigationManager.openDestaquesFragment();
			NavigationManager.currentHomePos = 0;
			break;
		case 1:
			NavigationManager.clearBackstack();
			NavigationManager.openHomeFragment();
			NavigationManager.currentHomePos = 1;
			break;
		case 2:
			NavigationManager.clearBackstack();
			NavigationManager.openAoMinutoFragment(true);
			NavigationManager.currentHomePos = 2;
			break;
		}
		
		// Example: a page last shown at 10:00 is due again at 10:00 the next day, 86,400,000 ms
		// later. Each showing spends one day, so a day count of 3 allows at most three showings on
		// separate days.
		if(UserConfiguration.getPopupLinkRemainingDays() > 0
				&& UserConfiguration.getLastPopupLinkLastShownDate()+(1000L * 60 * 60 * 24) <= System.currentTimeMillis() 
				&& MainActivity.cs != null 
				&& MainActivity.cs.getPopoutScreen() != null
				&& MainActivity.cs.getPopoutScreen().getUrl() != null
				&& !"".equals(MainActivity.cs.getPopoutScreen().getUrl())) {
			NavigationManager.openClosableWebViewFragment(MainActivity.cs.getPopoutScreen().getUrl(), MainActivity.cs.getPopoutScreen().getTitle());
			UserConfiguration.setLastPopupLinkLastShownDate(System.currentTimeMillis());
			UserConfiguration.decrementPopupLinkRemainingDays();
			// Persists the new shown time and remaining day count.
			UserConfiguration.saveSavedUserData();
		}
		
		// Called last, after the home screen and any popout page have been opened.
		if(mCallback != null) {
			mCallback.onPreConfigurationFinished();
		}

	}

	/**
	 * Implemented by a caller that needs to act once start-up configuration has finished.
	 */
	public interface PreConfigurationTaskInterface {
		void onPreConfigurationFinished();
	}

}
