/*
 * Builds a vertical stack of TextViews, one per section Article, each showing the section title in
 * the CreteRegular face. What a tap does is fixed when the menu is built, from the isTablet
 * argument: tablet entries pass the section's content ID to ColumnistsFragment.changeSection,
 * phone entries hand the whole Article to NavigationManager. Each call creates new views and keeps
 * no state between calls.
 */
package com.obdero.androidjn.factories;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.androidjn.R;
import com.obdero.androidjn.fragments.ColumnistsFragment;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.utils.TextUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.List;

/**
 * Builds the menu of the opinion sections.
 */
public class SectionMenuFactory {

    /**
     * One entry per section, stacked. A tap shows that section's articles: on a tablet inside the
     * opinion screen, on a phone in a screen of its own. Null when there are no sections.
     */
    public static View getAllSections(Activity activity, List<Article> sections, boolean isTablet) {
        // Callers must handle the null; no empty container is returned.
        if (sections == null || sections.isEmpty()) {
            return null;
        }

        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Loaded once and shared by every entry instead of once per row.
        Typeface crete = TextUtils.getTypeface(activity, "CreteRegular");

        // final so each click listener captures its own section Article.
        for (final Article section : sections) {
            TextView entry = new TextView(activity);
            entry.setText(section.getTitle());
            entry.setTypeface(crete);
            entry.setTextSize(18);
            entry.setTextColor(activity.getResources().getColor(R.color.dark));
            // setPadding takes raw pixels, so the spacing looks smaller on denser screens.
            entry.setPadding(20, 15, 20, 15);
            entry.setClickable(true);

            // The flag comes from the caller rather than from the screen, so it must match the
            // layout actually shown.
            if (isTablet) {
                entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColumnistsFragment.changeSection(section.getContentID());
                    }
                });
            } else {
                entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationManager.openColumnistSectionFragment(section);
                    }
                });
            }

            menu.addView(entry);
        }

        return menu;
    }
}
