/*
 * Robolectric tests of the home and highlights screens on a landscape tablet (xlarge-land), using
 * the real tab-host shadows from HomeJobsTest. The first test binds each home row in turn and
 * checks the header and three-per-line cell types, that every article title appears, and that no
 * bind error was logged. The second test feeds six built articles to NewsController's tablet and
 * phone conversions. It checks that the two opinion-gallery articles end up together in one group
 * row.
 */
package com.obdero.androidjn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdero.androidjn.controllers.NewsController;
import com.obdero.androidjn.factories.ArticleHeaderNewsCell;
import com.obdero.androidjn.factories.XPerLineCell;
import com.obdero.androidjn.fragments.HomeFragment;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.ws.models.Article;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Home and highlights on a tablet in landscape. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = {HomeJobsTest.RealTabHost.class, HomeJobsTest.RealTabSpec.class})
public class TabletJobsTest {
    @Rule public AppRule app = new AppRule();

    private static void texts(View v, List<String> out) {
        // Collects, depth first, the text of every TextView under v into out.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void tabletHomeShowsTheServersArticlesAsHeaderAndLinesOfThree() {
        MainActivity a = app.home();
        RecyclerView home = HomeFragment.recyclerHome;
        List<Article> news = MainActivity.listAdapter.getOriginalDataSet();
        assertEquals(1003, news.get(0).getContentID());
        assertEquals(1 + 3, home.getAdapter().getItemCount()); // header + 7 articles in lines of 3
        List<String> shown = new ArrayList<>();
        for (int p = 0; p < 4; p++) {
            // Scrolling to a row first makes the RecyclerView bind it; a row off screen has no
            // view holder to inspect.
            home.scrollToPosition(p);
            int row = p;
            AppRule.waitFor(() -> home.findViewHolderForAdapterPosition(row) != null);
            RecyclerView.ViewHolder h = home.findViewHolderForAdapterPosition(p);
            // Row 0 must be the header cell, and rows 1 to 3 the three-per-line cells.
            assertTrue(p == 0 ? h instanceof ArticleHeaderNewsCell : h instanceof XPerLineCell);
            texts(h.itemView, shown);
        }
        // Every title in the adapter's data set must appear in some bound row; the title is the
        // failure message.
        for (Article n : news) assertTrue(n.getTitle(), shown.contains(n.getTitle()));
        // A bind error logged under HomeAdapter-BindView fails the test even when all titles are
        // shown.
        assertTrue(ShadowLog.getLogsForTag("HomeAdapter-BindView").isEmpty());
        NavigationManager.openDestaquesFragment();
        List<String> highlights = new ArrayList<>();
        // The list is cleared on each poll so that texts from a half-filled column do not pile up
        // across attempts.
        AppRule.waitFor(() -> { highlights.clear(); texts(a.findViewById(R.id.leftColumn), highlights); return highlights.contains("A bolsa não é um casino"); });
    }

    // opinion gallery articles are kept as one group row, also in a list too short to reach the group's place
    @Test
    public void opinionGalleryArticlesStayInShortLists() {
        // Six articles, four titles and then two opinion galleries, must yield a group row holding
        // both; the tablet call takes the arguments true and 0 as shown.
        assertEquals(2, opinionGroup(NewsController.convertNews4Tablet(fourTitlesAndTwoOpinions(), true, RuntimeEnvironment.getApplication(), 0)).getArticleGroup().size());
        assertEquals(2, opinionGroup(NewsController.convertNews4Phone(fourTitlesAndTwoOpinions())).getArticleGroup().size());
    }

    private static List<Article> fourTitlesAndTwoOpinions() {
        List<Article> news = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            Article x = new Article();
            x.setContentID(i);
            // Ids 5 and 6 get the OpinionGallery template, and ids 1 to 4 get Title.
            x.setTemplateName(i > 4 ? "OpinionGallery" : "Title");
            news.add(x);
        }
        return news;
    }

    private static Article opinionGroup(List<Article> rows) {
        // Takes the first group row; get() throws if the conversion produced none.
        return rows.stream().filter(r -> "OpinionGalleryGroup".equals(r.getTemplateName())).findFirst().get();
    }
}
