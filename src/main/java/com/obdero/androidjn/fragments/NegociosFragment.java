/*
 * Builds a screen with the user's saved articles, last-read articles and articles matching the
 * user's alert tags, plus a logout cell and a button that opens an external link in the app's web
 * view. onCreateView inflates a tablet or phone layout and fills the columns at once with the
 * saved and read lists. It then starts two AsyncTasks: one shows a loading placeholder and later
 * replaces column 1 with a rebuilt saved list, the other does the same for column 2 with the alert
 * list. The alert list comes from web-service searches over batches of tag titles, merged,
 * deduplicated and sorted, and a spinner of tags lets the user drop a tag after confirming in a
 * dialog. layoutConfiguration sets orientations for tablet landscape, tablet portrait or phone,
 * and runs again on every configuration change.
 */
package com.obdero.androidjn.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.TagsAdapter;
import com.obdero.androidjn.controllers.TagsController;
import com.obdero.androidjn.factories.ArticleFactory;
import com.obdero.androidjn.factories.LoadingFactory;
import com.obdero.androidjn.factories.TabbedViewFactory;
import com.obdero.androidjn.model.ArticleTag;
import com.obdero.androidjn.model.eventbus.LoginChangeEvent;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.ws.WsPost;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.ExternalService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The nested AsyncTasks are inner classes that write into this instance's view fields, so the
 * fields filled in onCreateView must exist before either task starts.
 */
public class NegociosFragment extends BaseJNFragment {

    /**
     * Returned by getFragmentTag.
     */
    public static final String TAG = "negoc_fra";

    private static final int SEARCH_REQUEST_WS_LIMIT = 15;

    public static int relativeCounter = 0;

    private LinearLayout llNegociosContent = null;

    private LinearLayout llNegociosColumnContainner = null;

    /**
     * Column1 receives the saved-articles tab, Column2 the alert tab and Column4 the read-articles
     * tab; Column2 is looked up later than the others, just before its load task starts.
     */
    private LinearLayout llNegociosLogoutCell = null,
            llNegociosGotoCell = null,
            llNegociosColumn1 = null,
            llNegociosColumn2 = null,
            llNegociosColumn3 = null,
            llNegociosColumn4 = null;

    /**
     * Base context of the hosting activity, set in onCreateView; used as the inflater fallback,
     * for toasts, for resources and for the loading placeholders of the alert task.
     */
    private Context context;

    private View rootView;

    private AsyncTask<View, Void, View> loadUITask;

    private Handler handler;

    /**
     * Push-configuration header inflated in onCreateView and put first in the alert list;
     * getAlertNews inflates it again only if it is still null.
     */
    private View alertConfigView = null;

    /**
     * Tag picked in the spinner; the dialog's positive button reads it when it is pressed, not
     * when it was picked.
     */
    private ArticleTag lastArticleTagSelected = null;

    /**
     * Gate for the spinner listener: while false, a selection event opens no dialog. The listener
     * sets it to true after every event, so only the first event after a reset is ignored.
     */
    private boolean alertsEnabled = false;

    /**
     * Static, so one saved-articles task and one alert task are shared across all instances of
     * this fragment.
     */
    private static AsyncTask<Void, Void, View> loadSavedArticlesUI, loadAlertArticlesUI;

    /**
     * Set at the start of onCreateView; chooses both the layout resource and the branch taken in
     * layoutConfiguration.
     */
    boolean isTablet = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the tablet layout has the column container, so on phones llNegociosColumnContainner
        // stays null, and layoutConfiguration touches it only in its tablet branches.
        isTablet = ScreenUtils.isTablet(getActivity());

        if (isTablet) {
            rootView = inflater.inflate(R.layout.fragment_negocios, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_negocios_simple, container, false);
        }

        llNegociosContent = rootView.findViewById(R.id.llNegociosContent);

        if (isTablet) {
            llNegociosColumnContainner = llNegociosContent.findViewById(R.id.llNegociosColumnContainner);
        }

        llNegociosLogoutCell = rootView.findViewById(R.id.llNegociosLogOutCell);
        llNegociosGotoCell = rootView.findViewById(R.id.llNegociosGotoCell);
        llNegociosColumn1 = llNegociosContent.findViewById(R.id.llNegociosColumn1);
        llNegociosColumn4 = llNegociosContent.findViewById(R.id.llNegociosColumn4);

        // Stored before any list is built, because getReadNews and the alert task read context.
        context = getActivity().getBaseContext();

        rootView.findViewById(R.id.btNegociosWeb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the text of the external service named "MeuNegociosAreaLink" in the app's
                // web view, titled with the screen's action-bar string; the service lookup result
                // is used without a check.
                NavigationManager.openWebViewFragment(
                        MainActivity.cs.getExternalServices().getServiceByName("MeuNegociosAreaLink").getText(),
                        getActivity().getString(R.string.ab_meu_negocios)
                );
            }
        });

        // The title is set here and again in onResume, so it is restored when returning to this
        // fragment.
        ActionBarSetup.updateTitle(getActivity().getString(R.string.ab_meu_negocios), false);

        // Needs rootView inflated and isTablet set, both done above.
        layoutConfiguration();

        // Inflated without a parent; it gets its layout parameters when TabbedViewFactory places
        // it in the alert tab.
        alertConfigView = inflater.inflate(R.layout.layout_negocios_push_config, null);

        llNegociosLogoutCell.addView(getLogOutCell());
        // The saved list is built here on the main thread and again by LoadSavedArticles. The task
        // first appends a loading view under this list, then clears the column and puts in its own
        // result.
        llNegociosColumn1.addView(getSavedNews(true));
        // The read list is built only once; no background task reloads it.
        llNegociosColumn4.addView(getReadNews(false));

        // The task field is static, so it is shared by every instance of this fragment. A new load
        // starts only when none exists or the last one finished or was cancelled. A pending or
        // running task from an earlier instance that was not cancelled blocks a new one.
        if (loadSavedArticlesUI == null || loadSavedArticlesUI.isCancelled() || loadSavedArticlesUI.getStatus() == AsyncTask.Status.FINISHED) {
            loadSavedArticlesUI = new LoadSavedArticles().execute();
        }
        // Column2 must be assigned before execute, since AsyncTask.execute runs onPreExecute right
        // away on the calling thread and that method adds the loading view to this column.
        llNegociosColumn2 = llNegociosContent.findViewById(R.id.llNegociosColumn2);
        if (loadAlertArticlesUI == null || loadAlertArticlesUI.isCancelled() || loadAlertArticlesUI.getStatus() == AsyncTask.Status.FINISHED) {
            loadAlertArticlesUI = new LoadAlertArticlesUI().execute();
        }

        return rootView;
    }

    /**
     * Builds the logout cell; if the activity inflater is null it falls back to one from the
     * stored context.
     */
    private View getLogOutCell() {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        View logoutView = inflater.inflate(R.layout.layout_logout_cell, null);

        logoutView.findViewById(R.id.btnLogOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the user data is cleared first, subscribers to LoginChangeEvent
                // then see the logged-out state, and only then does the activity go back.
                UserConfiguration.logout();

                EventBus.getDefault().post(new LoginChangeEvent());

                MainActivity.getInstance().onBackPressed();
            }
        });

        return logoutView;
    }

    /**
     * Builds a cell whose button scans every external service. Each one named
     * "MeuNegociosAreaLink" (any letter case) with non-empty text is opened in an external viewer
     * through ACTION_VIEW, so several matches start several activities.
     */
    private View getGoNegociosCell() {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        View goNegociositoView = inflater.inflate(R.layout.layout_goto_negocios_cell, null);

        goNegociositoView.findViewById(R.id.btnGoNegocios).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ExternalService eS : MainActivity.cs.getExternalServices().getExternalService()) {
                    if (eS.getName().equalsIgnoreCase("MeuNegociosAreaLink")) {
                        if (!TextUtils.isEmpty(eS.getText())) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(eS.getText()));
                            startActivity(browserIntent);
                        }
                    }
                }
            }
        });

        return goNegociositoView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Reports the screen view with the data built by getNetScopeScreenData and
        // getGoogleAnalyticsScreenData.
        super.onViewCreated(view, savedInstanceState);

        //Netscope Report
        reportToNetscope(getNetScopeScreenData());
        //GoogleAnalytics Report
        reportToGoogleAnalytics("multimedia/negocios-tv", getGoogleAnalyticsScreenData());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies orientations for the new screen shape before the base class handles the
        // change.
        layoutConfiguration();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Wraps up to 50 saved articles in one tab keyed by the upper-cased saved-articles title. For
     * example, 70 saved articles give 50 preview views. It runs on the main thread from
     * onCreateView and on a background thread from LoadSavedArticles.
     */
    public View getSavedNews(boolean notify) {
        Map<String, List<View>> articleList = new HashMap<>();
        List<View> articleViews = new ArrayList<>();

        List<Article> savedArticles = UserConfiguration.getUserSavedArticles();

        for (int i = 0; i < 50 && i < savedArticles.size(); i++) {
            MainActivity.getInstance().getArticleController();
            Article nArticle = savedArticles.get(i);

            View artView = ArticleFactory.getArticlePreviewView(getActivity().getApplicationContext(), 5, false, nArticle);

            // Adds 5 px above and below each preview.
            artView.setPadding(0, 5, 0, 5);

            articleViews.add(artView);
        }

        articleList.put(getActivity().getResources().getString(R.string.tv_negocios_saved_articles).toUpperCase(), articleViews);

        return TabbedViewFactory.getView(getActivity(), 1, articleList, 0, ScreenUtils.isTablet(getActivity()));
    }

    /**
     * Runs one search per batch of up to 15 cleaned tag titles, each followed by ";". For 32 tags,
     * outer passes 0, 1 and 2 send titles 0–14, 15–29 and 30–31. Passes 3–31 add nothing because
     * globalCounter already equals the size, so they send no request. A null tag list gives an
     * empty result.
     */
    private List<Article> loadAlertArticlesFromWS(List<ArticleTag> tags) {
        List<Article> alertsWithDetail = new ArrayList<>();

        if (tags != null) {
            int searchLengthReference = 15;
            int globalCounter = 0;

            String query = "";

            // tag titles are sent in batches of up to 15 per search request
            for (int i = 0; i < tags.size(); i++) {
                // globalCounter is not reset between outer passes, so each title goes into exactly
                // one batch.
                for (int j = 0; globalCounter < tags.size() && j < searchLengthReference; j++, globalCounter++) {
                    query += com.obdero.androidjn.utils.TextUtils.getCleanString(tags.get(globalCounter).getTitle()) + ";";
                }

                List<Article> artAlerts = null;

                if (query != null) {
                    try {
                        if (!query.equals("")) {
                            // Each batch search is called with 0, the query, 0 and 10, and the
                            // query is cleared for the next batch.
                            artAlerts = ArticleController.getSearchResults(0, query, 0, 10);

                            query = "";
                        }
                    } catch (Exception e) {
                        // A failing batch is logged and skipped; the batches already merged are
                        // kept.
                        e.printStackTrace();

                        query = "";
                    }
                } else {
                    query = "";
                }

                if (artAlerts != null) {
                    for (Article art : artAlerts) {
                        // Duplicate detection uses Article.equals, so an article found by several
                        // batches appears once.
                        if (!alertsWithDetail.contains(art)) {
                            alertsWithDetail.add(art);
                        }
                    }
                }
            }
        }

        // Sorted by the natural ordering of Article.
        Collections.sort(alertsWithDetail);

        return alertsWithDetail;
    }

    /**
     * Builds the alert tab: the push-configuration view first, then up to 25 article views. The
     * web-service search runs inside this method, so it is called from
     * LoadAlertArticlesUI.doInBackground.
     */
    public View getAlertNews(boolean notify) {
        Map<String, List<View>> articleList = new HashMap<>();
        List<View> articleViews = new ArrayList<>();

        LayoutInflater inflater = getActivity().getLayoutInflater();

        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        if (alertConfigView == null) {
            alertConfigView = inflater.inflate(R.layout.layout_negocios_push_config, null);
        }

        Spinner spAlertList = null;
        Switch swPushState = null;

        if (alertConfigView != null) {
            spAlertList = alertConfigView.findViewById(R.id.spAlertList);
        }

        if (alertConfigView != null) {
            swPushState = alertConfigView.findViewById(R.id.swPushState);
        }

        // The switch and spinner are wired only when both are found in the configuration view.
        if (spAlertList != null && swPushState != null) {
            setupAlertList(spAlertList, swPushState);
        }

        if (alertConfigView != null) {
            articleViews.add(alertConfigView);
        }

        // Blocks on the network searches in loadAlertArticlesFromWS.
        List<Article> alertArticles = loadAlertArticlesFromWS(TagsController.getTags());

        boolean isTablet = ScreenUtils.isTablet(context);
        boolean isLandscape = ScreenUtils.isLandscape(context);

        // At most 25 articles follow the configuration view; index equals i, and the loop stops at
        // the end of the list.
        for (int i = 0; alertArticles != null && i < 25; i++) {
            int index = i + 0;

            if (index >= alertArticles.size()) {
                break;
            }

            if (i >= alertArticles.size()) {
                break;
            }

            Article nArticle = alertArticles.get(index);

            View artView;

            try {
                artView = ArticleFactory.getArticlePreviewView(getActivity(), 5, false, nArticle);
            } catch (NullPointerException e) {
                artView = new View(MainActivity.getInstance());
            }

            // On a tablet in landscape, the preview built above is replaced by the article layout
            // from createArticlePreviewLayout, which also gets notify.
            if (isTablet && isLandscape) {
                artView = ArticleFactory.createArticlePreviewLayout(MainActivity.getInstance(), nArticle, notify);
            }

            articleViews.add(artView);
        }

        articleList.put(MainActivity.getInstance().getResources().getString(R.string.tv_negocios_alerts).toUpperCase(), articleViews);

        return TabbedViewFactory.getView(MainActivity.getInstance(), 1, articleList, 0, isTablet);
    }

    /**
     * Attaches the switch listener, then posts spinner setup to the main looper so the view work
     * runs on the main thread even when getAlertNews runs in the background.
     */
    private void setupAlertList(final Spinner spAlertList, Switch swPushState) {
        List<String> spinnerArray = new ArrayList<>();

        final List<ArticleTag> tagsList = TagsController.getTags();

        swPushState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheked) {
                // Stores the switch state under "pushNotifications" in the activity's private
                // preferences and in UserConfiguration, then saves the user data.
                SharedPreferences preferences = getActivity().getPreferences(getActivity().MODE_PRIVATE);

                preferences.edit().putBoolean("pushNotifications", isCheked).apply();

                UserConfiguration.setPushAlertsState(isCheked);
                UserConfiguration.saveSavedUserData();
            }
        });

        final Switch sw = swPushState;

        handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is attached before this runs, so restoring the stored state fires
                // it whenever the switch changes, and it writes the same value back.
                sw.setChecked(UserConfiguration.pushAlerts);

                if (tagsList != null) {
                    for (int i = 0; i < tagsList.size(); i++) {
                        spinnerArray.add(tagsList.get(i).getTitle());
                    }
                }

                // The adapter is built from the activity only; the titles collected above are not
                // passed to it.
                TagsAdapter tagsAdapter = new TagsAdapter(getActivity());

                spAlertList.setAdapter(tagsAdapter);

                spAlertList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // the first selection event comes from the initial setup and is ignored
                        if (alertsEnabled) {
                            // The selected item is cast to ArticleTag, so the adapter must return
                            // tags.
                            lastArticleTagSelected = (ArticleTag) spAlertList.getItemAtPosition(position);

                            if (lastArticleTagSelected != null) {
                                final ArticleTag artTag = lastArticleTagSelected;
                                lastArticleTagSelected = (ArticleTag) spAlertList.getItemAtPosition(position);

                                final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
                                alertDialog.setTitle(artTag.getTitle());
                                // Asks whether to stop receiving this tag's alert; Yes removes it
                                // and No only closes the dialog.
                                alertDialog.setMessage("Deseja deixar de receber alerta " + artTag.getTitle() + "?");
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Sim", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The tag is unchecked locally and through TagsController
                                        // before its state is sent.
                                        lastArticleTagSelected.setChecked(false);

                                        TagsController.changeTagState(false, lastArticleTagSelected);

                                        final ArticleTag aTag = lastArticleTagSelected;

                                        // The server is told only when the user is logged in, and
                                        // it receives the tag's current checked state.
                                        if (UserConfiguration.isLogged(getActivity())) {
                                            if (aTag.isChecked()) {
                                                WsPost.sendUserAlertState(getActivity(), aTag.getTitle(), true);
                                            } else {
                                                WsPost.sendUserAlertState(getActivity(), aTag.getTitle(), false);
                                            }
                                        }

                                        Toast.makeText(context, "Alerta removido", Toast.LENGTH_SHORT).show();
                                        // Resetting to the first item raises another selection
                                        // event; alertsEnabled is set to false just after, so that
                                        // event opens no dialog.
                                        spAlertList.setSelection(0, true);

                                        alertsEnabled = false;
                                    }
                                });

                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Não", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        alertDialog.dismiss();
                                    }
                                });

                                alertDialog.show();
                            }
                        }

                        // Any event that passes the gate, or is ignored by it, turns the gate back
                        // on.
                        alertsEnabled = true;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        });
    }

    /**
     * Builds a tab of up to 25 highlighted articles from getHighlightsDaysInterval(true, 1), each
     * padded 25 px above and 5 px below.
     */
    public View getRelatedNews(boolean notify) {
        List<Article> relatedArticles = ArticleController.getHighlightsDaysInterval(true, 1);

        Map<String, List<View>> articleList = new HashMap<>();
        List<View> articleViews = new ArrayList<>();

        for (int i = 0; i < 25; i++) {
            int index = i + 0;

            if (index >= relatedArticles.size()) {
                break;
            }

            MainActivity.getInstance().getArticleController();
            Article nArticle = relatedArticles.get(index);

            View artView = ArticleFactory.createArticlePreviewLayout(getActivity().getApplicationContext(), nArticle, notify);

            artView.setPadding(0, 25, 0, 5);

            articleViews.add(artView);
        }

        articleList.put(getActivity().getResources().getString(R.string.tv_negocios_recomended).toUpperCase(), articleViews);

        return TabbedViewFactory.getView(rootView.getContext(), 1, articleList, 0, ScreenUtils.isTablet(getActivity()));
    }

    /**
     * Builds a tab of up to 25 last-read articles, matched against the articles ArticleController
     * holds.
     */
    public View getReadNews(boolean notify) {
        Map<String, List<View>> articleList = new HashMap<>();
        List<View> articleViews = new ArrayList<>();

        List<Article> readArticles = UserConfiguration.getUserLastReadArticles(ArticleController.getArticles(), context);

        for (int i = 0; i < 25; i++) {
            int index = i + 0;

            if (index >= readArticles.size()) {
                break;
            }

            MainActivity.getInstance().getArticleController();
            Article nArticle = readArticles.get(index);

            View artView = ArticleFactory.createArticlePreviewLayout(getActivity().getApplicationContext(), nArticle, notify);

            // Only the exact string "true" marks an article as premium and gives it the premium
            // background; a null value here would throw.
            if (nArticle.getIsPremium().equals("true")) {
                artView.setBackgroundColor(context.getResources().getColor(R.color.bg_premium));
            }

            artView.setPadding(0, 25, 0, 5);

            articleViews.add(artView);
        }

        articleList.put(getActivity().getResources().getString(R.string.tv_negocios_readed_articles).toUpperCase(), articleViews);

        return TabbedViewFactory.getView(rootView.getContext(), 1, articleList, 0, ScreenUtils.isTablet(getActivity()));
    }

    /**
     * Three layouts: tablet landscape (all rows horizontal), tablet portrait (vertical container
     * with horizontal rows) and phone, where only the site container is changed, to vertical. The
     * site container's gravity is set in every branch.
     */
    private void layoutConfiguration() {
        LinearLayout llNegociosColumnLeft = null, llNegociosColumnRight = null;

        if (isTablet) {
            llNegociosColumnLeft = rootView.findViewById(R.id.llNegociosColumnLeft);
            llNegociosColumnRight = rootView.findViewById(R.id.llNegociosColumnRight);
        }

        LinearLayout llNegociosSiteContainer = rootView.findViewById(R.id.llNegociosSiteContainer);

        ScreenUtils.getLayoutSize();
        boolean isHorizontal = ScreenUtils.isLandscape(getActivity());

        if (isTablet && isHorizontal) {
            //tablet landscape layout

            llNegociosColumnContainner.setOrientation(LinearLayout.HORIZONTAL);

            if (llNegociosColumnLeft != null) {
                llNegociosColumnLeft.setOrientation(LinearLayout.HORIZONTAL);
            }

            if (llNegociosColumnRight != null) {
                llNegociosColumnRight.setOrientation(LinearLayout.HORIZONTAL);
            }

            llNegociosSiteContainer.setOrientation(LinearLayout.HORIZONTAL);
            llNegociosSiteContainer.setGravity(0x15);
            ((LinearLayout.LayoutParams)llNegociosSiteContainer.getLayoutParams()).gravity = Gravity.RIGHT;

            // The left and right columns each get half of the container's layout height. For
            // example, a height of 800 px gives 400 px each.
            float halfHeight = (llNegociosColumnContainner.getLayoutParams().height / 2f);

            llNegociosColumnContainner.findViewById(R.id.llNegociosColumnLeft).getLayoutParams().height = (int) halfHeight;
            llNegociosColumnContainner.findViewById(R.id.llNegociosColumnRight).getLayoutParams().height = (int) halfHeight;
        } else if (isTablet && !isHorizontal) {
            //tablet portrait layout

            llNegociosColumnContainner.setOrientation(LinearLayout.VERTICAL);

            if (llNegociosColumnLeft != null) {
                llNegociosColumnLeft.setOrientation(LinearLayout.HORIZONTAL);
            }

            if (llNegociosColumnRight != null) {
                llNegociosColumnRight.setOrientation(LinearLayout.HORIZONTAL);
            }

            llNegociosSiteContainer.setOrientation(LinearLayout.HORIZONTAL);
            llNegociosSiteContainer.setGravity(0x15);
            ((LinearLayout.LayoutParams)llNegociosSiteContainer.getLayoutParams()).gravity = Gravity.RIGHT;
        } else {
            //smartphone layout (portrait and landscape)

            llNegociosSiteContainer.setOrientation(LinearLayout.VERTICAL);
            llNegociosSiteContainer.setGravity(0x11);
        }
    }

    /**
     * Shows a small loading view in column 1, rebuilds the saved list in the background, and swaps
     * the column's contents for the result.
     */
    private class LoadSavedArticles extends AsyncTask<Void, Void, View> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Both branches add the same loading layout.
            if (ScreenUtils.isTablet(getActivity())) {
                llNegociosColumn1.addView(LoadingFactory.getSmallLoadingLayout(getActivity()));
            } else {
                llNegociosColumn1.addView(LoadingFactory.getSmallLoadingLayout(getActivity()));
            }
        }

        @Override
        protected View doInBackground(Void... voids) {
            return getSavedNews(true);
        }

        @Override
        protected void onPostExecute(View output) {
            super.onPostExecute(output);

            // With a null result, the column keeps both the first list and the loading view.
            if (output != null) {
                llNegociosColumn1.removeAllViews();
                llNegociosColumn1.addView(output);
            }
        }
    }

    /**
     * Same flow for column 2 and the alert tab. Its background step includes the web-service
     * searches and the spinner setup.
     */
    private class LoadAlertArticlesUI extends AsyncTask<Void, Void, View> {

        View loadingView = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (ScreenUtils.isTablet(context)) {
                loadingView = LoadingFactory.getSmallLoadingLayout(context);

                llNegociosColumn2.addView(loadingView);
            } else {
                loadingView = LoadingFactory.getSmallLoadingLayout(context);

                llNegociosColumn2.addView(loadingView);
            }
        }

        @Override
        protected View doInBackground(Void... voids) {
            handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                }
            });

            // Resets the gate so the selection event raised when the spinner gets its adapter does
            // not open the removal dialog.
            alertsEnabled = false;

            return getAlertNews(true);
        }

        @Override
        protected void onPostExecute(View output) {
            super.onPostExecute(output);

            // Looks the column up again from llNegociosContent before replacing its contents.
            llNegociosColumn2 = llNegociosContent.findViewById(R.id.llNegociosColumn2);

            if (output != null) {
                llNegociosColumn2.removeAllViews();

                llNegociosColumn2.addView(output);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only RUNNING tasks are cancelled, with thread interruption; a cancelled AsyncTask calls
        // onCancelled in place of onPostExecute. PENDING tasks are left alone.
        if (loadSavedArticlesUI != null && loadSavedArticlesUI.getStatus() == AsyncTask.Status.RUNNING) {
            loadSavedArticlesUI.cancel(true);
        }

        if (loadAlertArticlesUI != null && loadAlertArticlesUI.getStatus() == AsyncTask.Status.RUNNING) {
            loadAlertArticlesUI.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Restores the action-bar title whenever the fragment comes back to the foreground.
        ActionBarSetup.updateTitle(getActivity().getString(R.string.ab_meu_negocios), false);

        super.onResume();
    }

    @Override
    protected HashMap<String, String> getGoogleAnalyticsScreenData() {
        // No extra screen data is sent to Google Analytics.
        return new HashMap<>();
    }

    @Override
    protected HashMap<String, String> getNetScopeScreenData() {
        HashMap<String, String> hashMap = new HashMap<>();

        // The only Netscope screen entry is key "gA" with value "meunegocios".
        hashMap.put("gA", "meunegocios");

        return hashMap;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
