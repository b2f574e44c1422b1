/*
 * Static navigation hub that swaps screens in and out of one container in the activity taken from
 * MainActivity, and keeps its own record of what was opened. Each open method builds a fragment
 * and its argument bundle, then routes through changeToFragment. That method stores the tag in
 * currentFragment, appends a weakly held entry to fragList, and commits a replace-plus-backstack
 * transaction. The constructor must run first, because changeToFragment does nothing until it sets
 * init. goToLastFragmentOfTag and getArticleParent later walk fragList from its newest entry, and
 * many open methods report a view to Tracker inside try blocks whose errors are ignored.
 */
package com.obdero.androidjn.shared;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.chartbeat.androidsdk.Tracker;
import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.dialogfragments.DialogFragmentSetup;
import com.obdero.androidjn.dialogfragments.SearchDialogFragment;
import com.obdero.androidjn.dialogfragments.WebViewDialogFragment;
import com.obdero.androidjn.fragments.AoMinutoFragment;
import com.obdero.androidjn.fragments.ColumnistsFragment;
import com.obdero.androidjn.fragments.ColumnistsSectionFragment;
import com.obdero.androidjn.fragments.CommentsListFragment;
import com.obdero.androidjn.fragments.ContextMenuFragment;
import com.obdero.androidjn.fragments.DestaquesFragment;
import com.obdero.androidjn.fragments.EPaperFragment;
import com.obdero.androidjn.fragments.EPaperViewerFragment;
import com.obdero.androidjn.fragments.EpaperSliderFragment;
import com.obdero.androidjn.fragments.HomeFragment;
import com.obdero.androidjn.fragments.MultimediaFragment;
import com.obdero.androidjn.fragments.NegociosFragment;
import com.obdero.androidjn.fragments.SectionFragment;
import com.obdero.androidjn.fragments.SubscribeFragment;
import com.obdero.androidjn.fragments.WebArticleFragment;
import com.obdero.androidjn.utils.ImageUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Content;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NavigationManager {
    /**
     * Set by the constructor; changeToFragment uses it as the host Activity when the cast
     * succeeds, and it is also the context passed to Tracker.trackView.
     */
    static Context context;
    static ActionBar actionbar;
    /**
     * Each change not made through goToLastFragmentOfTag appends one entry: the fragment wrapped
     * in a WeakReference, plus its tag. A fragment that is otherwise unreachable can therefore be
     * collected, and readers check for null.
     */
    public static List<FragmentOnStack> fragList = new ArrayList<FragmentOnStack>();
    /**
     * Set to 0 by Destaques, 1 by the home methods and 2 by Ao Minuto; openHomeAndClearStack takes
     * it from UserConfiguration.getDefaultHome() instead.
     */
    public static int currentHomePos;
    /**
     * Tag of the most recent change; several open methods compare against it to avoid pushing the
     * screen that is already current.
     */
    public static String currentFragment = null;
    public static String currentRealFragmentTag = null;
    static int lastArticleShown = 0;
    static boolean init = false;
    /**
     * Index into the FragmentManager backstack entries, used as the pop target when returning
     * home.
     */
    public final static int HOME_FRAGMENT_POSITION_ON_STACK = 1;

    /**
     * Last tag that passed isArticleParent during a normal change; getArticleParent returns it
     * only when no fragList entry qualifies.
     */
    private static String articleParent = null;


    /**
     * Creating an instance stores the context in the static field and enables every later
     * changeToFragment call.
     */
    public NavigationManager (Context mContext) {
        context = mContext;
        init = true;
    }

    public static boolean isNavigationManagerInit() { return init; }

    /**
     * popBackStack with a null name and the inclusive flag asks the manager to pop every entry.
     * Any exception is logged and swallowed, so callers continue either way.
     */
    public static void clearBackstack() {
        Log.e("FDX","clear stack");
        final FragmentManager fm = MainActivity.getInstance().getFragmentManager();

        try {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            Log.e("FDX","clearBackstack ERROR");
        }
    }

    /**
     * With more than one entry, popping inclusively to the entry at index 1 removes it and
     * everything above it. For entries 0 to 3, only entry 0 remains. With one entry or none,
     * nothing is popped, yet the home state below is still set and no new fragment is created.
     */
    public static void reOpenHomeFragment() {
        final FragmentManager fm = MainActivity.getInstance().getFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            //TODO does it remove in the correct order?
            fm.popBackStack(fm.getBackStackEntryAt(HOME_FRAGMENT_POSITION_ON_STACK).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        currentFragment = "home_fra";
        currentHomePos = HOME_FRAGMENT_POSITION_ON_STACK;
        ActionBarSetup.setLastSavedTitle("Home");
        ContextMenuFragment.getInstance().hideContextMenu();
    }

    /**
     * Clears the stack, then pushes a fresh HomeFragment, so earlier screens are not kept beneath
     * it.
     */
    public static void openHomeFragment() {
        NavigationManager.clearBackstack();

        HomeFragment homefragment = new HomeFragment();
        changeToFragment(homefragment, "home_fra");
        MainActivity.getInstance().setQuickButtonSelected(R.id.homeButton);
        currentHomePos = 1;
        ActionBarSetup.setLastSavedTitle("Home");

        // Tracking failures are swallowed so they cannot stop the navigation that already
        // happened.
        try{
            Tracker.trackView(context, "Homepage", "Homepage");
        } catch (Exception e) { }
    }


    /**
     * Pushes the web view under the "ePaperViewer" tag, so goToLastFragmentOfTag cannot tell it
     * apart from an actual e-paper viewer.
     */
    public static void openWebViewFragment(String urlToOpen, String title) {
        WebViewDialogFragment frag = WebViewDialogFragment.newInstance(urlToOpen, title, false);

        try{
            Tracker.trackView(context, "Cotações", "Cotações");
        } catch (Exception e) { }

        changeToFragment(frag, "ePaperViewer");
    }
    /**
     * Opens a web view fragment under the closable tag, without tracking.
     * Also pushes onto the backstack
     * @param urlToOpen
     * @param title
     */
    public static void openClosableWebViewFragment(String urlToOpen, String title) {
        WebViewDialogFragment frag = WebViewDialogFragment.newInstance(urlToOpen, title, false);
        changeToFragment(frag, "closableWView");
    }

    /**
     * Uses the same pop as reOpenHomeFragment when there is more than one entry; otherwise it
     * builds a new home screen through openHomeFragment. The action bar setup is posted to the UI
     * thread.
     */
    public static void openHomeAndClearStack() {
        final FragmentManager fm = MainActivity.getInstance().getFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack(fm.getBackStackEntryAt(HOME_FRAGMENT_POSITION_ON_STACK).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Log.e("RGM", "clearedStack");
        } else {
            openHomeFragment();
            Log.e("RGM", "clearedStack and OPENED");
        }

        MainActivity.getInstance().setQuickButtonSelected(R.id.homeButton);
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionBarSetup.setupActionBar(MainActivity.getInstance(), "home_fra");
            }
        });

        currentHomePos = UserConfiguration.getDefaultHome();

    }


    /**
     * Opens Ao Minuto Fragment
     * @param isHomeScreenParent True if it's a parent homescreen fragment
     */
    public static void openAoMinutoFragment(boolean isHomeScreenParent) {
        // Skips all work, including tracking, when this tag is already current. isHomeScreenParent
        // travels to the fragment under the "isHome" key.
        if (currentFragment != "min_fra") {
            Bundle args = new Bundle();
            args.putBoolean("isHome", isHomeScreenParent);

            Fragment aominutofragment = new AoMinutoFragment();
            aominutofragment.setArguments(args);
            changeToFragment(aominutofragment, "min_fra");

            MainActivity.getInstance().setQuickButtonSelected(R.id.aoMinutoButton);

            currentHomePos = 2;
            ActionBarSetup.setLastSavedTitle("Ao Minuto");

            try{
                Tracker.trackView(context, "Notícias ao minuto", "Notícias ao minuto");
            } catch (Exception e) { }
        }
    }

    public static void openDestaquesFragment() {
        if (currentFragment != "dest_fra") {
            DestaquesFragment destfragment = new DestaquesFragment();
            changeToFragment(destfragment, "dest_fra");
            MainActivity.getInstance().setQuickButtonSelected(R.id.destaquesButton);
            currentHomePos = 0;
            ActionBarSetup.setLastSavedTitle("Destaques");
        }
    }

    /**
     * There is no current-tag check here, so repeated calls push repeated entries.
     */
    public static void openMultimediaFragment(boolean isNegociosTV) {
        MultimediaFragment multiMediaFragment = new MultimediaFragment();
        Bundle extras = new Bundle();
        extras.putBoolean("isNegociosTV", isNegociosTV);
        multiMediaFragment.setArguments(extras);
        changeToFragment(multiMediaFragment, "multimedia_fra");
    }


    /**
     * Uses the same "bartid" key as openArticleFragment and adds "bartsrc" with the value 1.
     */
    public static void openMultimediaArticleFragment(int multimediaId) {
        Fragment artfragment = new WebArticleFragment();
        Bundle args = new Bundle();
        args.putInt("bartid", multimediaId);
        args.putInt("bartsrc", 1);
        artfragment.setArguments(args);
        changeToFragment(artfragment, "article_fra");
    }

    /**
     * isNegocios is passed as the noAnimations flag, so true selects the plain enter/exit
     * animations instead of the slide-from-right pair.
     */
    public static void openArticleFragment(int ArticleID, boolean isNegocios) {
        Fragment artfragment = new WebArticleFragment();
        Bundle args = new Bundle();
        args.putInt("bartid", ArticleID);
        artfragment.setArguments(args);
        changeToFragment(artfragment, "article_fra", isNegocios);
    }

    /**
     * Sends author and section data to Tracker for this view only, then pushes the article.
     */
    public static void openArticleFragment(Article article) {
        int articleId = article.getContentID();

        Fragment artfragment = new WebArticleFragment();
        Bundle args = new Bundle();
        args.putInt("bartid", articleId);
        Log.e("NavigationManager", "ArticleID passed to bundle is " + articleId);
        artfragment.setArguments(args);

        try {
            String author = article.getAuthor();
            // Keeps the text before the first "|" and trims it, so "A B | C" becomes "A B"; a null
            // author becomes an empty string.
            Tracker.setAuthors((author != null && author.contains("|") ? author.substring(0, author.indexOf("|")) : (author != null ? author : "")).trim());

            Tracker.setSections(MainActivity.getInstance().currentSection + ", " + article.getAreaName());
            Tracker.trackView(context, article.getLink(), article.getTitle());
        } catch(Exception e) {}

        // Reset after the try so that later views do not carry this article's authors and
        // sections. The reset runs even when tracking threw.
        Tracker.setAuthors("");
        Tracker.setSections("");
        changeToFragment(artfragment, "article_fra");
    }

    public static void openArticleFragment(int articleId) {
        Fragment artfragment = new WebArticleFragment();
        Bundle args = new Bundle();
        args.putInt("bartid", articleId);
        Log.e("NavigationManager", "ArticleID passed to bundle is " + articleId);
        artfragment.setArguments(args);

        changeToFragment(artfragment, "article_fra");
    }

    /**
     * Passes the source under "bwssrc", a different key from the "bartsrc" used by
     * openMultimediaArticleFragment.
     */
    public static void openArticleFragment(int articleId, int articleSrc) {
        Fragment artfragment = new WebArticleFragment();
        Bundle args = new Bundle();
        args.putInt("bartid", articleId);
        args.putInt("bwssrc", articleSrc);
        artfragment.setArguments(args);

        changeToFragment(artfragment, "article_fra");
    }

    public static void openSignupPremiumFragment() {

        // Premium users go straight to the e-paper slider; everyone else gets the subscription
        // screen.
        if (UserConfiguration.getPremium()) {
            changeToFragment(new EpaperSliderFragment(), "epaper_pager_fra");
        } else {
            changeToFragment(new SubscribeFragment(), "singup_premium_fra");
        }
    }

    public static void openCommentsFragment(Article artToComment) {
        CommentsListFragment comFrag = CommentsListFragment.newInstance(artToComment);
        changeToFragment(comFrag, "comments_fra");
    }

    public static void openSectionFragment(Content content) {
        SectionFragment secFrag = SectionFragment.newInstance(content);
        changeToFragment(secFrag, "section_fra");
    }

    public static void openNegociosFragment() {
        Log.e("RGM","going to open NegociosFragment ");
        changeToFragment(new NegociosFragment(), "negoc_fra");
    }

    public static void openColumnistSectionFragment(Article columnist) {
        changeToFragment(ColumnistsSectionFragment.newInstance(columnist), "column_fra");
    }

    /**
     * Both columnist methods share the "column_fra" tag, so tag lookups cannot distinguish the
     * list from a single columnist.
     */
    public static void openColumnistsFragment() {
        changeToFragment(new ColumnistsFragment(), "column_fra");
    }


    public static void openEPaperFragment() {
        changeToFragment(new EPaperFragment(), "epaper_fra");
    }


    public static void openEPaperPagerFragment() {
        if (currentFragment != "epaper_pager_fra") {
            changeToFragment(new EpaperSliderFragment(), "epaper_pager_fra");
        }
    }

    public static void openEPaperViewer(String pdfSrc) {
        Log.w("RGM_NavigationManager","openEpaperViewer");
        Fragment epaperfragment = new EPaperViewerFragment();
        Bundle extras = new Bundle();
        extras.putString("epaperpdfsrc", pdfSrc);
        epaperfragment.setArguments(extras);
        // Passing false for noAnimations gives the same slide animations as the two-argument
        // overload.
        changeToFragment(epaperfragment, "ePaperViewer", false);
    }

    public static void changeToFragment(Fragment f, String fTag) {
        changeToFragment(f, fTag, false);
    }

    /**
     * On screens that are neither large nor medium, search is pushed as a normal fragment.
     * Otherwise it is shown as an anchored dialog, which bypasses changeToFragment. In that case
     * currentFragment and fragList stay unchanged, and the duplicate check does not block a second
     * dialog.
     */
    public static void openSearchFragment() {
        ContextMenuFragment.getInstance().hideContextMenu();
        if (currentFragment != "searchdia_fra") {
            int displaySize = ScreenUtils.getLayoutSize();
            if (displaySize != ScreenUtils.SCREEN_TYPE_LARGE && displaySize != ScreenUtils.SCREEN_TYPE_MEDIUM) {
                MainActivity.getInstance().sdf = new SearchDialogFragment();
                changeToFragment(MainActivity.getInstance().sdf, "searchdia_fra");
            } else {
                // larger screens show the search as a dialog instead of a full fragment
                boolean aboveAnchor = true;
                int xPos = 53;
                int yPos = 0;
                int yOffset = 0;

                DialogFragmentSetup setup = new DialogFragmentSetup(aboveAnchor, xPos, yPos, yOffset);

                MainActivity.getInstance().sdf = SearchDialogFragment.newInstance(setup);

                MainActivity.getInstance().sdf.show(MainActivity.getInstance().getFragmentManager(), "dialog");
            }
        }
    }

    /**
     * True for every tag except the six listed, compared case-insensitively. For example,
     * "section_fra" qualifies, while "Comments_fra" and "article_fra" do not. These are the
     * screens an article can be opened from.
     */
    private static boolean isArticleParent(String fTag) {
        return
                !(fTag.equalsIgnoreCase("article_fra") ||
                        fTag.equalsIgnoreCase("dia_frag") ||
                        fTag.equalsIgnoreCase("searchdia_fra") ||
                        fTag.equalsIgnoreCase("splash_fra") ||
                        fTag.equalsIgnoreCase("singup_premium_fra") ||
                        fTag.equalsIgnoreCase("comments_fra"))
                ;
    }

    private static void changeToFragment(Fragment f, String fTag, boolean noAnimations) {
        changeToFragment(f, fTag, noAnimations, false);
    }

    /**
     * When isFromGoTo is true, the method only pops back to the newest backstack entry named fTag.
     * It does not add to fragList or update articleParent, and f is used just for logging.
     */
    private static void changeToFragment(Fragment f, String fTag, boolean noAnimations, boolean isFromGoTo) {
        ContextMenuFragment.getInstance().hideContextMenu();
        FragmentTransaction transaction;

        Log.d("MFVM", "onNewIntent - changeToFragment() " + isNavigationManagerInit());
        // Before the constructor has run, the call is silently ignored and currentFragment keeps
        // its old value.
        if (isNavigationManagerInit()) {
            Log.e("FDX", "change fragment to " + f.getClass().getName() +" TAG:"+fTag);
            currentFragment = fTag;
            Activity activity;
            // Falls back to the MainActivity instance when the stored context is not an Activity.
            try {
                activity = (Activity) context;
            } catch (ClassCastException e) {
                activity = MainActivity.getInstance();
            }

            // Image loaders are stopped before the swap, so loading for the outgoing screen halts.
            ImageUtils.stopImageLoaders();

            currentFragment = fTag;

            if (isArticleParent(fTag) && !isFromGoTo)
                articleParent = fTag;

            if (!isFromGoTo)
                fragList.add(new FragmentOnStack(new WeakReference<Fragment>(f), fTag));

            transaction = activity.getFragmentManager().beginTransaction();
            // With noAnimations, both push and pop use enter/exit. Otherwise a push slides in from
            // the right, while a pop still uses enter/exit.
            if (noAnimations)
                transaction.setCustomAnimations(R.anim.enter, R.anim.exit,
                        R.anim.enter, R.anim.exit);
            else
                transaction.setCustomAnimations(R.anim.enter_right, R.anim.exit_left,
                        R.anim.enter, R.anim.exit);

            if (!isFromGoTo) {
                transaction.replace(R.id.flFragmentContainer, f);
                // The backstack entry is named with the tag; this is the name
                // popBackStackImmediate looks up in the isFromGoTo branch.
                transaction.addToBackStack(fTag);


                // If commit throws, the error is logged and the change is committed once more in a
                // fresh transaction that allows state loss. A second failure is also only logged, so
                // callers never see it, yet currentFragment and fragList already name the new
                // fragment.
                try {
                    transaction.commit();
                } catch (RuntimeException e) {
                    Log.d("<NavDebug>", "Fragment Navigation error: " + e.getMessage());
                    transaction = activity.getFragmentManager().beginTransaction();
                    transaction.replace(R.id.flFragmentContainer, f);
                    transaction.addToBackStack(fTag);
                    try {
                        // commitAllowingStateLoss permits the commit even when the activity state
                        // may already be saved, which is a common cause of the first commit
                        // throwing.
                        if(!transaction.isEmpty()) {
                            transaction.commitAllowingStateLoss();
                        }
                    } catch (RuntimeException e2){
                        Log.d("<NavDebug>", "Error changing to new fragment");
                        e2.printStackTrace();
                    }
                }
            } else {
                // Flag 0 pops the entries above the newest entry named fTag but keeps that entry,
                // synchronously. If no entry has that name, nothing is popped.
                activity.getFragmentManager().popBackStackImmediate(fTag, 0);
            }
        }
    }

    /**
     * Returns fragments from fragList that are still reachable and currently visible, in the order
     * they were recorded.
     */
    public static List<Fragment> getActiveFragments() {
        ArrayList<Fragment> ret = new ArrayList<Fragment>();
        for (FragmentOnStack ref : fragList) {
            Fragment f = ref.get();
            if (f != null && f.isVisible()) {
                ret.add(f);
            }
        }
        return ret;
    }

    /**
     * Walks a copy of fragList from newest to oldest, so the loop is unaffected if fragList
     * changes while it runs. Each live entry with a different tag triggers a back press. The first
     * match posts a pop to its tag and returns. Collected entries are skipped without a back
     * press, and a null tag does nothing. For example, with [home_fra, section_fra, article_fra]
     * and "home_fra", there are two back presses, then a pop to home_fra.
     */
    public static void goToLastFragmentOfTag(final String tag) {
        // TODO fix goTO whenever it happens it craps
        if (tag != null) {
            ArrayList<FragmentOnStack> listCopy = new ArrayList<>(fragList);

            for (int i = listCopy.size() - 1; i >= 0; i--) {
                try {
                    final FragmentOnStack ref = listCopy.get(i);
                    final Fragment f = ref.get();
                    if (f != null) {
                        if (ref.getTag().equalsIgnoreCase(tag)) {
                            MainActivity.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NavigationManager.changeToFragment(f, tag, true, true);
                                }
                            });
                            return;
                        } else {
                            MainActivity.getInstance().onBackPressed();
                        }
                    }
                } catch (Exception e) {
                    Log.e("NavMngr.goToLastFragTag", e.toString());
                    // An exception while inspecting an entry still counts as one back press, so
                    // the walk keeps stepping back.
                    MainActivity.getInstance().onBackPressed();
                }
            }
        }
    }

    /**
     * Returns the newest recorded tag that qualifies as an article parent. For [home_fra,
     * section_fra, article_fra, comments_fra], the result is "section_fra". With an empty list, or
     * none qualifying, it returns the stored articleParent, which starts as null.
     */
    public static String getArticleParent() {
        for (int i = fragList.size() - 1; i >= 0; i--) {
            if (isArticleParent(fragList.get(i).getTag())) {
                return fragList.get(i).getTag();
            }
        }
        return articleParent;
    }
}
