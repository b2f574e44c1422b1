/*
 * Lays out views for paged e-paper entries. getTabbedEntry places the given views side by side in
 * equal-width slots. In square style it instead splits them into two such rows stacked at equal
 * heights, building each row through a recursive horizontal call. getSingleEntry inflates one
 * entry and applies the CreteRegular font to its date field.
 */
package com.obdero.androidjn.factories;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.Arrays;

public class EpaperFactory {

    public final static int STYLE_SQUARE = 1;
    public final static int STYLE_HORIZONTAL = 0;


    /**
     * Returns null when context is null, and a style other than the two constants gives an empty
     * layout.
     */
    public static View getTabbedEntry(Context context, int style, View... views) {
        if(context == null) return null;
        LinearLayout mLayout = new LinearLayout(context);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        if (style == STYLE_HORIZONTAL) {
            mLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < views.length; i++) {
                View v = views[i];
                // Width 0 with weight 1 shares the row evenly among the views, with a 20 px margin
                // on each side of every view.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0 , LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                params.setMargins(20, 0, 20, 0);
                v.setLayoutParams(params);
                mLayout.addView(v);
            }
        } else if(style == STYLE_SQUARE) {
            mLayout.setOrientation(LinearLayout.VERTICAL);
            // The same height-0, weight-1 params object is given to both halves, so the two rows
            // split the height equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight = 1.0f;
            // The first half gets views.length / 2 views and the second half the rest, so 5 views
            // give a top row of 2 and a bottom row of 3.
            View mLayoutFirstHalf = getTabbedEntry(context, STYLE_HORIZONTAL, Arrays.copyOfRange(views, 0, views.length / 2));
            if(mLayoutFirstHalf != null) {
                mLayoutFirstHalf.setPadding(0,0,0,10);
            }
            View mLayoutSecondHalf = getTabbedEntry(context, STYLE_HORIZONTAL, Arrays.copyOfRange(views, views.length / 2, views.length));
            mLayoutFirstHalf.setLayoutParams(params);
            mLayoutSecondHalf.setLayoutParams(params);
            if(mLayoutFirstHalf != null) {
                mLayout.addView(mLayoutFirstHalf);
            }
            mLayout.addView(mLayoutSecondHalf);
        }

        return mLayout;
    }

    public static View getSingleEntry(Context context, Article a) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_epaper_pager_entry, null);
        Typeface font = TextUtils.getTypeface(context, "CreteRegular");

        TextView date = (TextView) v.findViewById(R.id.date);
        date.setTypeface(font);

        return v;
    }
}
