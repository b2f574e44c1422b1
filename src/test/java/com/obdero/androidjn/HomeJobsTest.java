/*
 * Robolectric tests for the home screen and what branches off it: the tabs and menu that switch
 * sections, the highlights and latest-news columns, the video section, the in-app web page, and
 * swipes between screens and articles. Each test starts from AppRule's home screen and taps views
 * found by their text. It then waits until the screen shows the expected text and the content
 * server's request log holds the expected path. The two empty shadow classes replace Robolectric's
 * TabHost handling for this class and for a test in ArticleJobsTest.
 */
package com.obdero.androidjn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.obdero.androidjn.controllers.SectionAdapter;
import com.obdero.androidjn.fragments.WebArticleFragment;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.viewsetup.MenuControl;
import com.obdero.androidjn.ws.models.Article;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Home, highlights, latest news, menu, multimedia, in-app web page and swipes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeJobsTest.RealTabHost.class, HomeJobsTest.RealTabSpec.class})
public class HomeJobsTest {
    /** Robolectric's own TabHost stand-in finds its tab row only in an activity's window; the multimedia tabs are built off-window. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // With no methods of its own, calls on TabSpec run the framework's own code.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Rule public AppRule app = new AppRule();

    // Depth-first, root first. Matches are not limited to shown views.
    private static List<View> find(View v, Predicate<View> p) {
        List<View> out = new ArrayList<>();
        if (p.test(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), p));
        return out;
    }

    // Returns the first TextView whose whole text equals the given one, or null.
    static View text(View root, String text) {
        List<View> l = find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        return l.isEmpty() ? null : l.get(0);
    }

    // Matches part of any TextView's text, shown or not.
    private static boolean shows(View root, String text) {
        return !find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)).isEmpty();
    }

    // Each request line starts with the method, so a path is matched as a substring.
    private boolean asked(String path) {
        return app.content.requests().stream().anyMatch(r -> r.contains(path));
    }

    /** Waits until the home list has asked for its next page and shown it. */
    private void loadsMore(MainActivity a, String path) {
        // Waits for both the request and the loading-more row to be gone, so the next page has
        // been shown.
        AppRule.waitFor(() -> asked(path) && a.findViewById(R.id.loadingMoreCnt).getVisibility() == View.GONE);
    }

    private static List<Integer> ids(List<Article> l) {
        List<Integer> out = new ArrayList<>();
        for (Article a : l) out.add(a.getContentID());
        return out;
    }

    @Test
    public void homeTabLoadsItsSectionAndMoreOnScroll() {
        MainActivity a = app.home();
        assertEquals(1003, MainActivity.listAdapter.getOriginalDataSet().get(0).getContentID());
        AppRule.waitFor(() -> shows(a.findViewById(R.id.stockContainer), "Índice Geral"));
        List<Integer> home = ids(MainActivity.listAdapter.getOriginalDataSet());
        text(a.findViewById(R.id.horizontalMenu), "Economia").performClick();
        // Waiting until the ids differ from home's keeps the check below off a list still showing
        // home.
        AppRule.waitFor(() -> asked("/GetAreaNews/2/30/0/20") && !ids(MainActivity.listAdapter.getOriginalDataSet()).equals(home));
        assertEquals(List.of(1005, 1006), ids(MainActivity.listAdapter.getOriginalDataSet()));
        // Economia's second page asks for items 21 to 40.
        loadsMore(a, "/GetAreaNews/2/30/21/40");
    }

    @Test
    public void highlightsDayButtonLoadsThatManyDays() {
        MainActivity a = app.home();
        // The highlights screen is opened with its background loads held until a pause and resume.
        app.openPausedBeforeLoading(NavigationManager::openDestaquesFragment);
        AppRule.waitFor(() -> shows(a.findViewById(R.id.leftColumn), "Bolsa fecha em alta"));
        ((View) text(a.findViewById(R.id.daysButtonsContainer), "3").getParent()).performClick();
        AppRule.waitFor(() -> asked("/GetHighlights/2/3/0/20") && shows(a.findViewById(R.id.leftColumn), "Inflação abranda"));
        // The three-day list no longer includes this article.
        assertFalse(shows(a.findViewById(R.id.leftColumn), "A bolsa não é um casino"));
    }

    @Test
    public void latestNewsShowsTheLatestAndAsksForTheNextPage() {
        MainActivity a = app.home();
        // Paused before the column's load has run, the screen loads it when the app is back
        app.openPausedBeforeLoading(() -> NavigationManager.openAoMinutoFragment(true));
        AppRule.waitFor(() -> shows(a.findViewById(R.id.leftColumn), "Cadeia de supermercados compra rival regional"));
        ListView list = a.findViewById(R.id.aoMinutoScrollView);
        AppRule.waitFor(() -> {
            // Each poll scrolls the list another 400 px, until the list asks for its next page.
            list.scrollListBy(400);
            return asked("/GetLatest/2/1/20");
        });
        AppRule.waitFor(() -> list.getCount() == 1);
    }

    @Test
    public void latestListRowsFollowTheHeadersTwentyUpToTheLastArticle() {
        MainActivity a = app.home();
        // A header showing 20 leaves rows for articles 21 to 25. A header showing 10 leaves 11 to
        // 25, which is 15 titles.
        assertEquals(List.of("Notícia 21", "Notícia 22", "Notícia 23", "Notícia 24", "Notícia 25"), listedAfterHeader(a, 20));
        // A section whose header shows its first 10 lists the rest of both pages
        assertEquals(15, listedAfterHeader(a, 10).size());
    }

    /** Titles of the rows after a header that shows the first headerShows of two pages, 20 and 5 articles. */
    private static List<String> listedAfterHeader(MainActivity a, int headerShows) {
        String date = MainActivity.listAdapter.getOriginalDataSet().get(0).getPubDate();
        List<Article> first = new ArrayList<>(), second = new ArrayList<>();
        // Builds 25 articles sharing one pub date: 20 go in the first page and 5 in the second.
        for (int i = 1; i <= 25; i++) {
            Article x = new Article();
            x.setContentID(i);
            x.setTitle("Notícia " + i);
            x.setPubDate(date);
            (i <= 20 ? first : second).add(x);
        }
        // The adapter takes the header view and how many articles the header shows. Appended pages
        // are listed after those.
        SectionAdapter rows = new SectionAdapter(a, a.getLayoutInflater().inflate(R.layout.list_aominuto_head, null), headerShows);
        rows.append(first);
        rows.append(second);
        List<String> titles = new ArrayList<>();
        // Position 0 is the header, so rows start at 1, and only texts beginning with "Notícia"
        // count.
        for (int p = 1; p < rows.getCount(); p++)
            for (View t : find(rows.getView(p, null, null), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Notícia")))
                titles.add(((TextView) t).getText().toString());
        return titles;
    }

    @Test
    public void menuItemLoadsItsSectionOnHome() {
        MainActivity a = app.home();
        a.findViewById(R.id.ibMenu).performClick();
        // Menu entries are MenuControl views, so Economia is found by its menu item's name rather
        // than by a label.
        Predicate<View> economia = v -> v instanceof MenuControl && ((MenuControl) v).getMenuItem() != null && "Economia".equals(((MenuControl) v).getMenuItem().getName());
        AppRule.waitFor(() -> !find(a.findViewById(R.id.flFragmentContainer), economia).isEmpty());
        // The entry's btnMenu takes the click.
        find(a.findViewById(R.id.flFragmentContainer), economia).get(0).findViewById(R.id.btnMenu).performClick();
        AppRule.waitFor(() -> asked("/GetAreaNews/2/30/0/20") && ids(MainActivity.listAdapter.getOriginalDataSet()).contains(1005));
        assertEquals(List.of(1005, 1006), ids(MainActivity.listAdapter.getOriginalDataSet()));
        // Loading the section also asks for the e-paper list.
        assertTrue(asked("/Epaper/2/List"));
        loadsMore(a, "/GetAreaNews/2/30/21/40");
    }

    @Test
    public void seeAllVideosOpensTheVideoSection() {
        MainActivity a = app.home();
        NavigationManager.openDestaquesFragment();
        AppRule.waitFor(() -> text(a.findViewById(R.id.flFragmentContainer), "Ver todos") != null);
        app.openPausedBeforeLoading(((View) text(a.findViewById(R.id.flFragmentContainer), "Ver todos").getParent())::performClick);
        AppRule.waitFor(() -> shows(a.findViewById(R.id.flFragmentContainer), "Vídeo: como fechou a sessão de hoje"));
        assertTrue(asked("/GetAreaNews/2/51/0/20"));
        // On a phone the items start at the top: no loading views are left above them
        assertTrue(find(a.findViewById(R.id.flFragmentContainer), v -> v instanceof ProgressBar).isEmpty());
    }

    @Test
    public void iframeTabOpensItsPageInTheApp() {
        MainActivity a = app.home();
        text(a.findViewById(R.id.horizontalMenu), "Cotações").performClick();
        AppRule.waitFor(() -> a.findViewById(R.id.webView) != null);
        // The Cotações tab loads its page from the content server into the app's WebView.
        assertEquals("http://127.0.0.1:" + app.content.port() + "/Pages/Cotacoes", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void swipesTurnHomeScreensAndArticlesOneByOne() {
        MainActivity a = app.home();
        // A right-to-left swipe goes to the highlights screen; a left-to-right swipe comes back
        // home.
        swipe(a, 300, 20);
        AppRule.waitFor(() -> "dest_fra".equals(NavigationManager.currentFragment));
        swipe(a, 20, 300);
        AppRule.waitFor(() -> a.findViewById(R.id.recyclerHome) != null && "home_fra".equals(NavigationManager.currentFragment));
        View cell = text(a.findViewById(R.id.recyclerHome), "Fabricante de componentes abre nova unidade no Norte");
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        cell.performClick();
        AppRule.waitFor(() -> shownArticle(a) == 1001);
        swipe(a, 300, 20);
        AppRule.waitFor(() -> shownArticle(a) != 1001);
        // Inside an article, a swipe turns to the next one, 1005 after 1001, and the reverse swipe
        // returns.
        assertEquals(1005, shownArticle(a));
        swipe(a, 20, 300);
        AppRule.waitFor(() -> shownArticle(a) == 1001);
    }

    private static int shownArticle(MainActivity a) {
        Fragment f = a.getFragmentManager().findFragmentById(R.id.flFragmentContainer);
        // The bartid argument holds the shown article's id; the result is 0 when no article
        // fragment is shown.
        return f instanceof WebArticleFragment ? f.getArguments().getInt("bartid") : 0;
    }

    private static void swipe(MainActivity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Sends a down and an up 100 ms apart at y 300, with no move events between them. Both
        // share downTime t.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}
