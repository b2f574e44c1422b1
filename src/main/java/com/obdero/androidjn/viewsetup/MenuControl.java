/*
 * Builds one row of a menu or search list in one of three modes that share the menu_button layout:
 * a menu entry, a footer, or a search result. A constructor only stores the menu entry or the
 * article, so one init method must be called afterwards to inflate the layout and attach
 * listeners. The menu row decides on click whether to open a web view, the e-paper, the columnists
 * list or a section, or to go back and post an UpdateRecyclerEvent. The footer loads the first
 * e-paper cover with Glide and sets the date and institutional labels. The search row opens its
 * article.
 */
package com.obdero.androidjn.viewsetup;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.model.eventbus.UpdateRecyclerEvent;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.Content;
import com.obdero.androidjn.ws.models.Image;
import com.obdero.androidjn.ws.models.Uri;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MenuControl extends RelativeLayout {

    private TextView mLblBtn;
    private Button mBtnMenu;
    private RelativeLayout mBottomLayout;
    private RelativeLayout mSingleButtonLayout;
    private TextView mLblSecond;
    private Button mLblBelowImg;
    private ImageView mAssinar;
    /**
     * The menu entry that initView shows and routes on click; it stays null for a control built
     * from an Article, so only the Content constructors suit initView.
     */
    private Content mMenu = null;
    private View mBottomSplitter;
    private ImageView mIvForward;

    /**
     * Kept next to getContext() because the click handler tests it against MainActivity, and
     * initViewBottom passes it to ScreenUtils and Glide.
     */
    private Context context;

    /**
     * The search result that initViewSearch shows and opens; it is null for the Content
     * constructors.
     */
    private Article mSearch = null;

    private TextView mLblTransp;
    private TextView mLblFichaT;
    private TextView mLblDiscla;
    private TextView mLblContac;
    private Button mBtnMore;


    /**
     * No constructor inflates or wires anything, so the control shows nothing until an init method
     * runs.
     */
    public MenuControl(Article article, Context context){
        super(context);
        this.context = context;
        mSearch = article;
    }

    public MenuControl(Content item, Context context) {
        super(context);
        this.context = context;
        mMenu = item;
    }

    public MenuControl(Content item, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mMenu = item;
    }

    public MenuControl(Content item, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        mMenu = item;
    }

    public MenuControl(Content item, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        mMenu = item;
    }

    public void initView(){

        // Inflated with a null root and then added, so addView supplies the layout params. Each
        // mode then picks its sub-layout by toggling bottomLayout and singleButtonLayout.
        View view = inflate(getContext(), R.layout.menu_button, null);
        addView(view);

        mBtnMenu = (Button) view.findViewById(R.id.btnMenu);
        mLblBtn = (TextView) view.findViewById(R.id.btnLbl);
        mBottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        mSingleButtonLayout = (RelativeLayout) view.findViewById(R.id.singleButtonLayout);
        mLblSecond = (TextView) view.findViewById(R.id.lblSecond);
        mLblBelowImg = (Button) view.findViewById(R.id.lblBelowImg);
        mAssinar = (ImageView) view.findViewById(R.id.ivGoAssinar);
        mBottomSplitter = view.findViewById(R.id.view_split);
        mIvForward = (ImageView) view.findViewById(R.id.ivIcon);

        mBottomLayout.setVisibility(View.GONE);
        mSingleButtonLayout.setVisibility(View.VISIBLE);

        // Premium is matched with exact case here and in the click handler, while Opinião below is
        // matched ignoring case.
        mLblBtn.setText(mMenu.getName());
        if( mMenu.getName().equals("Premium") ){
            if(!UserConfiguration.isPremium()) {
                mAssinar.setVisibility(View.VISIBLE);
                mAssinar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationManager.openSignupPremiumFragment();
                    }
                });
            }
            // Alpha 178 of 255 draws the premium label at about 70% opacity.
            mLblBtn.setTextColor(Color.argb(178, 196, 145, 64));
        }

        mBtnMenu.setVisibility(View.VISIBLE);
        mBtnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String string = mMenu.getName();
                // Only the first Uri of the entry is read. A null or empty list gives null, and
                // then the first two branches below cannot match.
                final Uri uri = (mMenu.getUris().getUri() != null && !mMenu.getUris().getUri().isEmpty()) ? (Uri) mMenu.getUris().getUri().get(0) : null;
                String tmpStr = null;
                if( uri != null )
                    tmpStr = uri.getTemplate();


                // Branches are tested in order and the first match wins. For example, an entry
                // named Premium whose template contains Iframe opens a web view, not its section.
                if (tmpStr != null && tmpStr.toString().contains("Iframe")) {
                    // The Uri text is the page to load and the entry name is the title.
                    NavigationManager.openWebViewFragment(uri.getText(), string);
                } else if (tmpStr != null && tmpStr.equalsIgnoreCase("E-Paper") || (uri != null && uri.getText().contains("paper")) ) {
                    NavigationManager.openEPaperFragment();
                } else if (string.equalsIgnoreCase("Opinião")) {
                    NavigationManager.openColumnistsFragment();
                } else if (string.equals("Premium")) {
                    NavigationManager.openSectionFragment(mMenu);
                } else {
                    // Outside MainActivity the backstack is left alone, but the event below is
                    // still posted.
                    if(context instanceof MainActivity){
                        ((MainActivity)context).goBackOnBackstack();
                        if(((MainActivity)context).canGoToHomeFragment()) NavigationManager.reOpenHomeFragment();
                    }

                    // Handler() uses the looper of the clicking thread. The event carrying the
                    // full menu entry is posted 200 ms later, after the back navigation above has
                    // already been requested.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new UpdateRecyclerEvent(mMenu));
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Builds the footer. It reads neither mMenu nor mSearch, so any constructor works here.
     */
    public void initViewBottom(){
        View view = inflate(getContext(), R.layout.menu_button, null);
        addView(view);


        mBtnMenu = (Button) view.findViewById(R.id.btnMenu);
        mLblBtn = (TextView) view.findViewById(R.id.btnLbl);
        mBottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        mSingleButtonLayout = (RelativeLayout) view.findViewById(R.id.singleButtonLayout);
        mLblSecond = (TextView) view.findViewById(R.id.lblSecond);
        mLblBelowImg = (Button) view.findViewById(R.id.lblBelowImg);
        mAssinar = (ImageView) view.findViewById(R.id.ivGoAssinar);
        mLblTransp = (TextView) view.findViewById(R.id.lblTransp);
        mLblFichaT = (TextView) view.findViewById(R.id.lblFicha);
        mLblDiscla = (TextView) view.findViewById(R.id.lblDiscla);
        mLblContac = (TextView) view.findViewById(R.id.lblConta);

        mBottomLayout.setVisibility(View.VISIBLE);
        mSingleButtonLayout.setVisibility(View.GONE);

        /* Bottom Image */
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int mTargetWidth, mTargetHeight;

        // The cover is 30% of the screen width in landscape and 70% in portrait, and its height is
        // width/4*5 with integer division first. A 1080 px portrait width gives 756, then 189*5 =
        // 945.
        if(screenWidth > screenHeight){
            mTargetWidth = (int) (screenWidth * 0.3);
            mTargetHeight = (mTargetWidth / 4) * 5;

        } else {
            mTargetWidth = (int) (screenWidth * 0.7);
            mTargetHeight = (mTargetWidth / 4) * 5;
        }

        // Only the first image of the first e-paper article is loaded. With no list, article or
        // source the load is skipped, but the cover's click listener below is still attached.
        List<Article> epaper = ArticleController.getEpaperList(true);
        if(epaper != null && epaper.size() > 0 ) {
            Article article = epaper.get(0);
            List<?> images = (article != null && article.getImages() != null) ? article.getImages().getImage() : null;
            String url = (images != null && !images.isEmpty() && images.get(0) != null) ? ((Image) images.get(0)).getSource() : null;

            if(view.findViewById(R.id.imgCover) != null && article != null && url != null) {
                // Glide resizes the image to the computed target and caches it on disk with
                // DiskCacheStrategy.ALL.
                Glide.with(context)
                     .load(url)
                     .override(mTargetWidth, mTargetHeight)
                     .diskCacheStrategy(DiskCacheStrategy.ALL)
                     .into((ImageView) view.findViewById(R.id.imgCover));
            }
        }


        /* Listeners */
        view.findViewById(R.id.imgCover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationManager.openEPaperFragment();
            }
        });

        mLblBelowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationManager.openEPaperFragment();
            }
        });

        /* Bottom text */
        mLblSecond.setText(TextUtils.getTimeTodayDate(new Date()));
        // Each footer label opens a fixed institutional page in the in-app web view with a fixed
        // title.
        mLblTransp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationManager.openWebViewFragment("https://www.newspaper.example/institucional/detalhe/estatuto_editorial", "Transparência Gazeta Exemplo");
            }
        });

        mLblFichaT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationManager.openWebViewFragment("https://www.newspaper.example/institucional/detalhe/ficha_tecnica", "Ficha Técnica");
            }
        });

        mLblDiscla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationManager.openWebViewFragment("https://www.newspaper.example/institucional/detalhe/disclaimer", "Disclaimer");
            }
        });

        mLblContac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationManager.openWebViewFragment("https://www.newspaper.example/institucional/detalhe/contactos", "Contactos");
            }
        });

    }

    /**
     * mBottomSplitter is assigned only by initView and initViewSearch, so this must follow one of
     * them.
     */
    public void hideBottomSplit(){
        mBottomSplitter.setVisibility(View.INVISIBLE);
    }


    /**
     * Returns null for a control built from an Article.
     */
    public Content getMenuItem(){
        return mMenu;
    }

    /**
     * True while the active network is connected or connecting, and false when there is no active
     * network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;
        return false;
    }

    /**
     * mIvForward is assigned only by initView and initViewSearch, so this must follow one of them.
     */
    public void hideIconForward() {
        mIvForward.setVisibility(View.INVISIBLE);
    }

    /**
     * Needs the Article constructor, since mSearch supplies the title and is the article opened on
     * click.
     */
    public void initViewSearch() {

        View view = inflate(getContext(), R.layout.menu_button, null);
        addView(view);

        mBtnMenu = (Button) view.findViewById(R.id.btnMenu);
        mLblBtn = (TextView) view.findViewById(R.id.btnLbl);
        mBottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);
        mSingleButtonLayout = (RelativeLayout) view.findViewById(R.id.singleButtonLayout);
        mLblSecond = (TextView) view.findViewById(R.id.lblSecond);
        mLblBelowImg = (Button) view.findViewById(R.id.lblBelowImg);
        mAssinar = (ImageView) view.findViewById(R.id.ivGoAssinar);
        mBottomSplitter = view.findViewById(R.id.view_split);
        mIvForward = (ImageView) view.findViewById(R.id.ivIcon);

        mBottomLayout.setVisibility(View.GONE);
        mSingleButtonLayout.setVisibility(View.VISIBLE);

        mLblBtn.setText(mSearch.getTitle());
        // setTextSize without a unit uses scaled pixels.
        mLblBtn.setTextSize(16);

        mBtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity's current section is cleared before the article opens.
                MainActivity.getInstance().currentSection = "";
                NavigationManager.openArticleFragment(mSearch);
            }
        });
    }
}
