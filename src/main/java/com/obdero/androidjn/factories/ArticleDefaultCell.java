/*
 * A general news list cell whose setupView only stores the article. Other public methods each fill
 * one container of the same item view: an ad slot, a header-style news block, or a list of title
 * rows plus a stock-quotes view. Each filler clears its container before adding, so calling it
 * again on a recycled holder replaces rather than appends. GetHeaders separately builds a map of
 * request header values, including MD5 digests and a date stamp.
 */
package com.obdero.androidjn.factories;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.model.BaseNewsCell;
import com.obdero.androidjn.utils.CloDateUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.vudroid.core.utils.MD5StringUtil;

public class ArticleDefaultCell extends BaseNewsCell {

    public ArticleDefaultCell(@NonNull View itemView) {
        super(itemView);
    }

    private Boolean loadedBefore = false;

    private Article mContent;

    @Override
    public void setupView(Article article) {
        mContent = article;
    }

    /**
     * Fills publisherAdViewHolder with a leaderboard ad from PubFactory; the article argument is
     * not read.
     */
    public void setupViewAds(Article article) {
        LinearLayout pubBar = itemView.findViewById(R.id.publisherAdViewHolder);
        pubBar.removeAllViews();
        pubBar.setVisibility(View.VISIBLE);
        View adView = PubFactory.getPub(context, "LEADERBOARD_ANDROID");
        pubBar.addView(adView);
    }

    public void setupViewAdsMREC(Article article) {
        LinearLayout pubBar = itemView.findViewById(R.id.publisherAdViewHolder);
        pubBar.removeAllViews();
        pubBar.setVisibility(View.VISIBLE);
        View adView;
        // A null article asks PubFactory for an ad with no slot name; any other article gets the
        // MREC slot.
        if(article == null){
            adView = PubFactory.getPub(context, null);
        } else {
            adView = PubFactory.getPub(context, "MREC_ANDROID");
        }
         pubBar.addView(adView);
    }

    /**
     * Builds an ArticleHeaderNewsCell on a freshly inflated header layout and runs its setup in
     * the order that class needs: view references, then fonts, then data. Inflating against
     * parentView with attachToRoot false gives the child that parent's layout params without
     * attaching it, so it can then be added to newsContainer.
     */
    public void setupViewHeaderWebView(Article article) {
        ViewGroup root = itemView.findViewById(R.id.parentView);
        LayoutInflater layoutInflater = MainActivity.getInstance().getLayoutInflater();
        ArticleHeaderNewsCell tmpcell = new ArticleHeaderNewsCell(layoutInflater.inflate(R.layout.layout_news_header_cell, root, false));

        tmpcell.findViewReferences();
        tmpcell.setupViewFonts();
        tmpcell.setupView(article);

        FrameLayout lob = itemView.findViewById(R.id.newsContainer);
        lob.removeAllViews();
        lob.addView(tmpcell.itemView);
    }

    public void setupViewTitleWebView(Article article) {
        LinearLayout loba = itemView.findViewById(R.id.newsContainer);
        loba.removeAllViews();
        // One ArticleTitleNewsCell is built per grouped article, each on the header-cell layout
        // and appended in group order.
        for(Article content : article.getArticleGroup()) {
            ViewGroup root = itemView.findViewById(R.id.parentView);
            LayoutInflater layoutInflater = MainActivity.getInstance().getLayoutInflater();
            ArticleTitleNewsCell tmpcell = new ArticleTitleNewsCell(layoutInflater.inflate(R.layout.layout_news_header_cell, root, false));

            tmpcell.findViewReferences();
            tmpcell.setupViewFonts();
            tmpcell.setupView(content);

            LinearLayout lob = itemView.findViewById(R.id.newsContainer);
            lob.addView(tmpcell.itemView);
        }

        // The stock view is rebuilt on every call and replaces any earlier one in wvContainer.
        FrameLayout wv = itemView.findViewById(R.id.wvContainer);
        wv.removeAllViews();
        View webview = StockViewFactory.getStockView(context, "https://quotes.example/Informacao-Financeira/CotacoesMercados");
        wv.addView(webview);

    }

    @Override
    public void findViewReferences() {

    }

    @Override
    public void cleanViewHolder() {

    }

    @Override
    public void setupViewFonts() {

    }

    /**
     * The Token digest changes once per day because it hashes a fixed prefix plus the yyyy-MM-dd
     * date, while TimeStamp carries the same instant to the second. Locale.ROOT keeps the digits
     * ASCII whatever the device locale is, so the hashed string does not vary with the user's
     * language.
     */
    public HashMap<String, String> GetHeaders(){
        Date now = CloDateUtils.getUnixTime();

        String token = "TOKEN_SALT_PLACEHOLDER_" + new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(now);

        String timeStamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(now);
        String deviceType = ScreenUtils.isTablet(context) ? "Tablet" : "Phone";
        String version = "427";

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Token", MD5StringUtil.md5StringFor(token));
        headers.put("TimeStamp", timeStamp);
        headers.put("DeviceType", deviceType);
        headers.put("Version", version);
        headers.put("OsType", "Android");
        headers.put("Premium", MD5StringUtil.md5StringFor("PREMIUM_KEY_PLACEHOLDER"));
        return headers;
    }
}
