/*
 * Robolectric tests of the screens reached from the main menu. menuItem opens the footer menu and
 * returns the button for a label. Each test clicks that button, then polls with AppRule.waitFor
 * until NavigationManager.currentRealFragmentTag names the expected fragment and the views are
 * filled. Assertions check both the titles shown and the requests logged by the content server, so
 * a screen that reused old data without fetching would fail. The opinion test walks from a
 * columnist to the columnist's article and back twice, relying on the back stack to restore each
 * earlier screen.
 */
package com.obdero.androidjn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obdero.androidjn.PremiumJobsTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdero.androidjn.shared.NavigationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SectionJobsTest {
    @Rule public AppRule app = new AppRule();

    // the main menu's "Premium" item opens the section screen with the premium section's articles
    @Test
    public void premiumMenuItemOpensSectionScreen() {
        Activity a = app.home();
        app.openPausedBeforeLoading(menuItem(a, "Premium")::performClick);
        AppRule.waitFor(() -> "section_fra".equals(NavigationManager.currentRealFragmentTag));
        // The section's articles fill the llColumn2 column. This reference is kept so that the
        // check below can tell a rebuilt column from this one.
        View column = a.findViewById(R.id.llColumn2);
        AppRule.waitFor(() -> !texts(column, R.id.article_title).isEmpty());
        assertEquals(Arrays.asList("Juros da dívida descem para mínimos do ano", "Editorial: as contas certas não chegam"), texts(column, R.id.article_title));
        // The section page is requested with the range 0/20, meaning the first twenty items.
        assertTrue(app.content.requests().contains("GET /GetNews/2/Premium/0/20"));
        // opened again, it fetches the page again and still lists each article once
        menuItem(a, "Premium").performClick();
        // All three conditions are needed: a second identical request, a new llColumn2 view, and
        // that view being filled. Counting requests alone could read the old column.
        AppRule.waitFor(() -> app.content.requests().stream().filter("GET /GetNews/2/Premium/0/20"::equals).count() == 2
                && a.findViewById(R.id.llColumn2) != column && !texts(a.findViewById(R.id.llColumn2), R.id.article_title).isEmpty());
        // The same two titles, not four: reopening replaces the list rather than appending to it.
        assertEquals(Arrays.asList("Juros da dívida descem para mínimos do ano", "Editorial: as contas certas não chegam"), texts(a.findViewById(R.id.llColumn2), R.id.article_title));
    }

    // the main menu's opinion item lists the configured opinion sections; "Colunistas" lists the columnists,
    // any other section its articles
    @Test
    public void opinionMenuItemOpensColumnistsAndSections() {
        Activity a = app.home();
        menuItem(a, "Opinião").performClick();
        AppRule.waitFor(() -> "column_fra".equals(NavigationManager.currentRealFragmentTag));
        // The first child of llPhoneLayout holds one view per opinion section, in configuration
        // order, so child 1 is Colunistas.
        ViewGroup sections = (ViewGroup) ((ViewGroup) a.findViewById(R.id.llPhoneLayout)).getChildAt(0);
        assertEquals(Arrays.asList("Editorial", "Colunistas"), Arrays.asList(text(sections.getChildAt(0)), text(sections.getChildAt(1))));
        assertTrue(app.content.requests().contains("GET /GetAreaChildren/2/40"));
        sections.getChildAt(1).performClick();
        View screen = a.findViewById(R.id.flFragmentContainer);
        // The container is looked up once; the later waits read the same flFragmentContainer view
        // as the screens inside it change.
        AppRule.waitFor(() -> texts(screen, R.id.tvColumnistName).size() == 2);
        assertEquals(Arrays.asList("Sofia Lima", "Pedro Alves"), texts(screen, R.id.tvColumnistName));
        // A columnist opens that columnist's latest article
        View columnist = HomeJobsTest.text(screen, "Sofia Lima");
        while (!columnist.hasOnClickListeners()) columnist = (View) columnist.getParent();
        // The name label has no click listener, so the loop above climbs parents to the first view
        // that has one, which is the columnist's row.
        columnist.performClick();
        // String.valueOf turns a null URL, before anything has loaded, into "null", so the
        // condition stays false instead of throwing; the page loaded must be the mobile page of
        // article 1007.
        AppRule.waitFor(() -> a.findViewById(R.id.wvArticleLayout) != null
                && String.valueOf(shadowOf((WebView) a.findViewById(R.id.wvArticleLayout)).getLastLoadedUrl()).endsWith("/m/1007"));
        assertTrue(app.content.requests().contains("GET /GetAreaNews/2/903/0/20"));
        // The first back returns to the columnist list, which must show both names again.
        a.onBackPressed();
        AppRule.waitFor(() -> texts(screen, R.id.tvColumnistName).size() == 2);
        // The second back returns to the section list: the columnist names are gone and
        // llPhoneLayout is back.
        a.onBackPressed();
        AppRule.waitFor(() -> texts(screen, R.id.tvColumnistName).isEmpty() && a.findViewById(R.id.llPhoneLayout) != null);
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.llPhoneLayout)).getChildAt(0)).getChildAt(0).performClick();
        // Tapping the first section, Editorial, lists its single article in the same container.
        AppRule.waitFor(() -> !texts(screen, R.id.article_title).isEmpty());
        assertEquals(Arrays.asList("Editorial: as contas certas não chegam"), texts(screen, R.id.article_title));
    }

    private static String text(View v) {
        // The cast throws ClassCastException for a view that is not a TextView; callers pass label
        // views only.
        return ((TextView) v).getText().toString();
    }

    /** Opens the main menu from the footer and returns the button of the item with that label. */
    static View menuItem(Activity a, String label) {
        // The menu opens as a fragment, not at once, so its tag is polled for before the item list
        // is read.
        a.findViewById(R.id.ibMenu).performClick();
        AppRule.waitFor(() -> "dia_frag_VERTICAL_MENU_FRAGMENT".equals(NavigationManager.currentRealFragmentTag));
        ViewGroup items = a.findViewById(R.id.menuListBtn);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            // Each menu row pairs a label (btnLbl) with a separate button (btnMenu); the button
            // takes the click.
            if (label.equals(text(item.findViewById(R.id.btnLbl)))) return item.findViewById(R.id.btnMenu);
        }
        // An unknown label fails the test with that label in the message.
        throw new AssertionError("no menu item " + label);
    }
}
