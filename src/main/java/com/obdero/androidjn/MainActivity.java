/*
 * Runs the app's single activity. On create it goes full screen, locks phones to portrait and
 * starts a background configuration task; when that task finishes, it opens any article the
 * launching intent names. Back presses, fast horizontal swipes and event-bus events drive
 * navigation through static state shared with NavigationManager, MenuAdapter and ActionBarSetup,
 * so the fragment back stack and those lists have to change together. New intents carry either a
 * push payload, which is parsed to an article id, or a custom-scheme URI whose remainder is stored
 * as the login token. The action bar stays hidden behind a splash ad until the ad fails with no
 * fill or the user closes it.
 */
package com.obdero.androidjn;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import closer.com.notiflib.services.EasyNotificationMainActivity;
import closer.com.notiflib.ws.EasyNotificationClient;
import closer.com.notiflib.ws.model.EasyNotificationEnv;

import com.chartbeat.androidsdk.Tracker;
import com.obdero.androidjn.billing.BillingController;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.HomepageRecyclerAdapter;
import com.obdero.androidjn.controllers.MenuAdapter;
import com.obdero.androidjn.dialogfragments.ToolsDialogFragment;
import com.obdero.androidjn.factories.PubFactory;
import com.obdero.androidjn.fragments.ArticleFragment;
import com.obdero.androidjn.fragments.CommentsListFragment;
import com.obdero.androidjn.fragments.EPaperFragment;
import com.obdero.androidjn.fragments.HelpScreenFragment;
import com.obdero.androidjn.fragments.HomeFragment;
import com.obdero.androidjn.fragments.SubscribeFragment;
import com.obdero.androidjn.model.eventbus.FragmentChangedEvent;
import com.obdero.androidjn.model.eventbus.LoginChangeEvent;
import com.obdero.androidjn.model.eventbus.ReloadWebArticleFragment;
import com.obdero.androidjn.shared.ArticleNavigation;
import com.obdero.androidjn.shared.ConfigurationData;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.tasks.PreConfigurationTask;
import com.obdero.androidjn.tasks.TCImageLoader;
import com.obdero.androidjn.tracking.AdWordsTracking;
import com.obdero.androidjn.utils.NetworkUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.TimeLoggingUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.viewsetup.FooterSetup;
import com.obdero.androidjn.ws.models.Ad;
import com.obdero.androidjn.ws.models.ConfigurationService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity class. Container for action bar and Default fragment.
 */
public class MainActivity extends EasyNotificationMainActivity implements FooterSetup.FooterCallback, View.OnClickListener {

    /**
     * Intent extra key for the id of the article to open. showArticleFromIntent reads it, and
     * onNewIntent adds it after parsing a push payload.
     */
    public static final String ARTICLE_BUNDLE = "notification_bundle_article_id";

    public static HomepageRecyclerAdapter listAdapter;
    public static HomepageRecyclerAdapter listAdapterMenu;
    public static long actionbar_actions_loading_time = 0;
    /**
     * Loaded configuration shared across the app. loadSplashAd reads ad definitions from it and
     * onNewIntent reads an external service link from it, and neither checks it for null, so it
     * must be set before they run.
     */
    public static ConfigurationService cs;
    /**
     * When true, onBackPressed skips removing helpView and goes straight to fragment navigation.
     */
    public static boolean phoneBackMode = false;
    /**
     * Overlay view held by the window manager. The next back press removes it and clears this
     * field instead of navigating.
     */
    public static View helpView;

    public FrameLayout menuContainer;
    public FrameLayout footerContainer;
    public ArticleController articles;
    public static int ARTICLE_ID_TO_OPEN = 0;

    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";

    public static final String EXTRA_PAYLOAD = "custompayload";
    public static final String EXTRA_PUSH_ID = "push_id";

    /**
     * Preferences key for the version code stored next to the registration id. getRegistrationId
     * compares the two so that an id saved by another app version is not returned.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Class Name for debugging.
     */
    public static final String TAG = "RGM_MainActivity";

    public ListView listView_Actions;
    public static long startTime;
    public Dialog dialog = null;
    public DialogFragment sdf;
    public TCImageLoader tcimgLoader;
    public FooterSetup footerSetup;
    public RelativeLayout fullscreenOverlay;

    public String currentSection = "Homepage";
    /**
     * Kept in a field so onDestroy can cancel the task if it is still running.
     */
    private PreConfigurationTask mGetConfigurationTask;

    private static final int REQ_CODE_SPEECH_INPUT = 100;

    /**
     * Neither addBitmapToMemoryCache nor getBitmapFromMemCache checks this cache for null, so it
     * must be created before either is called.
     */
    public LruCache<String, Bitmap> mMemoryCache;

    /**
     * The most recently created activity. It is set in onCreate and returned by getInstance.
     */
    private static MainActivity instance;

    /**
     * Sets the window flags and orientation before setContentView inflates the layout. instance is
     * assigned before init() starts the configuration task, so code run by that task can reach
     * this activity through getInstance().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.d("MFVM", "onCreate");

        // The action bar stays hidden until CloseSplashEnterApp or a no-fill ad failure shows it
        // again, and even then only if the help screen is not visible.
        getActionBar().hide();
        Log.e(TAG, "onCreate");
        TimeLoggingUtils.start();
        TimeLoggingUtils.logTime("Started Application.");
        Tracker.DEBUG_MODE = false;
        Tracker.setupTracker("61551", "jornaldenegocios.pt", this.getApplicationContext());

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only phones are locked to portrait. Tablets may rotate, and onConfigurationChanged then
        // refreshes the action bar and footer.
        if (!ScreenUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
        setContentView(R.layout.activity_main);

        instance = this;
        startTime = System.currentTimeMillis();

        setGlobalExceptionHandler();
        TimeLoggingUtils.logTime("Started Exception Handler");

        init();

    }

    @Override
    protected EasyNotificationEnv getEnvironment() {
        return BuildConfig.EASY_NOTIFICATION_ENV;
    }

    @Override
    protected String getAppID() {
        // Fixed application identifier passed to the notification base class.
        return "49e6c464-6d02-4f17-96ac-73e593988ae1";
    }

    @Override
    protected String getAppUserID() {
        // The notification base class identifies the user by the id held in UserConfiguration.
        return UserConfiguration.getUserID();
    }


    /**
     * Initializes process.
     */
    private void init() {

        getConfigurations();

        findViewById(R.id.retry).setOnClickListener(this);

        String url = getIntent().getDataString();
        if (url != null) {
            Log.d("SeenDroid", url);
        }

    }


    /**
     * Cancels the task only while it is running, with interruption allowed. The field is cleared
     * in every case so the activity no longer holds the task.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (mGetConfigurationTask != null && mGetConfigurationTask.getStatus() == AsyncTask.Status.RUNNING) {
            mGetConfigurationTask.cancel(true);
        }
        mGetConfigurationTask = null;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there
     * is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i("GCM", "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("GCM", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Both tracking calls run on every resume, not only the first one, and they use the
     * application context rather than the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdWordsTracking.enableAutomatedUsageReporting(getApplicationContext());
        AdWordsTracking.reportInstall(getApplicationContext());
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not currently
     * registered. That exception and any other runtime failure are logged and swallowed, so
     * pausing never throws from here.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            unregisterReceiver(mHandleMessageReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.d("GCM", "SERVICE ALREADY REGISTED!");
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.d("GCM", "CRITICAL ERROR!");
        }
    }

    /**
     * Receiving push messages
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Controller applicationController = (Controller) getApplication();
            String newMessage = intent.getExtras().getString(EXTRA_MESSAGE);
            // Waking up mobile if it is sleeping
            applicationController.acquireWakeLock(getApplicationContext());

            // Releasing wake lock
            applicationController.releaseWakeLock();
        }
    };

    /**
     * For image caching
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * For image caching
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Redraws the action bar for the new configuration and dismisses the more-options popup if it
     * is showing. The footer adjusts only if it has already been created.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        ActionBarSetup.updateView(this);
        if (ActionBarSetup.popupWindowMoreOptions != null) {
            if (ActionBarSetup.popupWindowMoreOptions.isShowing()) {
                ActionBarSetup.popupWindowMoreOptions.dismiss();
            }
        }
        if (footerSetup != null)
            footerSetup.setupOrientationChange();
    }


    /**
     * Only id 1 builds a dialog: the actions list. Any other id returns the dialog field
     * unchanged, which is null until id 1 has been built and otherwise the last dialog built.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Log.e("RGM ", "MainACtivity : onCreateDialog");
        switch (id) {
            case 1:
                dialog = new Dialog(this);
                // No title and a transparent background, so only the list layout is visible.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.menu_list_actions);
                listView_Actions = (ListView) dialog.findViewById(R.id.listView_Actions);
                listView_Actions.setClickable(true);

                // Choosing any list item simply closes the dialog.
                listView_Actions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {
                        dialog.dismiss();
                    }
                });

                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                // Anchors the dialog at the bottom left and clears the dim flag, so the content
                // behind it stays undimmed.
                wlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

                LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.llMenuContainer);
                if (footerSetup != null) {
                    footerSetup.updateStatus();
                    Log.e("_ATT", "FooterSetup working");
                    // The footer's measured height, scaled by 0.7, becomes the list's bottom
                    // margin; for example, 150 px gives 105. A height of zero, as before the
                    // footer has been measured, skips both the margin and the outside-tap listener
                    // that dismisses the dialog.
                    double footer_height = footerSetup.getView().getMeasuredHeight();
                    if (footer_height > 0) {
                        footer_height *= 0.7;
                        ((ViewGroup) ll.getParent().getParent()).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View clickedView) {
                                dialog.dismiss();
                            }
                        });
                        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) ((ViewGroup) ll.getParent()).getLayoutParams();
                        // Left margin of 5 px. Converting to int truncates, so 105.7 becomes 105.
                        llp.setMargins(5, 0, 0, (int) (float) footer_height);
                    }
                } else {
                    Log.e("_ATT", "FooterSetup was not correctly loaded");
                }

                // The gravity and flag changes made to wlp take effect only once the attributes
                // are written back here.
                window.setAttributes(wlp);
                return dialog;

            default:
                break;
        }
        return dialog;
    }

    /**
     * Gets the article controller used by the fragments
     *
     * @return articles controller
     */
    public ArticleController getArticleController() {
        return articles;
    }


    /**
     * Dismisses the search dialog fragment only when it currently has a dialog, which it does not
     * before it is first shown.
     */
    public void removeSearchDialogFragment() {
        if (sdf != null && sdf.getDialog() != null) {
            sdf.dismiss();
        }
    }


    /**
     * Pops the fragment backstack.
     */
    public void goBackOnBackstack() {
        getFragmentManager().popBackStack();
    }

    /**
     * If the help overlay is showing and phoneBackMode is off, this back press only removes the
     * overlay; removal errors are printed and ignored. Otherwise the press goes to fragment
     * navigation.
     */
    @Override
    public void onBackPressed() {

        Log.e("RGM", "MainActivity => OnArticleActionBar - BACK");

        if (helpView != null && !phoneBackMode) {
            try {
                getWindowManager().removeView(helpView);
                helpView = null;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            phoneBackMode = false;
        } else {
            fragmentBackPressed();
        }

    }

    /**
     * With exactly one entry on the back stack, or with none, the activity finishes. With more, it
     * updates the shared navigation state and then pops. The entry just below the top becomes
     * current: for a stack of home, section, article (size 3), index 1, the section, becomes
     * currentFragment. Null-pointer and other exceptions are logged and swallowed, so such a back
     * press has no further effect.
     */
    public void fragmentBackPressed() {
        int stackSize = getFragmentManager().getBackStackEntryCount();
        if (getFragmentManager().getBackStackEntryCount() == 1) {
            Log.e("RGM", "MainActivity => BACK GOING TO FINISH");
            finish();
        } else {
            try {

                if (stackSize > 1) {
                    Log.d(TAG, "Stack  lower");

                    Fragment f = getFragmentManager().findFragmentById(R.id.flFragmentContainer);

                    // The last menu position is dropped only when the top fragment is not an
                    // article, e-paper or comments screen.
                    if (MenuAdapter.currentPosOnForground != null && MenuAdapter.currentPosOnForground.size() > 0 && (!(f instanceof ArticleFragment) && !(f instanceof EPaperFragment) && !(f instanceof CommentsListFragment))) {
                        MenuAdapter.currentPosOnForground.remove(MenuAdapter.currentPosOnForground.size() - 1);
                    }

                    for (int entry = 0; entry < getFragmentManager().getBackStackEntryCount(); entry++) {
                        Log.w(TAG, "Frag (" + entry + "): " + getFragmentManager().getBackStackEntryAt(entry).getName());
                    }

                    // The entry that becomes current once the top one is popped
                    FragmentManager.BackStackEntry be2 = null;
                    try {

                        // stackSize - 2 is the entry directly under the top, which is what shows
                        // once the top is popped.
                        FragmentManager.BackStackEntry be = getFragmentManager().getBackStackEntryAt(stackSize - 2);
                        Log.w(TAG, "BackEntry: " + be.getName());
                        be2 = be;
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    NavigationManager.currentFragment = be2.getName();
                    Log.w(TAG, "BackEntry2: " + be2.getName());

                    // An entry that was added without a name finishes the activity.
                    if (NavigationManager.currentFragment == null) {
                        Log.e(TAG, "currentFragment  == null - going to finish");
                        finish();
                    }

                    // popBackStack runs asynchronously, so the action bar is rebuilt from the
                    // saved entry name instead of querying the container. fragList is trimmed in
                    // step with the pop.
                    getFragmentManager().popBackStack();
                    Log.d(TAG, "FragListSize: " + NavigationManager.fragList.size());
                    NavigationManager.fragList.remove(NavigationManager.fragList.size() - 1);
                    ActionBarSetup.setupActionBar(this, NavigationManager.currentFragment);
                } else {
                    Log.e(TAG, "Stack bigger - going to finish");
                    finish();
                }
            } catch (NullPointerException e) {
                Log.d("<TGoncalves>", "Fragment navigation invalid fragment error:" + e.getMessage());
            } catch (Exception e) {
                Log.d("<TGoncalves>", "Fragment navigation unknown error:" + e.getMessage());
            }
        }
    }


    /**
     * Returns null before the first onCreate. onDestroy does not clear it, so it can still point
     * to a destroyed activity.
     */
    public static MainActivity getInstance() {
        return instance;
    }


    /**
     * Loads the Ad and Splash Screen.
     */
    public void loadSplashAd() {

        if (NetworkUtils.isNetworkAvailable(this)) {
            ViewGroup splashContainer = (ViewGroup) findViewById(R.id.splash);
            View ad = null;
            Ad configAd = null;
            if (ScreenUtils.isLandscape(this)) {
                ad = PubFactory.getPub(this, "SPLASH_HORIZONTAL_ANDROID");
                configAd = cs.getAdByType("SPLASH_HORIZONTAL_ANDROID");
            } else {
                ad = PubFactory.getPub(this, "SPLASH_VERTICAL_ANDROID");
                configAd = cs.getAdByType("SPLASH_VERTICAL_ANDROID");
            }

            if (configAd == null) {
                ad = PubFactory.getPub(this, null);
                configAd = cs.getAdByType("SPLASH_VERTICAL_ANDROID");
                TimeLoggingUtils.logTime("Building Ad Request.");
            }
            if (configAd != null) {

                String adSize = configAd.getType();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Centres the ad inside the splash container.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                ad.setLayoutParams(params);
                splashContainer.addView(ad);

                AdListener splashListener = new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int error) {
                        TimeLoggingUtils.logTime("Ad failed to load.");
                        // A no-fill failure takes the same steps as CloseSplashEnterApp, so the
                        // user reaches the app without waiting.
                        if (error == AdRequest.ERROR_CODE_NO_FILL) {
                            ActionBarSetup.setupHomeActionBar(MainActivity.this, false);
                            footerSetup.showLayout();
                            findViewById(R.id.splash).setVisibility(View.GONE);
                            findViewById(R.id.ivCloseSplash).setVisibility(View.GONE);
                            if (!HelpScreenFragment.isHelpscreenVisible()) {
                                getActionBar().show();
                            }

                            ActionBarSetup.finishedInitializing();

                        }
                    }

                    @Override
                    public void onAdLoaded() {

                        TimeLoggingUtils.logTime("Loaded ad.");

                        Handler handler = new Handler();
                        final Runnable rCloseAdSplashScreen = new Runnable() {
                            public void run() {
                                CloseSplashEnterApp();
                            }
                        };

                        // The close button appears only after an ad has loaded. Tapping it enters
                        // the app.
                        ImageView ivClose = (ImageView) findViewById(R.id.ivCloseSplash);

                        ivClose.setVisibility(View.VISIBLE);

                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CloseSplashEnterApp();

                            }
                        });


                    }
                };
                // The listener is attached according to the view's class, so PubFactory must
                // return either a PublisherAdView or an AdView.
                if (ad instanceof PublisherAdView) {
                    ((PublisherAdView) ad).setAdListener(splashListener);
                } else {
                    ((AdView) ad).setAdListener(splashListener);
                }
            }
        }
    }

    /**
     * Shows the home action bar and footer, hides the splash and its close button, and shows the
     * action bar unless the help screen is up. finishedInitializing is called last, once the UI is
     * in place. footerSetup must be set before this runs.
     */
    private void CloseSplashEnterApp() {
        ActionBarSetup.setupHomeActionBar(MainActivity.this, false);
        footerSetup.showLayout();
        findViewById(R.id.splash).setVisibility(View.GONE);
        findViewById(R.id.ivCloseSplash).setVisibility(View.GONE);
        if (!HelpScreenFragment.isHelpscreenVisible()) {
            getActionBar().show();
        }

        ActionBarSetup.finishedInitializing();
    }

    /**
     * Every event is first dispatched normally and then fed to the swipe detector for the content
     * root. The result returned is the detector's, not the normal dispatch result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {

        super.dispatchTouchEvent(motionEvent);

        return onTouch(getWindow().getDecorView().findViewById(android.R.id.content), motionEvent);
    }

    /**
     * Coordinates of the last down and up events, as reported by MotionEvent.getX and getY.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    /**
     * Minimum horizontal distance, in pixels, between down and up for a swipe.
     */
    private static final int MIN_DISTANCE = 200;


    /**
     * currentHomePos runs from 0 to 2: 0 opens Destaques, 1 opens the home fragment and 2 opens Ao
     * Minuto. A step past either end is clamped and opens nothing; for example, incrementing from
     * 2 gives 3, which is reset to 2 with no fragment opened.
     */
    public void changeHomeFragment(boolean isIncrement) {
        if (isIncrement) {
            NavigationManager.currentHomePos++;
        } else {
            NavigationManager.currentHomePos--;
        }
        if (NavigationManager.currentHomePos < 0) {
            NavigationManager.currentHomePos = 0;
        } else if (NavigationManager.currentHomePos > 2) {
            NavigationManager.currentHomePos = 2;
        } else {
            switch (NavigationManager.currentHomePos) {
                case 0:
                    NavigationManager.openDestaquesFragment();
                    break;
                case 1:
                    NavigationManager.openHomeFragment();
                    break;
                case 2:
                    NavigationManager.openAoMinutoFragment(true);
                    break;
            }
        }

    }

    /**
     * On an article screen this opens the next article, unless goToNextArticle returns -1. On the
     * three home tabs, or with no current fragment, it steps currentHomePos down by one. On any
     * other screen it does nothing.
     */
    public final void onRightToLeftSwipe() {
        Log.e("_att ", "RightToLeftSwipe!");
        if (NavigationManager.currentFragment != null && NavigationManager.currentFragment.equals("article_fra")) {
            int nextArticle = ArticleNavigation.goToNextArticle();
            if (nextArticle != -1) {
                NavigationManager.openArticleFragment(nextArticle);
            }
        } else if (NavigationManager.currentFragment == null || (NavigationManager.currentFragment != null &&
                    (NavigationManager.currentFragment.equals("home_fra") ||
                            NavigationManager.currentFragment.equals("min_fra") || NavigationManager.currentFragment.equals("dest_fra")))) {
                changeHomeFragment(false);
        }
    }

    /**
     * The mirror of onRightToLeftSwipe. It opens the previous article, passing true as the extra
     * argument, or steps currentHomePos up by one.
     */
    public void onLeftToRightSwipe() {
        Log.e("_att ", "LeftToRightSwipe!");
        if (NavigationManager.currentFragment != null && NavigationManager.currentFragment.equals("article_fra")) {
            int previousArticle = ArticleNavigation.goToPreviousArticle();
            if (previousArticle != -1) {
                NavigationManager.openArticleFragment(previousArticle, true);
            }
        } else if (NavigationManager.currentFragment == null || (NavigationManager.currentFragment != null &&
                    (NavigationManager.currentFragment.equals("home_fra") ||
                            NavigationManager.currentFragment.equals("min_fra") || NavigationManager.currentFragment.equals("dest_fra")))) {
                changeHomeFragment(true);
        }
    }

    /**
     * Searches depth-first for the view whose global visible rectangle contains the point. A
     * ViewPager is returned as a whole, without searching its children. Other view groups only
     * pass along the first matching descendant and are never returned themselves, so a point that
     * falls only on group padding gives null.
     */
    private View findViewAtPosition(View parent, int x, int y) {
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;

            if (group instanceof ViewPager) {
                Rect pagerRect = new Rect();
                group.getGlobalVisibleRect(pagerRect);
                return pagerRect.contains(x, y) ? group : null;
            }

            for (int i = 0; i < group.getChildCount(); i++) {
                View child = findViewAtPosition(group.getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }

            return null;
        }

        Rect rect = new Rect();
        if (parent == null) {
            return null;
        }

        parent.getGlobalVisibleRect(rect);

        if (rect.contains(x, y)) {
            return parent;
        }

        return null;
    }

    /**
     * Detects a fast horizontal swipe outside of a ViewPager.
     *
     * @param touched_view root view searched for a ViewPager under the touch
     */
    public boolean onTouch(View touched_view, MotionEvent motionEvent) {


        switch (motionEvent.getAction()) {
            // when user first touches the screen we get x and y coordinate
            case MotionEvent.ACTION_DOWN: {
                downX = motionEvent.getX();
                downY = motionEvent.getY();
            }
            case MotionEvent.ACTION_UP: {

                upX = motionEvent.getX();
                upY = motionEvent.getY();
                float deltaX = downX - upX;

                if (Math.abs(deltaX) > MIN_DISTANCE && (motionEvent.getEventTime() - motionEvent.getDownTime()) < 500) {

                    // Uses raw screen coordinates because findViewAtPosition compares them with
                    // global visible rectangles.
                    View child = findViewAtPosition(touched_view, (int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                    if (child != null) {
                        if (child instanceof ViewPager) {
                            return false;
                        }
                    }
                    // left or right
                    if (deltaX < 0) {
                        onLeftToRightSwipe();
                        return true;
                    }
                    if (deltaX > 0) {
                        onRightToLeftSwipe();
                        return true;
                    }


                }

            }
        }
        return false;


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("MFVM", "onActivityResult");
        // Request code 1001 carries an in-app purchase result. On RESULT_OK the purchase data is
        // parsed as JSON to read productId, and a parse failure is only printed. data must be
        // non-null for this request code.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    }


    /**
     * Handles push payloads and login callbacks delivered by intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("MFVM", "onNewIntent");
        try {
            if (intent.hasExtra(EXTRA_PAYLOAD)) {
                Log.d("MFVM", "onNewIntent - EXTRA_PAYLOAD");
                String newMessage = intent.getStringExtra(EXTRA_PAYLOAD);
                int articleId = getArticleIdFromRemoteMessage(newMessage);
                Log.d("MFVM", "onNewIntent - EXTRA_PAYLOAD:" + articleId);
                showArticleFromIntent(intent.putExtra(ARTICLE_BUNDLE, articleId));

            } else if (intent.getData() != null) {
                Log.d("MFVM", "onNewIntent - getData() != null");
                Uri data = intent.getData();
                String newIntentUri = data.toString();
                Log.d("MFVM", "onNewIntent - getData() received");
                if (!newIntentUri.contains("negociosapp://")) {
                    if (intent != null && intent.getExtras() != null)
                        showArticleFromIntent(intent);
                } else {

                    if (data != null && !TextUtils.isEmpty(data.toString())) {

                        // When the URI equals the authentication service address, all WebView
                        // cookies are cleared and cookies are re-enabled.
                        if (newIntentUri.equals(ConfigurationData.getAuthenticationService(this))) {
                            CookieSyncManager.createInstance(getInstance());

                            CookieSyncManager cookieSyncMngr = CookieSyncManager.getInstance();
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.removeAllCookie();
                            cookieManager.setAcceptCookie(true);
                            cookieSyncMngr.sync();
                        }

                        String[] newDataVal = newIntentUri.split("negociosapp://");

                        if (newDataVal != null && newDataVal.length > 1) {

                            UserConfiguration.setAuthToken(this, newDataVal[1], true);
                            new BillingController(this);
                            Toast.makeText(this, getResources().getString(R.string.toast_login_sucessfull), Toast.LENGTH_SHORT).show();
                            if (footerSetup != null)
                                footerSetup.updateLoginStatus();
                            EventBus.getDefault().post(new ReloadWebArticleFragment());
                            // If the tools dialog is open it is dismissed. Otherwise the action
                            // bar is shown, unless the help screen is visible.
                            ToolsDialogFragment instance = ToolsDialogFragment.getCurrentInstance();
                            if (instance != null) {
                                instance.dismiss();
                            } else if (!HelpScreenFragment.isHelpscreenVisible()) {
                                getInstance().getActionBar().show();
                            }

                            // Copies the cookies stored for the login URI onto the account area
                            // link found in the configuration, so cs must already be loaded.
                            CookieManager cookieManager = CookieManager.getInstance();
                            String cookies = cookieManager.getCookie(newIntentUri);
                            cookieManager.setCookie(cs.getExternalServices().getServiceByName("MeuNegociosAreaLink").getText(), cookies);

                            Log.d("Cookies", "Cookies copied to area link");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("MFVM", "NEWINTENT ERROR");
        }
    }

    /**
     * Returns -1 for a null or empty payload. A payload wrapped in braces is read as a string map
     * and its "GetUri" value is used; anything else is taken as the URL itself. The id is the text
     * after the last slash: ".../a/12345" gives 12345. With no slash the whole string is parsed.
     * Text that is not numeric throws NumberFormatException, which onNewIntent's catch absorbs.
     */
    private int getArticleIdFromRemoteMessage(String newMessage) {
        int articleId = -1;

        String url = null;
        if (newMessage != null && !newMessage.isEmpty()) {
            // The payload may be a JSON map holding the article URI under "GetUri"
            if (newMessage.trim().startsWith("{") && newMessage.trim().endsWith("}")) {


                HashMap<String, String> myMap = new Gson().fromJson(newMessage, new TypeToken<HashMap<String, String>>() {
                }.getType());
                url = myMap.get("GetUri");
            } else {
                url = newMessage;
            }
            articleId = Integer.parseInt(url.subSequence(url.lastIndexOf("/") + 1, url.length()).toString());
        }
        return articleId;
    }

    @Override
    protected void onStart() {
        super.onStart();  // Always call the superclass method first
        // The activity is registered only between onStart and onStop, so the onEvent handlers
        // receive events only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();  // Always call the superclass method first
        EventBus.getDefault().unregister(this);
    }

    private void setGlobalExceptionHandler() {
    }

    /**
     * Refreshes the footer if it exists and rebuilds the action bar for the tag NavigationManager
     * now reports.
     */
    @Subscribe
    public void onEvent(FragmentChangedEvent event) {
        Log.i("RGM", "EVENT: " + NavigationManager.currentRealFragmentTag);
        if (footerSetup != null)
            footerSetup.updateStatus();

        ActionBarSetup.setupActionBar(this, NavigationManager.currentRealFragmentTag);

    }

    @Subscribe
    public void onEvent(LoginChangeEvent event) {
        Log.i("RGM", "EVENT: LoginChangeEvent");

        if (footerSetup != null)
            footerSetup.updateLoginStatus();

    }


    /**
     * True unless the container holds a HomeFragment. An empty container also gives true, since
     * null is not an instance of any type.
     */
    @Override
    public boolean canGoToHomeFragment() {

        Fragment f = getFragmentManager().findFragmentById(R.id.flFragmentContainer);

        if (!(f instanceof HomeFragment)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True unless the container already holds a SubscribeFragment. An empty container gives true.
     */
    @Override
    public boolean canOpenSignupPremiumFragment() {
        Fragment f = getFragmentManager().findFragmentById(R.id.flFragmentContainer);
        if (!(f instanceof SubscribeFragment)) {
            return true;
        } else {
            return false;
        }


    }

    /**
     * False only when the last menu position on the list is 8. An empty list gives true. The list
     * itself must be non-null.
     */
    @Override
    public boolean canOpenPremiumFragment() {
        if (MenuAdapter.currentPosOnForground.size() == 0 ||
                MenuAdapter.currentPosOnForground.get(MenuAdapter.currentPosOnForground.size() - 1).intValue() != 8) {
            return true;
        }
        return false;
    }

    public void setQuickButtonSelected(int btnSelectedId) {
    }

    /**
     * The retry button repeats the configuration load.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.retry) {
            getConfigurations();
        }
    }

    /**
     * Shows the spinner and hides retry, then starts a new task, replacing any earlier one in the
     * field. When the task finishes, a launch intent carrying an article id opens that article;
     * one with any other extras goes through onNewIntent.
     */
    private void getConfigurations() {
        findViewById(R.id.progressbar_loading_configs).setVisibility(View.VISIBLE);
        findViewById(R.id.retry).setVisibility(View.GONE);

        mGetConfigurationTask = new PreConfigurationTask(this);

        mGetConfigurationTask.setPreconfigurationCallback(new PreConfigurationTask.PreConfigurationTaskInterface() {
            @Override
            public void onPreConfigurationFinished() {

                Log.d("MFVM", "getConfigurations()");

                if (getIntent() != null && getIntent().hasExtra(ARTICLE_BUNDLE)) {
                    showArticleFromIntent(getIntent());
                } else if (getIntent() != null && getIntent().getExtras() != null) {
                    onNewIntent(getIntent());
                }
            }
        });

        mGetConfigurationTask.execute();
    }

    /**
     * getInt returns 0 when the key is missing, so both 0 and the parser's -1 are ignored. The
     * push click is reported only when an article is opened and a push id is present. The intent
     * must have extras.
     */
    private void showArticleFromIntent(Intent intent) {
        Log.d("MFVM", "showArticleFromIntent()");
        int articleId = intent.getExtras().getInt(ARTICLE_BUNDLE);
        if (articleId != -1 && articleId != 0) {
            NavigationManager.openArticleFragment(articleId);
            String pushId = intent.getStringExtra(EXTRA_PUSH_ID);
            if (pushId != null && !pushId.isEmpty()) {
                EasyNotificationClient.onNotificationClick(this, pushId);
            }
        }
    }

}
