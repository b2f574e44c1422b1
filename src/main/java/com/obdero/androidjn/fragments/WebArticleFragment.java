package com.obdero.androidjn.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.billing.BillingController;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.model.eventbus.ReloadWebArticleFragment;
import com.obdero.androidjn.shared.ArticleNavigation;
import com.obdero.androidjn.shared.ConfigurationData;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Subscription;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.vudroid.core.utils.MD5StringUtil;

public class WebArticleFragment extends BaseJNFragment {

  public static final String TAG = "article_fra";

  private ArticleNavigation articleNavigation;

  /**
   * A value of -1 means no value was given. A currentWsSource of -1 selects the one-argument
   * article lookup.
   */
  private int currentArticle = 0, currentSection = -1,
    currentWsSource = -1;

  private WebView articleView;
  private LinearLayout mArticleContainer;
  private RelativeLayout mLoaderLayout;
  private ScrollView mScroller;
  private Article article;
  /**
   * Handle to the init task that onCreateView starts.
   */
  private AsyncTask<?, ?, ?> articleInitTask;
  private View rootView;

  /**
   * Points to the most recently created fragment. onDestroy clears it only while it still points
   * to that fragment, so an older fragment's destroy leaves a newer fragment's reference in place.
   */
  public static WebArticleFragment instance;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    ContextMenuFragment.getInstance().hideContextMenu();
    rootView = inflater.inflate(R.layout.fragment_web_view_article,
      container, false);
    // Arguments must be read before the task starts, because the task reads the current* fields.
    if (getArguments() != null)
      getBundledData(getArguments());
    Log.e("WebArticleFragment","The BundleArguments are valid" + (getArguments() != null));
    findViews();
    // Runs after findViews because onPostExecute uses articleView, mScroller and the layouts that
    // findViews sets.
    articleInitTask = new WebViewArticleInitTask().execute();
    instance = this;
    Log.d("ArticleBarLoadingTimes", "Article Fragment Loaded!: " + System.currentTimeMillis());
    MainActivity.actionbar_actions_loading_time = System.currentTimeMillis();

    // SubscribeMonthly uses bp and checks it for null before calling subscribe.
    bc = new BillingController(MainActivity.getInstance());
    bp = bc.getBillingProcessor();

    return rootView;
  }

  @Override
  public String getFragmentTag() {
    return TAG;
  }

  @Override
  public void onResume() {
    try {
      // Registering in onResume and unregistering in onPause means ReloadWebArticleFragment events
      // arrive only while the fragment is resumed. Failures, such as registering twice, are logged
      // and otherwise ignored.
      EventBus.getDefault().register(this);
    } catch (Exception e) {
      Log.e("EventBus ERROR - ", e.toString());
    }
    super.onResume();
  }

  @Override
  public void onPause() {
    try {
      EventBus.getDefault().unregister(this);
    } catch (Exception e) {
      Log.e("EventBus ERROR - ", e.toString());
    }
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // Stops the load, blanks the page and then destroys the WebView, so its native resources are
    // released with the fragment.
    if (articleView != null) {
      articleView.stopLoading();
      articleView.loadUrl("about:blank");
      articleView.destroy();
    }

    articleView = null;
    if (instance == this) {
      instance = null;
    }
    super.onDestroy();
  }

  @Subscribe
  public void onEvent(ReloadWebArticleFragment event) {
    // Reloads the article's mobile link with freshly built headers, so Token and TimeStamp are
    // recomputed. It relies on article and articleView both being set.
    articleView.loadUrl(article.getLinkMobile(), GetHeaders());
  }

  private void getBundledData(Bundle fragmentData) {
    try {
      // Bundle.getInt returns 0 for an absent key. So a bundle without "bwssrc" sets
      // currentWsSource to 0, not -1, and the three-argument lookup is then used.
      currentArticle = fragmentData.getInt("bartid");
      Log.e("ArticleFragment", "The Article is " + fragmentData.getInt("bartid"));
      currentSection = fragmentData.getInt("bartsrc");
      currentWsSource = fragmentData.getInt("bwssrc");

      UserConfiguration.addLastReadArticles(getActivity(), currentArticle);

    } catch (Exception e) {
      Log.d("<JDoe>", "Article argument missing");
    }
  }

  private void findViews() {
    articleView = (WebView) rootView.findViewById(R.id.wvArticleLayout);
    mScroller = (ScrollView) rootView.findViewById(R.id.scrollView);
    mLoaderLayout = (RelativeLayout) rootView.findViewById(R.id.loadContainer);
    mArticleContainer = (LinearLayout) rootView.findViewById(R.id.articleContainer);
  }

  @Override
  protected HashMap<String, String> getNetScopeScreenData() {
    // Lowercases the area name and turns spaces into hyphens, e.g. "Last News" becomes
    // "last-news". This needs a loaded article, and it is called only after the task succeeds.
    String area = article.getAreaName();
    area = area.toLowerCase().replace(' ', '-');
    HashMap<String, String> netScopeData = new HashMap<>();
    netScopeData.put("gA", area);
    return netScopeData;
  }

  @Override
  protected HashMap<String, String> getGoogleAnalyticsScreenData() {
    return null;
  }

  private class WebViewArticleInitTask extends AsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... params) {
      // Uses the lookup that includes section and source only when a source was supplied.
      if (currentWsSource != -1) {
        article = ArticleController.getArticleById(currentArticle, currentSection, currentWsSource);
      } else {
        article = ArticleController.getArticleById(currentArticle);
      }

      if (currentArticle > 0)
        UserConfiguration.addLastReadArticles(getActivity(), currentArticle);

      List<Article> aux = null;
      // When the direct lookup fails, section 1 asks for multimedia detail. Other sections ask for
      // article detail and fall back to multimedia only when that returns null. The chosen list is
      // then searched for the id.
      if (article == null) {
        if (currentSection == 1) {
          aux = ArticleController.getMultimediaDetail(true, currentArticle);
        } else {
          aux = ArticleController.getArticleDetail(true, currentArticle);
          if (aux == null) {
            aux = ArticleController.getMultimediaDetail(true, currentArticle);
          }
        }
        Log.e("ArticleFragment", "ARTICLE_Detail is  =  " + ((aux != null && aux.size() > 0) ? "Not null" : "Null"));
        if (aux != null && aux.size() > 0) {
          article = ArticleController.getArticleById(currentArticle, aux);
        }
        Log.e("ArticleFragment", "ARTICLE_ID = " + currentArticle);
      }

      if (article != null) {
        ActionBarSetup.setupArticlePopupsOnActionBar(article);

        // Opinion articles are those whose saved action-bar title matches this string or that
        // report isOpinionArticle. They get their area id as the navigation's last argument, and
        // Integer.parseInt throws if that id is not a decimal integer. All other articles pass -1.
        if ((ActionBarSetup.getLastSavedTitle() != null
          && ActionBarSetup.getLastSavedTitle().equals("Opini\u00e3o"))
          || article.isOpinionArticle()) {
          articleNavigation = new ArticleNavigation(article.getContentID(),
            article.getWsSource(), article.getSectionSource(),
            Integer.parseInt(article.getAreaID()));
        } else {
          articleNavigation = new ArticleNavigation(article.getContentID(),
            article.getWsSource(), article.getSectionSource(), -1);
        }

        ArticleNavigation.setLastShownArticle(article.getContentID());
        return true;
      } else {
        Log.e("RGM", "WebarticleFragment - Article is null");
        return false;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);

      Log.d("ArticleBarLoadingTimes", "Article loaded from the DB or WEB!: " + (System.currentTimeMillis() - MainActivity.actionbar_actions_loading_time));

      // A null activity means the fragment was detached while the article loaded, and then nothing
      // is shown.
      if (getActivity() != null) {
        if (result) {

          // With an empty link the WebView is left unconfigured, but the action bar update and
          // analytics reporting still run.
          if (!TextUtils.isEmpty(article.getLinkMobile())) {

            articleView.setWebViewClient(new WebViewClient() {
              @Override
              public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("MFVM", "WEBVIEW URL CLICKED - " + url);
                // Matching uses contains, not a prefix, and the branches are tested in order:
                // login, then subscribe, then GetDetail. Returning true keeps the WebView from
                // loading the jneg URL itself.
                if (url.contains("jneg://")) {
                  if(url.contains("login")){
                    if(!UserConfiguration.isLogged(MainActivity.getInstance())){
                      String authServiceUrl = ConfigurationData.getAuthenticationService(MainActivity.getInstance());
                      if (!TextUtils.isEmpty(authServiceUrl)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authServiceUrl));
                        MainActivity.getInstance().startActivity(intent);
                      }
                    }
                  }else if(url.contains("subscribe")){
                    if(!UserConfiguration.getPremium()) {
                      SubscribeMonthly();
                    }

                  }else if(url.contains("GetDetail")){
                    NavigationManager.openArticleFragment(Integer.parseInt(url.split("/")[url.split("/").length-1]));
                  } else {
                    // After the scheme is swapped to https, the custom headers are sent only when
                    // the host matches the article's own host. Any other host is loaded without
                    // them.
                    String newUrl = url.replace("jneg://", "https://");
                    if (isArticleHost(newUrl)) {
                      articleView.loadUrl(newUrl,GetHeaders());
                    } else {
                      articleView.loadUrl(newUrl);
                    }
                  }
                  return true;
                } else {
                  // Any URL without the custom scheme scrolls the WebView to the top and returns
                  // false, so the WebView loads it normally.
                  articleView.scrollTo(0, 0);
                  return false;
                }
              }

              @Override
              public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, later navigations included, and each time it
                // resets the outer scroll and swaps the loader for the content.
                mScroller.scrollTo(0, 0);
                mLoaderLayout.setVisibility(View.GONE);
                mArticleContainer.setVisibility(View.VISIBLE);
              }

            });
            articleView.getSettings().setJavaScriptEnabled(true);
            articleView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            articleView.getSettings().setPluginState(WebSettings.PluginState.ON);
            articleView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            articleView.setWebChromeClient(new WebChromeClient());
            articleView.getSettings().setUseWideViewPort(true);
            articleView.getSettings().setLoadWithOverviewMode(true);
            articleView.loadUrl(article.getLinkMobile(),GetHeaders());
          }

          ActionBarSetup.updateArticleActionBar(article);
          reportToNetscope(getNetScopeScreenData());
          reportToGoogleAnalytics(article.getAreaName().toLowerCase(),
            getGoogleAnalyticsScreenData());
        } else {
          Toast.makeText(getActivity(), "Ocorreu um erro ao carregar o artigo. ", Toast.LENGTH_LONG).show();
          MainActivity.getInstance().fragmentBackPressed();
        }
      }
    }
  }

  /**
   * Compares hosts ignoring case. It returns false when there is no article or link, when the link
   * has no host, or when the URL has no host, since equalsIgnoreCase(null) is false.
   */
  private boolean isArticleHost(String url) {
    if (article == null || TextUtils.isEmpty(article.getLinkMobile())) {
      return false;
    }
    String articleHost = Uri.parse(article.getLinkMobile()).getHost();
    String host = Uri.parse(url).getHost();
    return articleHost != null && articleHost.equalsIgnoreCase(host);
  }

  /**
   * Builds a new map on each call. Token is the MD5 of a fixed prefix plus today's date as
   * yyyy-MM-dd in the default time zone, so it changes at local midnight. Locale.ROOT keeps the
   * digits ASCII. TimeStamp carries no zone offset, and the Premium header is added only for
   * premium users.
   */
  public HashMap<String, String> GetHeaders() {
    Date now = new Date();
    HashMap<String, String> nameValuePairs = new HashMap<>();
    nameValuePairs.put("Accept", "application/json");
    nameValuePairs.put("Token", MD5StringUtil.md5StringFor("APP_TOKEN_SALT_PLACEHOLDER_" + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now)));
    nameValuePairs.put("TimeStamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(now));
    nameValuePairs.put("DeviceType", ScreenUtils.isTablet(getActivity()) ? "Tablet" : "Phone");
    nameValuePairs.put("Version", "4.5.2");
    nameValuePairs.put("oSType", "Android");
    if (UserConfiguration.isPremium()) {
      nameValuePairs.put("Premium", MD5StringUtil.md5StringFor("PREMIUM_SECRET_PLACEHOLDER"));
    }
    nameValuePairs.put("UserType", UserConfiguration.getUserType());
    return nameValuePairs;
  }

  /**
   * With Play Services present, it starts a subscription for every Google-store entry whose
   * best-price flag is "1", one call per match, or shows a toast when bp is null. Without Play
   * Services it shows a toast and opens a subscriptions page in the browser.
   */
  private void SubscribeMonthly() {

    boolean havePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MainActivity.getInstance()) == ConnectionResult.SUCCESS;

    if (havePlayServices) {
      if(MainActivity.cs != null && MainActivity.cs.getSubscriptions() != null) {
        for (Subscription urlPlay : MainActivity.cs.getSubscriptions().getSubscription()) {
          if (urlPlay.getStore().equalsIgnoreCase("Google")) {
            if (urlPlay.getBestPrice().equalsIgnoreCase("1")) {

              if (bp != null) {
                bp.subscribe(getActivity(), urlPlay.getCode());

              } else {
                Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.toast_google_play_not_avaliable), Toast.LENGTH_LONG).show();
              }

            }
          }
        }
      }
    } else {
      Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getResources().getString(R.string.toast_device_without_google_play_services), Toast.LENGTH_SHORT).show();
      Intent i = new Intent(Intent.ACTION_VIEW,
        Uri.parse("http://subscriptions.example/?utm_source=android"));
      startActivity(i);
    }
  }

  /**
   * Set in onCreateView from the billing controller.
   */
  public BillingProcessor bp;
  public BillingController bc;

  /**
   * Only passes the result on to the superclass.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }
}
