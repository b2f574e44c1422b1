package com.obdero.androidjn.factories;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.utils.TextUtils;

/**
 * Builds the quote blocks of an article body. As a CharacterStyle it only marks where a quote is
 * (the parser sets it on text with the quote CSS class); its updateDrawState leaves drawing
 * unchanged.
 */
public class QuoteFactory extends CharacterStyle {

    /**
     * The quote in large type, with its author (if any) below it.
     */
    public static View getView(Activity activity, String quoteText, String author) {
        LinearLayout quoteLayout = new LinearLayout(activity);
        quoteLayout.setOrientation(LinearLayout.VERTICAL);
        quoteLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        quoteLayout.setPadding(40, 20, 40, 20);

        TextView tvQuote = new TextView(activity);
        tvQuote.setText(quoteText.trim());
        tvQuote.setTypeface(TextUtils.getTypeface(activity, "CreteRegular"));
        tvQuote.setTextSize(20);
        tvQuote.setLineSpacing(0f, 1.2f);
        tvQuote.setTextColor(activity.getResources().getColor(R.color.almost_dark));
        quoteLayout.addView(tvQuote);

        if (author != null && !author.trim().isEmpty()) {
            TextView tvAuthor = new TextView(activity);
            tvAuthor.setText(author.trim());
            tvAuthor.setTypeface(TextUtils.getTypeface(activity, "ArialBold"));
            tvAuthor.setTextSize(14);
            tvAuthor.setTextColor(activity.getResources().getColor(R.color.article_text));
            tvAuthor.setPadding(0, 10, 0, 0);
            quoteLayout.addView(tvAuthor);
        }

        return quoteLayout;
    }

    @Override
    public void updateDrawState(TextPaint ds) {

    }
}
