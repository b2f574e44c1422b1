/*
 * Shows one news article inside a dialog-style fragment. onCreateView reads the article id,
 * section and source from the arguments, binds views and starts ArticleInitTask, which looks up
 * the article off the main thread. On success its onPostExecute calls fillArticleData, which fills
 * the title, date, section, main image or video thumbnail, gallery, infographic and body text, and
 * then layoutConfiguration. On large screens layoutConfiguration shows a side bar; on other
 * screens it shows related, next and previous previews, and it runs again on configuration
 * changes. Body HTML is parsed by LoadHtmlAsyncTask, which downloads inline images and makes them
 * tappable. Premium articles shown to non-premium users get a signup and login box instead of the
 * body text.
 */
package com.obdero.androidjn.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obdero.androidjn.ImageActivity;
import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.VideoArticleActivity;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.controllers.ColumnistController;
import com.obdero.androidjn.controllers.ListViewPagerAdapter;
import com.obdero.androidjn.customviews.CustomViewPager;
import com.obdero.androidjn.dialogfragments.BaseJNDialogFragment;
import com.obdero.androidjn.factories.ArticleFactory;
import com.obdero.androidjn.factories.TabbedViewFactory;
import com.obdero.androidjn.shared.ArticleNavigation;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.NetworkUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.SizeUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.viewsetup.FooterActions;
import com.obdero.androidjn.viewsetup.SideBar;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.ArticleAuthor;
import com.obdero.androidjn.ws.models.Image;
import com.obdero.androidjn.ws.models.Images;
import com.obdero.androidjn.ws.models.MultimediaImage;
import com.gemius.sdk.audience.BaseEvent;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.XMLReader;

/**
 * Implements the pager listener so that swipes in the photo gallery pager that fillArticleData
 * builds are reported as partial page views.
 */
public class ArticleFragment extends BaseJNDialogFragment implements ViewPager.OnPageChangeListener {

    /**
     * Set in onCreateView to the most recently created fragment, so other code can reach it;
     * onDestroy does not clear it.
     */
    public static ArticleFragment instance;
    private View rootView;
    /**
     * Written by ArticleInitTask.doInBackground on a worker thread and read on the main thread
     * once onPostExecute runs; null before that or when the lookup fails.
     */
    private Article article;
    private List<Article> articles;
    private ImageView articleImage;
    private TextView tvArticleTitle;
    private TextView tvArticleDate;
    /**
     * Content id of the article to show, from the "bartid" argument.
     */
    private int currentArticle = 0;
    /**
     * Section from "bartsrc"; ArticleInitTask treats 1 as a multimedia section when the article
     * has to be fetched.
     */
    private int currentSection = -1;
    /**
     * Web-service source from "bwssrc"; -1 selects the single-argument lookup in ArticleInitTask,
     * and any other value selects the lookup that also takes section and source.
     */
    private int currentWsSource = -1;
    private LinearLayout articleInfo;
    private TextView tvLoading;
    private ProgressBar pbLoading;
    private LinearLayout llArticleBody;
    private TextView mTextView;
    /**
     * Kept so onDestroy can cancel a body parse that is still running.
     */
    private LoadHtmlAsyncTask mLoadHtmlAsyncTask;
    /**
     * Created only when an infographic is tapped; onDestroy stops it, blanks it and destroys it.
     */
    private WebView webView;
    private LinearLayout sideBarLayout;
    private TextView tv_sectionname;
    private SideBar sideBar;
    /**
     * Built by ArticleInitTask for the loaded article and read by getNextArticle and
     * getPreviousArticle to build the neighbour previews.
     */
    private ArticleNavigation articleNavigation;
    private View articleView;
    private Button mOpenCommentSubmit;
    /**
     * Its status lets onConfigurationChanged tell whether the article is loaded, and lets
     * onDestroy cancel it while it runs.
     */
    private AsyncTask<?, ?, ?> articleInitTask;
    private LinearLayout llArticleAuthorInfo;

    public ArticleFragment() {

    }

    /**
     * Inflates the layout, reads the arguments, binds views and starts the article load, then
     * returns at once; the loading text and spinner stay visible until
     * ArticleInitTask.onPostExecute hides them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article, container, false);

        if (getArguments() != null) {
            // Must run before the task starts, because the task reads the id, section and source
            // fields it sets.
            getBundledData(getArguments());
        }
        Log.e("ArticleFragment", "The BundleArguments are valid" + (getArguments() != null ));
        findViews();

        // Started after findViews because onPostExecute writes into the bound views.
        articleInitTask = new ArticleInitTask().execute();
        instance = this;

        Log.d("ArticleBarLoadingTimes", "Article Fragment Loaded!: " + System.currentTimeMillis());
        // Start time that ArticleInitTask.onPostExecute subtracts to log how long the load took.
        MainActivity.actionbar_actions_loading_time = System.currentTimeMillis();

        return rootView;
    }

    /**
     * Cancels whichever tasks are still running before teardown; a cancelled AsyncTask runs
     * onCancelled instead of onPostExecute, so neither task writes into views after the fragment
     * is gone.
     */
    @Override
    public void onDestroy() {
        if (articleInitTask != null && articleInitTask.getStatus() == AsyncTask.Status.RUNNING) {
            articleInitTask.cancel(true);
        }

        if (webView != null) {
            webView.stopLoading();
            // Loading a blank page before destroy stops any page content still running in the
            // infographic view.
            webView.loadUrl("about:blank");
            webView.destroy();
        }
        if (mLoadHtmlAsyncTask != null && mLoadHtmlAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadHtmlAsyncTask.cancel(true);
        }
        webView = null;
        super.onDestroy();
    }

    /**
     * Copies the navigation arguments into fields and records the article as read. Bundle.getInt
     * returns 0 for a missing key rather than throwing, so a bundle without "bwssrc" sets
     * currentWsSource to 0, not -1. ArticleInitTask then takes the three-argument lookup.
     */
    @SuppressWarnings("ResourceAsColor")
    private void getBundledData(Bundle savedInstanceState) {

        try {
            currentArticle = savedInstanceState.getInt("bartid");
            Log.e("ArticleFragment", "The Article is " + savedInstanceState.getInt("bartid"));
            currentSection = savedInstanceState.getInt("bartsrc");

            currentWsSource = savedInstanceState.getInt("bwssrc");
            // Adds the id to the user's last-read list as soon as the fragment is created, before
            // the article is known to exist.
            UserConfiguration.addLastReadArticles(getContext(),currentArticle);

        } catch (Exception e) {
            Log.d("<DevTag>", "Article argument missing");
        }
    }

    /**
     * Binds the views needed before loading. Image, title and info are looked up inside the
     * article layout, and the rest from the root. Date, body and section name are bound later in
     * fillArticleData.
     */
    private void findViews() {
        tvLoading = (TextView) rootView.findViewById(R.id.tvLoading);
        pbLoading = (ProgressBar) rootView.findViewById(R.id.pbLoading);
        articleView = rootView.findViewById(R.id.llArticleLayout);
        articleImage = (ImageView) articleView.findViewById(R.id.article_image);
        tvArticleTitle = (TextView) articleView.findViewById(R.id.article_title);
        articleInfo = (LinearLayout) articleView.findViewById(R.id.article_info_layout);
        sideBarLayout = (LinearLayout) rootView.findViewById(R.id.sideBarLayout);
    }

    /**
     * Relayouts only after the init task has finished with a loaded article, because
     * layoutConfiguration dereferences article and the views fillArticleData filled.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (article != null && articleInitTask != null && articleInitTask.getStatus() == AsyncTask.Status.FINISHED) {
            layoutConfiguration();
        }
    }

    /**
     * Called only for opinion articles. With no usable first author, it falls back to the
     * columnist list and uses each columnist whose title equals the article's area name, ignoring
     * case. Every match calls setAuthorInterface, so with duplicates the last one wins. If the
     * layout has no author block, nothing happens.
     */
    private void setupAuthorInfo() {
        llArticleAuthorInfo = (LinearLayout) rootView.findViewById(R.id.llArticleAuthorInfo);
        if (llArticleAuthorInfo != null) {
            if (article.getArticleAuthors() == null || article.getArticleAuthors().getArticleAuthor() == null || article.getArticleAuthors().getArticleAuthor().size() <= 0 || article.getArticleAuthors().getArticleAuthor().get(0) == null) {

                // The columnist list must be non-null here, since it is iterated directly.
                List<Article> authors = ColumnistController.getColumnists();

                for (Article author : authors) {
                    if (author.getTitle().equalsIgnoreCase(article.getAreaName())) {
                        setAuthorInterface(author.getTitle(), author.getImages());
                    }
                }

            } else {
                // Only the first listed author is shown, even when the article has several.
                ArticleAuthor author = article.getArticleAuthors().getArticleAuthor().get(0);
                setAuthorInterface(author.getName(), author.getImages());
            }
        }
    }

    /**
     * Fills the author block with name and picture and makes the whole block open the columnists
     * screen. The picture target is a square of a sixth of the screen width in portrait and an
     * eighth in landscape. For example, 1080 px in portrait gives 180 x 180, and 1920 px in
     * landscape gives 240 x 240.
     */
    private void setAuthorInterface(String name, Images images) {
        ((TextView) llArticleAuthorInfo.findViewById(R.id.tvAuthorName)).setText(name);
        final ImageView ivAuthorImage = (ImageView) llArticleAuthorInfo.findViewById(R.id.ivAuthorImage);

        if (images != null) {

            float div = 6.0f;
            if (ScreenUtils.isLandscape(getActivity())) {
                div = 8.0f;
            }

            // pickClosestResImageSource picks, from the author's image set, the source whose size
            // best matches the target square.
            Image image = ScreenUtils.pickClosestResImageSource((int) (ScreenUtils.getWidthPx() / div), (int) (ScreenUtils.getWidthPx() / div), images);
            String authorImageLink = image.getSource();

            // Loaded through MainActivity's shared image loader, which shows the placeholder until
            // the image arrives.
            MainActivity.getInstance().tcimgLoader.display(authorImageLink, ivAuthorImage, R.drawable.image_placeholder);
        }

        llArticleAuthorInfo.setVisibility(View.VISIBLE);
        llArticleAuthorInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationManager.openColumnistsFragment();
            }
        });

        // The author is also the section: show it as an opinion section
        if (article != null && name != null && article.getAreaName() != null && article.getAreaName().equalsIgnoreCase(name)) {
            // The label is applied to the section view that fillArticleData already filled, so
            // this must run after tv_sectionname is set there.
            TextView tv_section = (TextView) rootView.findViewById(R.id.tv_sectionname);
            tv_section.setTypeface(TextUtils.getTypeface(getActivity(), "ArialRegular"));
            tv_section.setText("Opinião");
        }

        // Raw pixels, not dp, so the gap below the author block varies with screen density.
        llArticleAuthorInfo.setPadding(0, 0, 0, 20);
    }

    /**
     * Applies the screen-size layout. Large screens show the side bar and hide navigation and
     * related articles; other screens hide the side bar and show related, next and previous.
     * Child-count guards make repeated calls add nothing twice. For example, the next container is
     * filled when it holds at most one child; once the preview is added it holds two, and later
     * calls skip it.
     */
    private void layoutConfiguration() {
        LinearLayout llArticleRelated = (LinearLayout) rootView.findViewById(R.id.llArticleReated);
        LinearLayout llArticleNext = (LinearLayout) rootView.findViewById(R.id.llArticleNext);
        LinearLayout llArticlePrev = (LinearLayout) rootView.findViewById(R.id.llArticlePrevious);
        LinearLayout llArticleNav = (LinearLayout) rootView.findViewById(R.id.llArticleNavigation);

        // The side bar holds the related content on large screens, so the inline navigation and
        // related blocks are hidden there.
        if (ScreenUtils.getLayoutSize() == ScreenUtils.SCREEN_TYPE_LARGE) {
            sideBarLayout.setVisibility(View.VISIBLE);
            llArticleNav.setVisibility(View.GONE);
            llArticleRelated.setVisibility(View.GONE);
            // Built only once; a rotation that keeps a large layout reuses the existing side bar
            // children.
            if (sideBarLayout.getChildCount() <= 0) {
                SideBar.getSideBarElements(getActivity(), article, sideBarLayout);
            }
        } else {

            // With no side bar the article layout drops its padding and takes the full width.
            sideBarLayout.setVisibility(View.GONE);
            LinearLayout llArticleLayout = (LinearLayout) rootView.findViewById(R.id.llArticleLayout);
            llArticleLayout.setPadding(0, 0, 0, 0);

            llArticleNav.setVisibility(View.VISIBLE);

            llArticleRelated.setVisibility(View.VISIBLE);
            // getRelatedArticles returns an empty View when there is nothing related, so the
            // container still gains a child and is not rebuilt on the next call.
            if (llArticleRelated.getChildCount() <= 0) {
                llArticleRelated.addView(getRelatedArticles(getActivity(), article, false));
            }

            // Threshold is one child, so a container already holding one child (as laid out) still
            // gets the preview added.
            if (llArticleNext.getChildCount() <= 1) {
                View articleNext = getNextArticle(true);
                if (articleNext != null) {
                    llArticleNext.addView(articleNext);
                    llArticleNext.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the container's space, so an absent next article does not
                    // shift the previous-article block.
                    llArticleNext.setVisibility(View.INVISIBLE);
                }
            }

            if (llArticlePrev.getChildCount() <= 1) {
                View articlePrev = getPreviousArticle(true);

                if (articlePrev != null) {
                    llArticlePrev.addView(articlePrev);
                    llArticlePrev.setVisibility(View.VISIBLE);
                } else {
                    llArticlePrev.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Reload the video with a size that fits the new layout
        if(webView !=null){
            // Only a video web view that is showing is reloaded, using the first video's source
            // resized for the current screen.
            if(webView.getVisibility() == View.VISIBLE){
                if(article.getVideos() != null )
                    if(article.getVideos().getMultimediaItem() != null)
                        webView.loadUrl(requestNewVideoView(article.getVideos().getFirstMultimediaItem().getVideoSource().toString()));
            }
        }
    }

    /**
     * Appends a width and height in dp to the video URL. Width is the screen width minus 25, or
     * two-thirds of it minus 5 on a landscape tablet. Height keeps 16:9. For example, a 360 dp
     * phone gives width 335 and height 335 / 1.777… = 188. A 1280 dp landscape tablet gives 848
     * and 477.
     */
    public String requestNewVideoView(String vimeoUrl) {
        int width = 0;
        int height = 0;

        if (ScreenUtils.isTablet(getActivity())) {
            if (ScreenUtils.isLandscape(getActivity())) {
                width = (int) ((ScreenUtils.getScreenWidthDp() * (2 / 3.0f)) - 5);
            } else {
                width = (int) ((ScreenUtils.getScreenWidthDp()) - 25);
            }
        } else {

            width = (int) ((ScreenUtils.getScreenWidthDp()) - 25);

        }

        // Height is taken from the unclamped width. A width of 40 yields height 22, and both are
        // then raised to the 200 x 120 fallback.
        height = (int) ((width) / (16 / 9.0));

        if (width < 50) {
            width = 200;
        }
        if (height < 50) {
            height = 120;
        }

        // Parameters are joined with "&", so the given URL must already carry a query part.
        return vimeoUrl + "&w=" + width + "&h=" + height;
    }

    /**
     * Fills the article views in a fixed order: header texts, author block, main image (video
     * thumbnail or still), gallery and infographic, then the body chosen by premium status, then
     * font sizes. Access to premium media follows one rule used three times: allowed when the
     * article is not premium, or when the user is premium.
     */
    @SuppressWarnings({"deprecation", "WrongConstant"})
    private void fillArticleData(final Article article) {

        // A null article leaves every view as inflated, including the empty body.
        if (article == null) {
            return;
        }

        tvArticleTitle.setText(article.getTitle());

        tvArticleDate = (TextView) rootView.findViewById(R.id.tvArticleDate);
        // Date and author are joined with the fixed word " por ".
        tvArticleDate.setText(TextUtils.parseDataToArticleFormat(article.getPubDate()) + " por " + article.getAuthor());

        llArticleBody = (LinearLayout) rootView.findViewById(R.id.llArticleBody);

        tv_sectionname = (TextView) rootView.findViewById(R.id.tv_sectionname);
        tv_sectionname.setTypeface(TextUtils.getTypeface(getActivity(), "ArialRegular"));

        tv_sectionname.setText(article.getAreaName());

        // The main image's RelativeLayout parent is where the gallery and infographic icon are
        // placed.
        final RelativeLayout infoImage = (RelativeLayout) articleImage.getParent();

        // AUTHOR INFO LAYOUT

        if (article.isOpinionArticle()) {
            setupAuthorInfo();
        }

        // MAIN PHOTO
        String image = null;

        // Media is handled only when the first image of the article exists; otherwise the image
        // view is hidden, and no gallery or infographic is shown.
        if (article.getImages() != null && article.getImages().getImage() != null && article.getImages().getImage().size() > 0 && article.getImages().getImage().get(0) != null) {

            // Without a network connection a video article falls back to the still-image branch. A
            // premium video article for a non-premium user gets neither a thumbnail nor a click
            // handler here.
            if (article.hasVideos() && NetworkUtils.isNetworkAvailable(this.getActivity())) {
                if ((!Boolean.parseBoolean(article.getIsPremium()))
                        || (Boolean.parseBoolean(article.getIsPremium()) && UserConfiguration.getPremium())) {

                    // HANDLE MAIN PHOT THUMBNAIL FOR ARTICLES WITH VIDEO
                    int imageWidth = ScreenUtils.getWidthPx();
                    // 16:9 of the screen width in pixels; for example, 1080 px gives 1080 * 9 / 16
                    // = 607.
                    int imageHeight = (int) ((ScreenUtils.getWidthPx() * 9.0f) / 16.0f);

                    if (article.getImages().getImage().get(0) != null) {
                        image = ScreenUtils.pickClosestResImageSource(imageWidth, imageHeight, article.getImages()).getSource();
                    }

                    articleImage.setAdjustViewBounds(true);
                    articleImage.setMaxHeight(imageHeight);

                    // The play icon is the foreground, padded 60 dp on each side so it sits
                    // centred. The fetched frame is later set as the background behind it.
                    articleImage.setImageResource(R.drawable.icon_video_play);

                    // At 480 dpi, 60 dp converts to 60 * 3 = 180 px.
                    int padding = (int) convertDpToPixel(60);
                    articleImage.setPadding(padding, padding, padding, padding);

                    // Loads the thumbnail as a bitmap into a target the size of the image parent
                    // as currently laid out. Returning true from the listener tells Glide the
                    // result was handled, so it is used only as the background and never replaces
                    // the play icon.
                    Glide.with(getActivity()).load(image).asBitmap().listener(new RequestListener<String, Bitmap>() {

                        @SuppressWarnings("deprecation")
                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            if (resource != null) {
                                articleImage.setBackground(new BitmapDrawable(articleImage.getResources(), resource));
                                articleImage.setVisibility(View.VISIBLE);
                                return true;
                            }

                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide; the play icon
                            // stays without a background.
                            return false;
                        }
                    }).into(infoImage.getWidth(), infoImage.getHeight());

                    // Tapping the thumbnail opens the video screen for this article.
                    articleImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(VideoArticleActivity.createIntent(getActivity(), article));
                        }
                    });
                }
                // End of premium check
            } else {

                // HANDLE MAIN PHOT THUMBNAIL FOR ARTICLES WITHOUT VIDEO

                image = null;
                if (article.getImages().getImage().get(0) != null) {
                    // The target size comes from the image view's current width, so a view not yet
                    // measured asks for a 0 x 0 match.
                    Image thumbImage = ScreenUtils.pickClosestResImageSource(articleImage.getWidth(), (int) ((articleImage.getWidth() * 9.0f) / 16.0f), article.getImages());

                    if (thumbImage != null) {
                        image = thumbImage.getSource();
                    }
                } else if (article.getVideos() != null && article.getVideos().getMultimediaItem() != null) {

                    if (article.getVideos().getFirstMultimediaItem().getMultimediaImages() != null) {
                        if (article.getVideos().getFirstMultimediaItem().getMultimediaImages().getMultimediaImage().get(0).getImage().get(0) != null) {
                            image = article.getVideos().getFirstMultimediaItem().getMultimediaImages().getMultimediaImage().get(0).getImage().get(0).getSource();
                        }
                    }
                }

                // Only a found source is loaded; otherwise the image view keeps its inflated
                // state.
                if (image != null) {
                    Glide.with(getActivity()).load(image).into(articleImage);
                    articleImage.setVisibility(View.VISIBLE);
                }
            }

            // HANDLE GALLERIES

            if (article.getPhotoGalleries() != null && article.getPhotoGalleries().getMultimediaItem() != null && article.getPhotoGalleries().getMultimediaItem().getMultimediaImages() != null && article.getPhotoGalleries().getMultimediaItem().getMultimediaImages().getMultimediaImage() != null && article.getPhotoGalleries().getMultimediaItem().getMultimediaImages().getMultimediaImage().size() > 0) {

                // Builds one 400 dp page per gallery image in a pager, with a dot indicator below
                // it. Non-premium users of premium articles get no gallery.
                List<MultimediaImage> gallery = article.getPhotoGalleries().getMultimediaItem().getMultimediaImages().getMultimediaImage();

                List<View> views = new ArrayList<View>();

                if ((!Boolean.parseBoolean(article.getIsPremium()))
                        || (Boolean.parseBoolean(article.getIsPremium()) && UserConfiguration.getPremium())) {
                    for (MultimediaImage galleryElement : gallery) {
                        ArrayList<Image> imagesArr = galleryElement.getImage();
                        // Each page image is scaled with FIT_CENTER, so images keep their aspect
                        // ratio inside the 400 dp page.
                        ImageView view = new ImageView(getActivity());
                        Images images = new Images();
                        images.setImage(imagesArr);
                        // Each element's image list is wrapped in an Images object so the same
                        // closest-size picker used for the main image can be applied.
                        String galImage = ScreenUtils.pickClosestResImageSource(ScreenUtils.getWidthPx(), (int) ((ScreenUtils.getWidthPx() * 9.0f) / 16.0f), images).getSource();

                        view.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dpToPx(getActivity(), 400))));
                        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(getActivity()).load(galImage).into(view);
                        views.add(view);
                    }

                    CustomViewPager galleryContainer = new CustomViewPager(getActivity());
                    // A generated id is needed because the indicator's RelativeLayout rule places
                    // it BELOW the pager by id.
                    galleryContainer.setId(ViewCompat.generateViewId());

                    galleryContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dpToPx(getActivity(), 400)));
                    galleryContainer.setAdapter(new ListViewPagerAdapter(views));
                    // Each page selection reaches onPageSelected, which reports analytics.
                    galleryContainer.addOnPageChangeListener(this);

                    //Bullets for galley.
                    CirclePageIndicator mIndicator = new CirclePageIndicator(this.getActivity());
                    // Dots of radius 5 with a 10 px top gap. The stroke colour has zero alpha, so
                    // only the black fill of the current page and the grey of the other pages
                    // show.
                    mIndicator.setPadding(0, 10, 0, 0);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    lp.addRule(RelativeLayout.BELOW, galleryContainer.getId());
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                    mIndicator.setLayoutParams(lp);
                    mIndicator.setViewPager(galleryContainer);
                    mIndicator.setRadius(5);
                    mIndicator.setStrokeWidth(1);

                    mIndicator.setFillColor(Color.parseColor("#000000"));
                    mIndicator.setStrokeColor(Color.parseColor("#00000000"));
                    mIndicator.setPageColor(Color.parseColor("#888888"));

                    // Replace the main image with the gallery, or add the gallery to the parent otherwise

                    if (infoImage != null) {
                        // If the main image is the first child of its parent, it is replaced by
                        // the pager and indicator, which also drops any video click handler set on
                        // it. Otherwise both are appended to the grandparent.
                        View v = infoImage.getChildAt(0);
                        if (v == articleImage) {
                            infoImage.removeView(articleImage);
                            infoImage.addView(galleryContainer);
                            infoImage.addView(mIndicator);
                        } else {
                            ViewGroup vp1 = (ViewGroup) infoImage.getParent();
                            vp1.addView(galleryContainer);
                            vp1.addView(mIndicator);
                        }
                    }
                }
            }

            // HANDLE INFOGRAPHS

            if (article.getInfographics() != null && article.getInfographics().getMultimediaItem() != null) {
                // Overlays an infographic icon on the image parent's top-left corner. When access
                // is allowed, tapping the main image replaces everything in that parent with the
                // infographic.
                final Context context = this.getActivity().getBaseContext();
                final ImageView icon = new ImageView(context);

                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_infographics));
                // Icon is a square a quarter of the image parent's current width; an unmeasured
                // parent gives a 0 x 0 icon.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((infoImage.getWidth() / 4), (infoImage.getWidth() / 4));

                layoutParams.addRule(RelativeLayout.ALIGN_TOP, infoImage.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, infoImage.getId());
                icon.setPadding(SizeUtils.dpToPx(context, 5), SizeUtils.dpToPx(context, 15), 0, 0);

                infoImage.addView(icon, layoutParams);

                if ((!Boolean.parseBoolean(article.getIsPremium()))
                        || (Boolean.parseBoolean(article.getIsPremium()) && UserConfiguration.getPremium())) {
                    // The handler goes on articleImage, so it only works while that view is still
                    // inside the image parent.
                    articleImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Normal Infographics
                            infoImage.removeAllViews();

                            // Text containing "flash" is shown as plain text instead of being
                            // loaded.
                            if (article.getInfographics().getMultimediaItem().getText() != null
                                    && article.getInfographics().getMultimediaItem().getText().contains("flash")) {

                                TextView tv = new TextView(context);
                                tv.setText(article.getInfographics().getMultimediaItem().getText());
                                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                infoImage.addView(tv);

                            } else {

                                webView = new WebView(getActivity());
                                webView.setScrollContainer(false);
                                WebSettings webSetting = webView.getSettings();
                                webSetting.setJavaScriptEnabled(true);
                                try {
                                    // Takes the URL from the first src="…" attribute: for text
                                    // like <iframe src="A" w="1"> the first split's second part is
                                    // A" w="1">, and splitting that on a quote gives A. Text
                                    // without src=" throws on index 1, and the web view is added
                                    // with nothing loaded.
                                    String infText = (article.getInfographics().getMultimediaItem().getText().split("src=\""))[1];

                                    String url = infText.split("\"")[0];
                                    webView.loadUrl(url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                infoImage.addView(webView);
                            }
                        }
                    });
                }

            }

        } else {
            articleImage.setVisibility(View.GONE);
        }

        // VERIFY IS PREMIUM

        if (Boolean.parseBoolean(article.getIsPremium())) {
            // Premium articles get the premium background on both the page and the action bar.
            rootView.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_premium));
            ActionBarSetup.setPremiumArticleBg();

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Non-premium users get the description plus the premium signup box; the full article
            // text is not loaded for them.
            if (!UserConfiguration.getPremium()) {
                // Inflated without a parent; it is appended to the body after the description.
                View premiumView = inflater.inflate(R.layout.layout_premium_article, null);
                LinearLayout loginBox = (LinearLayout) premiumView.findViewById(R.id.loginBox);
                // Logged-in users do not need the login part of the box, so it is hidden.
                if (UserConfiguration.isLogged(getActivity())) {
                    loginBox.setVisibility(View.GONE);
                }

                Button btSignupPremiumNow = (Button) premiumView.findViewById(R.id.btSignupPremiumNow);
                btSignupPremiumNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationManager.openSignupPremiumFragment();
                    }
                });

                Button btnPremiumNow = (Button) premiumView.findViewById(R.id.btPremiumNow);
                btnPremiumNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationManager.openSignupPremiumFragment();
                    }
                });

                Button btLogin = (Button) premiumView.findViewById(R.id.btPremiumLogin);
                // FooterActions supplies the login click behaviour for this button.
                btLogin.setOnClickListener(FooterActions.setupLoginView(getActivity(), btLogin));

                // Only this body call passes true as the third argument; every other call passes
                // false. A description equal to the text "null", in any case, counts as absent.
                if (article.getDescription() != null && !article.getDescription().equalsIgnoreCase("null")) {
                    llArticleBody.addView(TextUtils.getArticleBody(getActivity(), article.getDescription(), true));
                }

                if (premiumView.getParent() != null) {
                    ((ViewGroup) premiumView.getParent()).removeView(premiumView);
                }

                // Added after the description, so the box appears below it.
                llArticleBody.addView(premiumView);

            } else {

                // Premium users see the full article: the description first, then the text, parsed
                // asynchronously.
                if (article.getDescription() != null && !article.getDescription().equalsIgnoreCase("null")) {
                    llArticleBody.addView(TextUtils.getArticleBody(getActivity(), article.getDescription(), false));
                }

                // The text view is added later by LoadHtmlAsyncTask, so it always ends up below
                // the description.
                if (article.getText() != null && !article.getText().equalsIgnoreCase("null")) {
                    loadArticleText(article.getText());
                }
            }

        } else {
            ActionBarSetup.setRegularArticleBg();
            if (article.getDescription() != null && !article.getDescription().equalsIgnoreCase("null")) {
                llArticleBody.addView(TextUtils.getArticleBody(getActivity(), article.getDescription(), false));
            }

            if (article.getText() != null && !article.getText().equalsIgnoreCase("null")) {
                loadArticleText(article.getText());
            }
        }

        // Runs after loadArticleText has created mTextView, so the body text view is sized before
        // its parsed content arrives.
        configureFontSize();

        mOpenCommentSubmit = (Button) rootView.findViewById(R.id.button2);

        mOpenCommentSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Creates the body text view now and parses the HTML on a background task.
     * LoadHtmlAsyncTask.onPostExecute sets the text and appends the view to the body.
     */
    private void loadArticleText(String text) {
        mTextView = new TextView(getActivity());
        mTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // LinkMovementMethod makes the ClickableSpans respond to taps, both HTML links and the
        // image spans added by addClicksToImages.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setPadding(0, 20, 0, 0);
        // Kept in a field so onDestroy can cancel it if the fragment goes away during parsing.
        mLoadHtmlAsyncTask = new LoadHtmlAsyncTask(text);
        mLoadHtmlAsyncTask.execute();
    }

    /**
     * Walks the tree depth first and sets every TextView descendant to the given size in pixels.
     * This includes subclasses such as Button. Children that are neither TextViews nor groups are
     * skipped.
     */
    public void configureFontSize(ViewGroup viewGroup, float largeFontSize) {
        final int numChildren = viewGroup.getChildCount();

        for (int i = 0; i < numChildren; ++i) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, largeFontSize);
            } else if (child != null && child instanceof ViewGroup) {
                configureFontSize((ViewGroup) child, largeFontSize);
            }
        }
    }

    /**
     * Maps the user's setting 0, 1 or 2 to small, normal or big dimension resources for title,
     * info and body, and to 14, 18 or 22 sp for the parsed body text. Any other setting leaves
     * every size at 0 and applies that.
     */
    public void configureFontSize() {
        float x_large = 0;
        float large = 0;
        float medium = 0;
        float x_sp = 0;

        // 0 = small, 1 = normal, 2 = big
        int fontSize = UserConfiguration.getFontSize();
        // getDimensionPixelSize returns whole pixels for the current density, so these sizes are
        // applied with the pixel unit below.
        if (fontSize == 0) {
            x_large += getResources().getDimensionPixelSize(R.dimen.article_title_small);
            large += getResources().getDimensionPixelSize(R.dimen.article_body_small);
            medium += getResources().getDimensionPixelSize(R.dimen.article_info_small);
            x_sp = 14;
        } else if (fontSize == 1) {
            x_large += getResources().getDimensionPixelSize(R.dimen.article_title_normal);
            large += getResources().getDimensionPixelSize(R.dimen.article_body_normal);
            medium += getResources().getDimensionPixelSize(R.dimen.article_info_normal);
            x_sp = 18;
        } else if (fontSize == 2) {
            x_large += getResources().getDimensionPixelSize(R.dimen.article_title_big);
            large += getResources().getDimensionPixelSize(R.dimen.article_body_big);
            medium += getResources().getDimensionPixelSize(R.dimen.article_info_big);
            x_sp = 22;
        }

        // Each view is null-checked because this may run before fillArticleData has bound it.
        if (tvArticleTitle != null) {
            tvArticleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, x_large);
        }
        if (tv_sectionname != null) {
            tv_sectionname.setTextSize(TypedValue.COMPLEX_UNIT_PX, medium);
        }
        if (tvArticleDate != null) {
            tvArticleDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, medium);
        }
        // setTextSize without a unit uses sp, so the body follows the system font scale.
        if (mTextView != null) {
            mTextView.setTextSize(x_sp);
        }
        // Runs last, so any of the views above that sit inside articleInfo end up at the body
        // size.
        if (rootView != null && articleInfo != null) {
            configureFontSize(articleInfo, large);
        }

    }

    /**
     * Wraps the related-article views in a one-tab view whose tab label is a localized string.
     * With no related articles it returns an empty View, so the caller's container still gains a
     * child.
     */
    public View getRelatedArticles(Context context, Article article, boolean vertical) {

        Map<String, List<View>> viewContainer = new HashMap<String, List<View>>();
        List<View> views = SideBar.getRelatedArticlesViews(context, article, true);
        viewContainer.put(getActivity().getResources().getString(R.string.tv_article_related), views);

        // TabbedViewFactory is asked for 1 tab, starting at tab 0.
        if (views.size() > 0)
            return TabbedViewFactory.getView(rootView.getContext(), 1, viewContainer, 0, false);
        else
            return new View(rootView.getContext());

    }

    /**
     * Builds a preview of the next article in the navigation list, or returns null when there is
     * none. The caller then makes the container invisible.
     */
    private View getNextArticle(boolean full) {

        // Static position lookup; -1 means there is no next article. The position is checked
        // against this fragment's own navigation list before use.
        int nextPos = ArticleNavigation.getNextArticlePos(false);
        Article nextArticle = null;
        // articleNavigation is still null if the init task failed, which yields no preview.
        if (nextPos != -1 && articleNavigation != null && articleNavigation.getArticles() != null && articleNavigation.getArticles().size() > nextPos) {
            if ((nextArticle = articleNavigation.getArticle(nextPos)) != null) {
                return ArticleFactory.createArticlePreviewLayout(getActivity().getApplicationContext(), nextArticle, full);
            }
        }

        return null;
    }

    /**
     * Same as getNextArticle, but for the previous article; -1 from the lookup means there is
     * none.
     */
    private View getPreviousArticle(boolean full) {

        int previousPos = ArticleNavigation.getPreviousArticlePos(false);
        Article prevArticle = null;

        if (previousPos != -1 && articleNavigation != null && articleNavigation.getArticles() != null && articleNavigation.getArticles().size() > previousPos) {
            if ((prevArticle = articleNavigation.getArticle(previousPos)) != null) {
                return ArticleFactory.createArticlePreviewLayout(getActivity().getApplicationContext(), prevArticle, full);
            }
        }

        return null;
    }

    /**
     * Loads the article off the main thread and prepares navigation. On failure it shows a toast
     * and goes back; on success onPostExecute fills the views.
     */
    private class ArticleInitTask extends AsyncTask<Void, Void, Boolean> {

        public ArticleInitTask() {
        }

        /**
         * Lookup order: by id, section and source when a source is set, otherwise by id alone. If
         * that finds nothing, a detail list is fetched (multimedia for section 1, otherwise
         * article detail with a multimedia fallback) and searched by id.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            List<Article> articles = null;

            // Also taken when getBundledData read a missing "bwssrc" as 0.
            if (currentWsSource != -1) {
                article = ArticleController.getArticleById(currentArticle, currentSection, currentWsSource);
            } else {
                article = ArticleController.getArticleById(currentArticle);
            }
            // A second attempt that fetches detail lists when the first lookup finds nothing.
            if (article == null) {
                if (currentSection == 1) {
                    articles = ArticleController.getMultimediaDetail(true, currentArticle);
                } else {
                    articles = ArticleController.getArticleDetail(true, currentArticle);
                    if (articles == null) {
                        articles = ArticleController.getMultimediaDetail(true, currentArticle);
                    }
                }
                Log.e("ArticleFragment", (articles != null && articles.size() > 0) ? "ARTICLE_Detail is  =  Not null" : "ARTICLE_Detail is  =  Null");

                // The fetched list is searched by id, so a list without this id still leaves
                // article null.
                if (articles != null && articles.size() > 0) {
                    article = ArticleController.getArticleById(currentArticle, articles);
                }
                Log.e("ArticleFragment", "ARTICLE_ID = " + currentArticle);

            }

            // Success path: set up the action bar popups, build navigation and record the article
            // as last shown.
            if (article != null) {
                ActionBarSetup.setupArticlePopupsOnActionBar(article);

                // Navigation is scoped to the author's area when the previous action bar title was
                // the fixed opinion label or the article is an opinion piece; -1 means no area
                // filter.
                if ((ActionBarSetup.getLastSavedTitle() != null && ActionBarSetup.getLastSavedTitle().equals("Opinião")) || article.isOpinionArticle()) {
                    // getAreaID must be a decimal integer string here, since Integer.parseInt
                    // throws NumberFormatException otherwise.
                    articleNavigation = new ArticleNavigation(article.getContentID(), article.getWsSource(), article.getSectionSource(), Integer.parseInt(article.getAreaID()));
                } else {
                    articleNavigation = new ArticleNavigation(article.getContentID(), article.getWsSource(), article.getSectionSource(), -1);
                }
                // Stored statically so the next and previous position lookups work relative to
                // this article.
                ArticleNavigation.setLastShownArticle(article.getContentID());
                return true;
            } else {
                // Failure path: the toast and back navigation must run on the UI thread, and are
                // skipped when the fragment is detached.
                final Activity activity = getActivity();
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception from the toast or navigation is printed and ignored.
                            Toast.makeText(getActivity(), "Redirecionado para a Home Page", Toast.LENGTH_LONG).show();
                            ((MainActivity) MainActivity.getInstance()).goBackOnBackstack();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return false;
            }

        }

        /**
         * Fills views only when the fragment is still attached and the load succeeded.
         * fillArticleData runs before layoutConfiguration, whose navigation and video handling
         * read the views and article it prepares.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("ArticleBarLoadingTimes", "Article loaded from the DB or WEB!: " + (System.currentTimeMillis() - MainActivity.actionbar_actions_loading_time));

            // Both loading views are hidden together; the null check on tvLoading stands for both.
            if (getActivity() != null && result) {
                if (tvLoading != null) {
                    tvLoading.setVisibility(View.GONE);
                    pbLoading.setVisibility(View.GONE);
                }
                // After this returns, the FINISHED status lets onConfigurationChanged relayout.
                fillArticleData(article);
                layoutConfiguration();

                ActionBarSetup.updateArticleActionBar(article);
                reportToNetscope(getNetScopeScreenData());
                // The area name must be non-null, since it is lowercased for the report.
                reportToGoogleAnalytics(article.getAreaName().toLowerCase(), getGoogleAnalyticsScreenData());
            }
        }
    }

    @Override
    public String getFragmentTag() {
        return "article_fra";
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each gallery page change counts as a partial page view, plus a separate swipe event in the
     * analytics report; article is loaded by then because the gallery is built from it.
     */
    @Override
    public void onPageSelected(int position) {
        reportToNetscope(getNetScopeScreenData(), BaseEvent.EventType.PARTIAL_PAGEVIEW);
        reportToGoogleAnalytics(article.getAreaName().toLowerCase(), getGoogleAnalyticsScreenData(), "GALLERY_SWIPE");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Parses the body HTML on a worker thread and returns styled text with tappable images. Inline
     * images are downloaded synchronously by the image getter, which is why this runs off the main
     * thread.
     */
    class LoadHtmlAsyncTask extends AsyncTask<Void, Void, Spanned> {
        /**
         * Does nothing, so unknown tags get no special formatting.
         */
        private final Html.TagHandler mTagHandler = new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            }
        };
        /**
         * Window width in pixels; wider images are scaled down to it.
         */
        private final int windowWidth;
        /**
         * Screen densityDpi, used as target density and to convert intrinsic sizes to pixels, with
         * 160 as the baseline.
         */
        private final int density;
        private String text;
        /**
         * Downloads each <img> source and returns a drawable sized for the window. A failed
         * download, a NullPointerException or undecodable data yields an empty BitmapDrawable, so
         * the span remains but shows nothing.
         */
        private final Html.ImageGetter mImageGetter = new Html.ImageGetter() {
            @SuppressWarnings("deprecation")
            @Override
            public Drawable getDrawable(String source) {

                Drawable drawable;
                try {

                    // Opens the stream on the worker thread; the finally block closes it even when
                    // decoding throws.
                    InputStream stream = new URL(source).openStream();
                    try {
                        drawable = Drawable.createFromStream(stream, "");
                    } finally {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return new BitmapDrawable();
                } catch (NullPointerException e) {
                    return new BitmapDrawable();
                }
                // createFromStream returns null when the bytes cannot be decoded.
                if (drawable == null) {
                    return new BitmapDrawable();
                }

                ((BitmapDrawable) drawable).setTargetDensity(density);
                // Both branches wrap the same bitmap in a new drawable with app resources and only
                // the bounds differ.
                final Drawable currentDrawable;

                // Scale images wider than the window down to the window width
                if (drawable.getIntrinsicWidth() * density / 160f > windowWidth) {
                    // Example: 800 x 600 at 320 dpi is 1600 px wide, more than a 1080 px window.
                    // percent = 80000 / 1080 = 74 by integer division, and newHeight = 60000 /
                    // 74.0 = 810, so the bounds become 1080 x 810.
                    double percent = ((drawable.getIntrinsicWidth() * 100) / windowWidth);
                    int newHeight = Double.valueOf(((double) (drawable.getIntrinsicHeight() * 100) / percent)).intValue();

                    // The percentage is truncated before use, so the new height can be slightly
                    // above the exact aspect-ratio value.
                    currentDrawable = new BitmapDrawable(getResources(), ((BitmapDrawable) drawable).getBitmap());

                    currentDrawable.setBounds(0, 0, windowWidth, newHeight);

                } else {
                    // Fits the window: size is converted by density, for example 400 x 300 at 320
                    // dpi becomes 800 x 600.
                    final int width = (int) (drawable.getIntrinsicWidth() * (float) density / 160);
                    final int height = (int) (drawable.getIntrinsicHeight() * (float) density / 160);

                    currentDrawable = new BitmapDrawable(getResources(), ((BitmapDrawable) drawable).getBitmap());
                    currentDrawable.setBounds(0, 0, width, height);

                }

                return currentDrawable;
            }
        };

        /**
         * Must be built on the main thread while the fragment is attached, since it reads the
         * activity's display and resources.
         */
        LoadHtmlAsyncTask(String text) {
            this.text = text;

            // The default display's size in pixels is the width images are fitted to.
            final Display display = getActivity().getWindowManager().getDefaultDisplay();
            final Point size = new Point();
            display.getSize(size);
            windowWidth = size.x;

            // densityDpi is the raw dots-per-inch value, not the scale factor.
            density = getActivity().getResources().getDisplayMetrics().densityDpi;
        }

        /**
         * Runs the HTML parse with the image getter and tag handler, then adds click spans.
         */
        @Override
        protected Spanned doInBackground(Void... params) {
            // fromHtml calls mImageGetter once per <img> tag, so parse time grows with the number
            // and size of images.
            Spanned spanned = Html.fromHtml(text, mImageGetter, mTagHandler);

            return addClicksToImages(spanned);
        }

        /**
         * Copies the parsed text into a mutable builder and adds a click span over every image
         * span.
         */
        private SpannableStringBuilder addClicksToImages(final Spanned spanned) {
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder(spanned);
            // The range covers the whole text, so every image span is included.
            ImageSpan[] imagesArray = ssBuilder.getSpans(0, spanned.length(), ImageSpan.class);
            for (ImageSpan span : imagesArray) {
                makeLinkClickable(ssBuilder, span);
            }
            return ssBuilder;
        }

        /**
         * Covers the image span's range with a ClickableSpan that opens the full image screen for
         * the image's source URL.
         */
        private void makeLinkClickable(SpannableStringBuilder strBuilder, final ImageSpan span) {
            final String image_src = span.getSource();

            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ImageActivity.showImageActivityIntent(getActivity(), image_src);
                }
            };
            // Exclusive at both ends, so text inserted next to the image is not clickable.
            strBuilder.setSpan(clickable, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        /**
         * Runs on the main thread: sets the parsed text, then appends the view below whatever the
         * body already holds.
         */
        @Override
        protected void onPostExecute(Spanned result) {
            super.onPostExecute(result);
            // mTextView was sized by configureFontSize before parsing finished, so the text
            // appears at the chosen size.
            mTextView.setText(result);
            llArticleBody.addView(mTextView);
        }
    }

    /**
     * Screen data for the analytics report: content id, URI, area name and author of the loaded
     * article.
     */
    protected HashMap<String, String> getGoogleAnalyticsScreenData() {
        HashMap<String, String> mGAScreenData = new HashMap<String, String>();
        mGAScreenData.put("ID", Integer.toString(article.getContentID()));
        mGAScreenData.put("URI", article.getGetUri());
        mGAScreenData.put("AREANAME", article.getAreaName());
        mGAScreenData.put("AUTHOR", article.getAuthor());
        return mGAScreenData;
    }

    /**
     * Screen data for the other report: one "gA" entry taken from the article link.
     */
    protected HashMap<String, String> getNetScopeScreenData() {
        String gA = extractNameFromArticle(article);

        HashMap<String, String> mNetScopeScreenData = new HashMap<String, String>();
        mNetScopeScreenData.put("gA", gA);
        return mNetScopeScreenData;
    }

    /**
     * Takes the text before "/detalhe", or else before the first "?", with a fixed site prefix
     * removed. With P as that prefix, "Psport/detalhe/123" gives "sport". A link with neither
     * falls back to the lowercased area name, and any exception gives "".
     */
    private String extractNameFromArticle(Article article) {
        try {
            // A null or empty link goes straight to the area-name fallback.
            if (article.getLink() != null && !article.getLink().isEmpty()) {
                // split drops trailing empty strings, so a link ending in "/detalhe" yields one
                // part and falls through to the "?" split.
                String[] firstSplit = article.getLink().split("/detalhe");
                if (firstSplit != null && firstSplit.length >= 2) {
                    String gA = firstSplit[0].replaceAll("http://www.newsportal.example/", "");
                    return gA;
                } else {
                    // The "?" is escaped because split takes a regular expression.
                    firstSplit = article.getLink().split("\\?");
                    if (firstSplit != null && firstSplit.length >= 2) {
                        String gA = firstSplit[0].replaceAll("http://www.newsportal.example/", "");
                        return gA;
                    }
                }
            }
            return article.getAreaName().toLowerCase();
        } catch (Exception e) {
            // Also covers a null area name in the fallback, which returns "" instead of throwing.
            return "";
        }
    }

    /**
     * Converts dp to pixels as dp times densityDpi / 160, rounded to a whole pixel; for example,
     * 60 dp at 480 dpi gives 180.
     */
    public float convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

}
