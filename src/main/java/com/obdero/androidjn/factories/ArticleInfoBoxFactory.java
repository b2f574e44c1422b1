/*
 * Builds info-box views from one shared layout in two forms. One takes a ready title view and a
 * list of content views and hides the layout's own text views. The other fills those text views
 * with a styled title and the first spannable paragraph. The class extends CharacterStyle with an
 * empty updateDrawState, so as a span it leaves text drawing unchanged, while both factory methods
 * are static.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.utils.TextUtils;

import java.util.List;

public class ArticleInfoBoxFactory extends CharacterStyle {

    public static View getView(Context context, View title, List<View> articleBoxContentViews){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View boxContainer = inflater.inflate(R.layout.layout_article_info_box, null);

        TextView tvTitle = ((TextView) boxContainer.findViewById(R.id.tvTextBoxTitle));
        tvTitle.setVisibility(View.GONE);

        LinearLayout linearLayout = boxContainer.findViewById(R.id.titleContainer);
        // The caller's title view is added directly, so it must not already have a parent, or
        // Android's addView throws.
        linearLayout.addView(title);

        TextView tvText = ((TextView) boxContainer.findViewById(R.id.tvTextBoxText));
        tvText.setVisibility(View.GONE);

        LinearLayout contentView = (LinearLayout) boxContainer.findViewById(R.id.container);
        contentView.setVisibility(View.VISIBLE);
        // Views are appended in list order; an empty list leaves the container visible but with no
        // children.
        for (View view : articleBoxContentViews){
            contentView.addView(view);
        }

        return boxContainer;
    }

    public static View getView(Context context, String titleText, List<SpannableString> textContents){

        // Line breaks are stripped from the title, so "Top\nStory" becomes "TopStory"; a null
        // title fails here.
        titleText = titleText.replaceAll("\\n","");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View boxContainer = inflater.inflate(R.layout.layout_article_info_box, null);

        TextView tvTitle = ((TextView) boxContainer.findViewById(R.id.tvTextBoxTitle));
        tvTitle.setTextSize(18.0f);
        // Title and text share the same colour and typeface; only the sizes differ, 18 against 14
        // scaled pixels.
        tvTitle.setTextColor(context.getResources().getColor(R.color.almost_dark));
        tvTitle.setTypeface(TextUtils.getTypeface(context,"CreteRegular"));
        tvTitle.setText(titleText);

        TextView tvText = ((TextView) boxContainer.findViewById(R.id.tvTextBoxText));
        tvText.setTextSize(14.0f);
        tvText.setTextColor(context.getResources().getColor(R.color.almost_dark));
        tvText.setTypeface(TextUtils.getTypeface(context,"CreteRegular"));
        // Only the first spannable is shown and later entries are ignored. A null or empty list,
        // or a null first entry, leaves the text view as inflated.
        if(textContents!= null && textContents.size()>0 && textContents.get(0)!=null){tvText.setText(textContents.get(0));}
        return boxContainer;
    }

    @Override
    public void updateDrawState(TextPaint ds) {

    }
}
