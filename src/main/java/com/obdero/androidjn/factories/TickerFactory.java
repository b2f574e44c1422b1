/*
 * Builds ticker strips: a news ticker and a stock ticker, each one long string with coloured
 * ranges in a selected, scrolling TextView, plus a slideshow ticker handed to HorizontalSlideshow.
 * The text builders note each range's start and end in a SpannableSetter while appending, apply
 * all spans to one SpannableString at the end, and post the text to the layout's TextView through
 * MainActivity's UI thread, so they can be called from a background thread.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.R;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.utils.NetworkUtils;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.utils.characterstyles.SpannableSetter;
import com.obdero.androidjn.ws.models.Article;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TickerFactory {
    public static View getTicker(final Context context) {
        LayoutInflater homeInflater = LayoutInflater.from(context);
        final View rootView = homeInflater.inflate(R.layout.layout_ticker_news, null);

        // Ten latest articles, fetched live only when the network is reported available; a null
        // result leaves the ticker text empty.
        List<Article> articles = ArticleController.getLatestArticles(
                NetworkUtils.isNetworkAvailable(context), 0,
                10);
        // Ranges are collected while the text grows and applied only once the final string exists,
        // since a SpannableString is made from finished text.
        List<SpannableSetter> characterStyles = new ArrayList<SpannableSetter>();

        String tickerText = "";

        if (articles != null) {
            for (Article article : articles) {
                String articleDateFormated = TextUtils.getTime(TextUtils.getDateFromString(article
                        .getPubDate()));

                SpannableSetter sSpannableSetter = new SpannableSetter();
                // Each article adds two ranges: time plus " | ", then title plus six spaces.
                // Example: a 5-character time "10:30" gives the range 0 to 8, and a 3-character
                // title then covers 8 to 17.
                sSpannableSetter.setBeggining((int) tickerText.length());
                sSpannableSetter.setSpan(new ForegroundColorSpan(Color.parseColor("#C3C3C3")));
                tickerText += articleDateFormated + " | ";

                sSpannableSetter.setEnd((int) tickerText.length());
                characterStyles.add(sSpannableSetter);

                String articleTitle = article.getTitle();
                SpannableSetter sSpannableSetterTitle = new SpannableSetter();
                sSpannableSetterTitle.setBeggining((int) tickerText.length());
                sSpannableSetterTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")));

                tickerText += articleTitle + "      ";

                sSpannableSetterTitle.setEnd((int) tickerText.length());
                characterStyles.add(sSpannableSetterTitle);
            }
        }

        final SpannableString ss2 = new SpannableString(tickerText);

        // The ranges are contiguous and never overlap, so applying them backwards gives the same
        // text as forwards.
        for (int i = characterStyles.size() - 1; i >= 0; i--) {
            SpannableSetter sSpannableSetter = characterStyles.get(i);
            ss2.setSpan(sSpannableSetter.getSpan(), sSpannableSetter.getBeggining(),
                    sSpannableSetter.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // populate the ticker view and select the text so it can start scrolling
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread; when getTicker is called from another thread this can
                // happen after the view has been returned.
                TextView tvTickerText = (TextView) rootView.findViewById(R.id.tickerText);
                tvTickerText.setText(ss2);
                tvTickerText.setSelected(true);
            }
        });

        // 20 dp in pixels; at density 2.0 that is 40, giving a 20-pixel top margin and a 40-pixel
        // bottom margin.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lpRootView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpRootView.setMargins(0, size / 2, 0, size);

        rootView.setLayoutParams(lpRootView);

        return rootView;
    }

    /**
     * Price fields of one stock; as a non-static inner class, an instance needs an enclosing
     * TickerFactory.
     */
    public class Stock {
        double currentPrice;
        double oldPrice;
        double percentageVariation;
        double pointVariation;
    }

    /**
     * Hands the same ten latest articles that getTicker uses to a new HorizontalSlideshow and
     * returns the view its init builds.
     */
    public static View getScrollingTicker(Context context) {
        List<Article> latestArticles = ArticleController.getLatestArticles(
                NetworkUtils.isNetworkAvailable(context), 0,
                10);
        HorizontalSlideshow hs = new HorizontalSlideshow();
        return hs.init(context, latestArticles);
    }

    /**
     * Loads the stock ticker view
     */
    public static View getStockTicker(Context context) {
        LayoutInflater homeInflater = LayoutInflater.from(context);
        final View rootView = homeInflater.inflate(R.layout.layout_ticker_news, null);

        // Each article must carry a StockInformation map whose CurrentPrice, OldPrice and
        // PercentageVariation values parse as numbers; a missing map or key throws
        // NullPointerException and other text throws NumberFormatException.
        List<Article> stockMarket = ArticleController.getStockMarket(false);
        List<SpannableSetter> characterStyles = new ArrayList<SpannableSetter>();

        String stockText = "";

        if (stockMarket != null) {
            for (Article article : stockMarket) {
                @SuppressWarnings("unchecked")
                Map<String, String> stock = (Map<String, String>) article.getAdditionalProperties()
                        .get("StockInformation");

                // convert the decimal ',' to '.' so that Double.parseDouble accepts it
                double currentPrice = Double
                        .parseDouble(stock.get("CurrentPrice").replace(",", "."));
                double oldPrice = Double.parseDouble(stock.get("OldPrice").replace(",", "."));
                double percentageVariation = Double.parseDouble(stock.get("PercentageVariation")
                        .replace(",", "."));

                String stockTitle = article.getTitle();

                SpannableSetter sSpannableSetter = new SpannableSetter();

                sSpannableSetter.setBeggining(stockText.length());
                // The title range stops before its trailing space, while the price and percentage
                // ranges below include theirs. Example: title "ABC" and price 12.5 give "ABC 12.5
                // " with ranges 0 to 3 and 4 to 9.
                sSpannableSetter.setEnd(stockText.length() + stockTitle.length());
                stockText += stockTitle + " ";
                sSpannableSetter.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")));
                characterStyles.add(sSpannableSetter);

                // the current price, in its own span
                String stockNumber = currentPrice + " ";

                sSpannableSetter = new SpannableSetter();
                sSpannableSetter.setBeggining(stockText.length());
                sSpannableSetter.setEnd(stockText.length() + stockNumber.length());
                stockText += stockNumber;
                sSpannableSetter.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")));
                characterStyles.add(sSpannableSetter);

                // the percentage variation, green unless the price dropped
                String variationString = percentageVariation + "% ";

                sSpannableSetter = new SpannableSetter();
                sSpannableSetter.setBeggining(stockText.length());
                sSpannableSetter.setEnd(stockText.length() + variationString.length());

                // An unchanged price counts as not dropped, because the test is oldPrice <=
                // currentPrice.
                ForegroundColorSpan span = oldPrice <= currentPrice ? new ForegroundColorSpan(
                        Color.parseColor("#99CC00")) : new ForegroundColorSpan(
                                Color.parseColor("#CC0500"));
                stockText += variationString;

                sSpannableSetter.setSpan(span);
                characterStyles.add(sSpannableSetter);
                // The six-space gap separates one stock from the next.
                stockText += "      ";
                characterStyles.add(sSpannableSetter);
            }
        }

        final SpannableString ss2 = new SpannableString(stockText);

        for (int i = characterStyles.size() - 1; i >= 0; i--) {
            SpannableSetter sSpannableSetter = characterStyles.get(i);
            ss2.setSpan(sSpannableSetter.getSpan(), sSpannableSetter.getBeggining(),
                    sSpannableSetter.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tvTickerText = (TextView) rootView.findViewById(R.id.tickerText);
                tvTickerText.setText(ss2);
                tvTickerText.setSelected(true);
            }
        });

        LinearLayout.LayoutParams lpRootView = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Unlike the news ticker, the stock ticker gets no margins.
        lpRootView.setMargins(0, 0, 0, 0);

        rootView.setLayoutParams(lpRootView);

        return rootView;
    }
}
