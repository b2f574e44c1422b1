/*
 * Manages a first-run help overlay. It holds a horizontally scrolled row of help images, each one
 * page wide, with a page indicator, skip controls, a subscription button and a login link. The
 * view starts hidden. showIfNeeded shows it only until a flag is stored in private
 * SharedPreferences, while showHelpScreen always shows it. showHelpScreen picks between the
 * scrolling pages and a rotate prompt by orientation, and hides the menu container and the action
 * bar. The skip controls and hide() restore the action bar. Each construction stores the fragment
 * in a static field, which isHelpscreenVisible and getInstance read.
 */
package com.obdero.androidjn.fragments;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.shared.ConfigurationData;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.ScreenUtils;
import com.rd.PageIndicatorView;

import java.util.HashMap;

public class HelpScreenFragment extends BaseJNFragment
{
    /**
     * Overwritten by each constructor call, so it always points at the most recently created
     * fragment.
     */
    private static HelpScreenFragment instance = null;

    private HorizontalScrollView helpScreenScrollView;
    private PageIndicatorView helpScreenPageIndicator;
    private View rootView;
    /**
     * Width of one help page in pixels; the touch snapping and the image widths both depend on it.
     */
    private int screenWidth;
    private int screenHeight;

    private Button btnSubscription;
    private RelativeLayout layoutHelpscreenHeader;

    private TextView txtLogin;
    private TextView txtSaltar;
    private ImageView imgSaltar;
    private RelativeLayout rotateContainer;
    private ImageView imgRotate;

    /**
     * This file name and the key below hold the single flag that stops showIfNeeded from showing
     * the overlay again.
     */
    private static final String sharedPreferenceName = "HelScreenPreferences";
    private static final String UserViewedPreferencesKey= "UserViewedPreferences";

    public HelpScreenFragment()
    {
        instance = this;
    }

    @Override
    public String getFragmentTag() { return TAG; }

    public static final String TAG = "help_screen_fra";

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // showHelpScreen always makes the overlay visible, so it is only re-applied for the new
        // orientation when the help screen is already showing.
        if (rootView.getVisibility() == View.VISIBLE)
            showHelpScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.help_screen, container, false);

        // Stays hidden until showHelpScreen or showIfNeeded makes it visible.
        rootView.setVisibility(View.GONE);

        helpScreenScrollView = (HorizontalScrollView) rootView.findViewById(R.id.helpScreenScrollView);
        btnSubscription = (Button) rootView.findViewById(R.id.btnSubscription);
        txtLogin = rootView.findViewById(R.id.txtLogin);
        txtSaltar = rootView.findViewById(R.id.txtSaltar);
        imgSaltar = rootView.findViewById(R.id.imgSaltar);
        helpScreenPageIndicator = (PageIndicatorView) rootView.findViewById(R.id.helpScreenPageIndicator);
        rotateContainer = rootView.findViewById(R.id.rotateContainer);
        imgRotate = rootView.findViewById(R.id.imgRotate);
        layoutHelpscreenHeader = rootView.findViewById(R.id.layoutHelpscreenHeader);

        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        // Overwritten just below in landscape: a 1920 by 1080 landscape display gives both fields
        // 1080, so pages keep the shorter side as their width.
        screenWidth = dm.widthPixels;

        //landscape
        if (ScreenUtils.isLandscape(getContext()))
            screenWidth = screenHeight = dm.heightPixels;

        // Must run after the size fields are set, because setupView reads screenWidth.
        setupView();

        return rootView;
    }

    private void setupView()
    {
        // The page count is the number of children of the scroll view's first child, which must be
        // a LinearLayout.
        helpScreenPageIndicator.setCount(((LinearLayout) helpScreenScrollView.getChildAt(0)).getChildCount());

        // Shared by the skip text and the skip image, so both close the overlay and bring back the
        // action bar.
        View.OnClickListener closeOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpScreenFragment.this.rootView.setVisibility(View.GONE);
                MainActivity.getInstance().getActionBar().show();
            }
        };

        if(ScreenUtils.isTablet(getContext()))
        {
        }

        txtSaltar.setOnClickListener(closeOnClickListener);

        imgSaltar.setOnClickListener(closeOnClickListener);

        btnSubscription.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Hides the overlay first, so it is gone before the premium signup screen opens.
                hide();

                NavigationManager.openSignupPremiumFragment();
            }
        });
        txtLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent signInActivity = null;
                // Reads the context through the static instance, which resolves to the root view's
                // context via the getContext override.
                String signInURL = ConfigurationData.getAuthenticationService(instance.getContext());

                // With a null or empty URL no browser is opened, but the overlay is still hidden
                // below.
                if (!TextUtils.isEmpty(signInURL))
                {
                    // for external browser
                    signInActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(signInURL));

                    MainActivity.getInstance().startActivity(signInActivity);
                }

                hide();
            }
        });

        // Snap the scroll view to the nearest page when the finger is lifted
        helpScreenScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if(ev.getAction() == MotionEvent.ACTION_UP) {

                    float scrollX = helpScreenScrollView.getScrollX();
                    int numberOfChildren = ((LinearLayout) helpScreenScrollView.getChildAt(0)).getChildCount();
                    int pageSize = screenWidth;

                    // Example with screenWidth 1080: a scrollX of 1700 gives 1.57, so it moves on
                    // to page 2 at 2160. A scrollX of 1500 gives 1.39, so it settles back on page
                    // 1 at 1080.
                    float stoppedOnPageValue = (scrollX / pageSize);
                    int closestPage = (int) stoppedOnPageValue;
                    float targetScrollX;
                    // True when more than half of the next page is showing, which selects that
                    // page; both branches animate.
                    Boolean shouldAnimatePageTransition = (stoppedOnPageValue - (float) closestPage) > 0.5 ;
                    if (!shouldAnimatePageTransition) {
                        targetScrollX = (float) (closestPage * pageSize);
                    } else {
                        closestPage = (int) (stoppedOnPageValue + 1.0F);
                        targetScrollX = closestPage * (float) pageSize;
                    }

                    int duration = 200;
                    // Animates from where the finger lifted to the chosen page edge over 200 ms,
                    // and the indicator is updated at once.
                    ObjectAnimator.ofInt(helpScreenScrollView, "scrollX", (int) scrollX, (int) targetScrollX).setDuration(duration).start();
                    helpScreenPageIndicator.setSelection(closestPage);
                }
                // Returning false lets the scroll view still handle the event itself.
                return false;
            }
        });


        ImageView img_help_01 = (ImageView) rootView.findViewById(R.id.img_help_01);
        // Every image is exactly one page wide, so a page index times screenWidth lands on an
        // image edge.
        img_help_01.getLayoutParams().width = screenWidth;
        img_help_01.requestLayout();

        ImageView img_help_02 = (ImageView) rootView.findViewById(R.id.img_help_02);
        img_help_02.getLayoutParams().width = screenWidth;
        img_help_02.requestLayout();

        ImageView img_help_03 = (ImageView) rootView.findViewById(R.id.img_help_03);
        img_help_03.getLayoutParams().width = screenWidth;
        img_help_03.requestLayout();

        ImageView img_help_04 = (ImageView) rootView.findViewById(R.id.img_help_04);
        img_help_04.getLayoutParams().width = screenWidth;
        img_help_04.requestLayout();

        ImageView img_help_05 = (ImageView) rootView.findViewById(R.id.img_help_05);
        img_help_05.getLayoutParams().width = screenWidth;
        img_help_05.requestLayout();

        ImageView img_help_06 = (ImageView) rootView.findViewById(R.id.img_help_06);
        img_help_06.getLayoutParams().width = screenWidth;
        img_help_06.requestLayout();
    }

    public void showIfNeeded()
    {
        // Must be called after onCreateView, because the overridden getContext returns null until
        // rootView exists.
        SharedPreferences preferences = getContext().getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);


        Boolean userAlreadyViewed = preferences.getBoolean(UserViewedPreferencesKey,false);

        if(userAlreadyViewed) return;

        showHelpScreen();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(UserViewedPreferencesKey, true);
        // commit() writes synchronously, so the flag is stored before this method returns, right
        // after the overlay is shown.
        editor.commit();
    }

    public void showHelpScreen()
    {
        Configuration config = MainActivity.getInstance().getResources().getConfiguration();
        // Landscape shows only the rotate prompt, and portrait shows the pages, header and skip
        // controls. An undefined orientation hides both groups.
        rotateContainer.setVisibility(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
        helpScreenScrollView.setVisibility(config.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        layoutHelpscreenHeader.setVisibility(config.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        imgSaltar.setVisibility(config.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
        txtSaltar.setVisibility(config.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);

        rootView.setVisibility(View.VISIBLE);
        rootView.requestLayout();

        final MainActivity mainActivity = MainActivity.getInstance();
        // The overlay is already visible at this point, so a missing activity only skips the menu
        // and action bar changes.
        if(mainActivity == null) return;

        if(mainActivity.menuContainer != null)
            mainActivity.menuContainer.setVisibility(View.GONE);

        final ActionBar actionBar = mainActivity.getActionBar();
        if(actionBar == null) return;

        // Bound to the main looper, so the delayed hide runs on the UI thread whatever thread
        // calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        // Hide the action bar after a short delay
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                actionBar.hide();
            }
        }, 200);
    }

    public  static boolean isHelpscreenVisible(){
        if(instance == null) return false;
        // Relies on onCreateView having run for the stored instance, since rootView is null before
        // that.
        return instance.rootView.getVisibility() == View.VISIBLE;
    }

    public void hide()
    {
        rootView.setVisibility(View.GONE);

        final MainActivity mainActivity = MainActivity.getInstance();
        if(mainActivity == null) return;

        final ActionBar actionBar = mainActivity.getActionBar();
        if(actionBar == null) return;

        actionBar.show();
    }

    @Override
    public Context getContext()
    {
        // Returns the root view's context rather than the host's, and null before onCreateView.
        // Every getContext call in this class goes through this override.
        if(rootView == null) return null;

        return rootView.getContext();
    }



    // Returns custom objects to send to Google Analytics
    @Override
    protected HashMap<String, String> getGoogleAnalyticsScreenData() { return null; }

    // Returns custom objects to send to Netscope
    @Override
    protected HashMap<String, String> getNetScopeScreenData() { return null; }

    /**
     * Returns null until a HelpScreenFragment has been constructed.
     */
    public static HelpScreenFragment getInstance() { return instance; }
}
