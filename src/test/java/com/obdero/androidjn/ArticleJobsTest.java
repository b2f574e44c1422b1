/*
 * Robolectric tests that drive search, articles, sharing, saving, alerts and comments through the
 * app's own views and navigation, then check what the local content server recorded. Each test
 * starts from AppRule's home screen. The helpers at the end stand for user gestures: search,
 * opening an article, the bar's popups, and login through the deep link. They wait with
 * AppRule.waitFor until the screen, or the server's request and post logs, show the expected
 * state. Login and premium state live in shared statics, so each test signs out afterwards.
 */
package com.obdero.androidjn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.SerializedPreferences;
import com.obdero.androidjn.shared.UserConfiguration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubs.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {
    @Rule public AppRule app = new AppRule();

    @After
    public void signOut() {
        // Session and paid flags are statics shared by the methods of this class.
        if (MainActivity.getInstance() != null) UserConfiguration.logout();
    }

    // the search screen lists the server's results for the typed phrase
    @Test
    public void searchListsServerResults() {
        ListView list = search(app.home(), "Bolsa energia");
        assertEquals(Arrays.asList("Bolsa fecha em alta puxada pela energia", "Vídeo: como fechou a sessão de hoje",
                "Inflação abranda para 2,1% em novembro", "A bolsa não é um casino"), titles(list));
        // The phrase's space travels as %20, and the first page asks for items 0 to 20.
        assertTrue(app.content.requests().contains("GET /Search/2/Date/0/20/Bolsa%20energia"));
    }

    // Rule (paging): later result pages follow on from the last one (21-40, then 41-60) with the same encoded phrase,
    // and their results are listed after the first twenty
    @Test
    public void searchPagesFollowOnWithEncodedPhrase() throws Exception {
        MainActivity a = app.home();
        // With 19 more matching articles the search has 23 results: a full first page of 20 and a
        // second page of 3.
        addArticles(19, "Energia solar em alta");
        ListView list = search(a, "Bolsa energia");
        EndlessAdapter rows = (EndlessAdapter) list.getAdapter();
        // The wrapped adapter holds only loaded results; the EndlessAdapter adds a pending row
        // after them.
        assertEquals(20, rows.getWrappedAdapter().getCount());
        // Building the pending row at position 20 makes the EndlessAdapter fetch the next page, as
        // scrolling to it would.
        rows.getView(20, null, list);
        AppRule.waitFor(() -> rows.getWrappedAdapter().getCount() == 23);
        // Position 23 is the new pending row after 23 results, and building it asks for the third
        // page, 41 to 60.
        rows.getView(23, null, list);
        AppRule.waitFor(() -> app.content.requests().contains("GET /Search/2/Date/41/60/Bolsa%20energia"));
        assertTrue(app.content.requests().contains("GET /Search/2/Date/21/40/Bolsa%20energia"));
        // Index 22 is the last of the 23 results and holds the title the first search test lists
        // last.
        assertEquals("A bolsa não é um casino", titles(list).get(22));
    }

    // menu: the menu's search box, typed or spoken, lists the server's results
    @Test
    public void menuSearchListsServerResults() {
        MainActivity a = app.home();
        // The menu builds its search box only after the click, so the box is awaited before
        // typing.
        a.findViewById(R.id.ibMenu).performClick();
        AppRule.waitFor(() -> a.findViewById(R.id.searchBox) != null);
        EditText box = a.findViewById(R.id.searchBox);
        box.setText("Bolsa energia");
        // Enter on the box starts the search. The label checks below read only shown btnLbl views.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(4, texts(a.findViewById(R.id.searchList), R.id.btnLbl).size());
        assertTrue(texts(a.findViewById(R.id.searchList), R.id.btnLbl).contains("Inflação abranda para 2,1% em novembro"));
        // The speak button starts a speech-recognizer activity. Its intent is taken back and
        // answered with RESULT_OK carrying "contas certas" as the recognised text, and that
        // replaces the typed results.
        a.findViewById(R.id.btnSpeak).performClick();
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("contas certas")));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, spoken);
        assertEquals(Arrays.asList("Editorial: as contas certas não chegam"), texts(a.findViewById(R.id.searchList), R.id.btnLbl));
    }

    // an article shows the server's mobile page, loaded with the app's headers, counts as read,
    // and an in-page link opens the linked article
    @Test
    public void articleLoadsPageAndFollowsInPageLink() {
        MainActivity a = app.home();
        WebView page = openArticle(a, 1003);
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        // A signed-out reader sends UserType Anonymous and no Premium header at all.
        assertEquals("Anonymous", headers.get("UserType"));
        assertFalse(headers.containsKey("Premium"));
        // The bar's counter shows the article's comment count, 3 for article 1003.
        assertEquals("3", ((TextView) a.getActionBar().getCustomView().findViewById(R.id.tvHeaderCommentsCounter)).getText());
        // Opening the article puts it first in the last-read list.
        assertEquals(1003, UserConfiguration.getUserLastReadArticles(ArticleController.getArticles(), a).get(0).getContentID());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jneg://GetDetail/1008");
        waitForPage(a, 1008);
        assertTrue(app.content.requests().contains("GET /GetDetail/2/Articles/1008"));
    }

    // Rule (login/paid gating): the page's login and subscribe links and the Premium header follow the reader's state
    @Test
    public void articleLinksAndHeadersFollowReaderState() {
        MainActivity a = app.home();
        WebView page = openArticle(a, 1004);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jneg://login");
        // getNextStartedActivity removes the intent it returns. Each check here therefore sees
        // only what the last link started, and the final null means the link started nothing.
        assertEquals(base() + "Login", shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jneg://subscribe");
        // The test environment has no Google Play services, so subscribe falls back to a toast and
        // the subscription page in the browser.
        assertEquals(a.getString(R.string.toast_device_without_google_play_services), ShadowToast.getTextOfLatestToast());
        assertEquals("http://subscriptions.example/?utm_source=android", shadowOf(a).getNextStartedActivity().getDataString());
        UserConfiguration.subscribePremium();
        page = openArticle(a, 1009);
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().containsKey("Premium"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jneg://subscribe");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // the article bar's share button hands the article's link to the system share sheet
    @Test
    public void shareSendsArticleLink() {
        MainActivity a = app.home();
        openArticle(a, 1003);
        // Share sits in the popup opened by the bar's more button.
        moreActions(a).findViewById(R.id.ibShare).performClick();
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the article's public link, base + a/ + id, not the m/ page the
        // WebView loads.
        assertEquals(base() + "a/1003", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // Facebook: sharing a video without the Facebook app counts the share on the server and asks
    // to confirm; confirming leaves the app running
    @Test
    @Config(shadows = {HomeJobsTest.RealTabHost.class, HomeJobsTest.RealTabSpec.class})
    public void facebookShareWithoutAppCountsShareAndKeepsAppRunning() {
        // The TabHost shadows from HomeJobsTest are needed because the video section's tabs are
        // built outside the window.
        MainActivity a = app.home();
        NavigationManager.openDestaquesFragment();
        AppRule.waitFor(() -> withText(a.findViewById(R.id.flFragmentContainer), "Ver todos") != null);
        withText(a.findViewById(R.id.flFragmentContainer), "Ver todos").performClick();
        AppRule.waitFor(() -> a.findViewById(R.id.facebook_icon) != null);
        a.findViewById(R.id.facebook_icon).performClick();
        // The post body writes the link's slash as \/, so the Java literal a\\/2001 matches the
        // text a\/2001 of the shared article 2001.
        waitForPost(p -> p.startsWith("/Services/Share") && p.contains("\"Network\":\"facebook\"") && p.contains("a\\/2001"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog must not finish the activity.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.waitFor(() -> !confirm.isShowing());
        assertFalse(a.isFinishing());
    }

    // list rows: a result's long-press overlay saves, shares and opens the article
    @Test
    public void resultOverlaySavesSharesAndOpens() {
        MainActivity a = app.home();
        ListView list = search(a, "Editorial");
        // The row is built fresh from the adapter, outside the list, so its overlay buttons are
        // clicked on this copy.
        View row = list.getAdapter().getView(0, null, list);
        // The long-press shows the overlay. Its three buttons save, share and open, in that order.
        row.findViewById(R.id.contentContainer).performLongClick();
        row.findViewById(R.id.articleOverlayButton1).performClick();
        // The reader is signed out here, and the save still lands in the savedArticles preference
        // read by savedIds.
        assertTrue(savedIds(a).contains(1009));
        row.findViewById(R.id.articleOverlayButton2).performClick();
        assertEquals(base() + "a/1009", shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        row.findViewById(R.id.articleOverlayButton3).performClick();
        waitForPage(a, 1009);
    }

    // a signed-in reader saves an article from its options (stored in "SavedList", sent to the
    // favourites service) and unsaves it again
    @Test
    public void saveAndUnsaveFromArticleOptions() {
        MainActivity a = app.home();
        // login returns the server's session token, which the favourites posts must carry.
        String token = login(a, "ana");
        openArticle(a, 1003);
        View save = articleOptions(a).findViewById(R.id.btnSave);
        // The same button toggles: the first click saves and the second unsaves.
        save.performClick();
        assertTrue(savedIds(a).contains(1003));
        // Add names the article by its link, while Remove names it by ContentID.
        waitForPost(p -> p.contains("\"Action\":\"Add\"") && p.contains(token) && p.contains("a\\/1003"));
        save.performClick();
        assertFalse(savedIds(a).contains(1003));
        waitForPost(p -> p.contains("\"Action\":\"Remove\"") && p.contains(token) && p.contains("\"ContentID\":1003"));
    }

    // Rule (login gating): save and alerts ask a signed-out reader to log in and send nothing
    @Test
    public void accountOptionsAskSignedOutReaderToLogIn() {
        MainActivity a = app.home();
        openArticle(a, 1003);
        View options = articleOptions(a);
        // Signed out, save opens the login dialog instead of saving.
        options.findViewById(R.id.btnSave).performClick();
        AppRule.waitFor(() -> a.getFragmentManager().findFragmentByTag("LoginDialog") != null);
        // The dialog is removed at once with commitNow, so the wait below can only be met by a new
        // dialog shown for the alerts button.
        a.getFragmentManager().findFragmentByTag("LoginDialog").getFragmentManager().beginTransaction()
                .remove(a.getFragmentManager().findFragmentByTag("LoginDialog")).commitNow();
        options.findViewById(R.id.btnNotificacoes).performClick();
        AppRule.waitFor(() -> a.getFragmentManager().findFragmentByTag("LoginDialog") != null);
        assertNull(a.getFragmentManager().findFragmentByTag("dia_frag_DIALOG_ALERTS"));
        // Neither button sent anything to the server.
        assertTrue(app.content.posts().isEmpty());
    }

    // a signed-in reader turns on the alert for one of the article's keywords; the server records it
    @Test
    public void alertFromArticleKeywordReachesServer() {
        MainActivity a = app.home();
        String token = login(a, "ana");
        openArticle(a, 1003);
        articleOptions(a).findViewById(R.id.btnNotificacoes).performClick();
        AppRule.waitFor(() -> a.getFragmentManager().findFragmentByTag("dia_frag_DIALOG_ALERTS") != null);
        View alerts = a.getFragmentManager().findFragmentByTag("dia_frag_DIALOG_ALERTS").getView();
        // The dialog lists the article's keywords. Bolsa starts ticked, as an alert already stored
        // for this reader.
        assertEquals(Arrays.asList("Bolsa", "Energia", "Mercados"), texts(alerts, R.id.tvTagTitle));
        assertEquals(View.VISIBLE, withText(alerts, "Bolsa").findViewById(R.id.ivTagSelected).getVisibility());
        withText(alerts, "Mercados").findViewById(R.id.rlTagBox).performClick();
        // Each tap posts the new state at once, with the session token and the keyword.
        waitForPost(p -> p.startsWith("/Services/AlertState") && p.contains(token) && p.contains("\"AlertText\":\"Mercados\"") && p.contains("\"State\":true"));
        // The stored alert turned off here stays off when the article's alerts are opened again
        withText(alerts, "Bolsa").findViewById(R.id.rlTagBox).performClick();
        waitForPost(p -> p.contains("\"AlertText\":\"Bolsa\"") && p.contains("\"State\":false"));
        // Back closes the alerts dialog and leaves the article open.
        a.onBackPressed();
        AppRule.waitFor(() -> a.getFragmentManager().findFragmentByTag("dia_frag_DIALOG_ALERTS") == null);
        openArticle(a, 1003);
        AppRule.waitFor(() -> a.getActionBar().getCustomView().findViewById(R.id.ibnMore) != null);
        articleOptions(a).findViewById(R.id.btnNotificacoes).performClick();
        AppRule.waitFor(() -> a.getFragmentManager().findFragmentByTag("dia_frag_DIALOG_ALERTS") != null);
        View again = a.getFragmentManager().findFragmentByTag("dia_frag_DIALOG_ALERTS").getView();
        // The reopened dialog reads the states back, so Bolsa is now unticked and Mercados ticked.
        assertEquals(View.GONE, withText(again, "Bolsa").findViewById(R.id.ivTagSelected).getVisibility());
        assertEquals(View.VISIBLE, withText(again, "Mercados").findViewById(R.id.ivTagSelected).getVisibility());
    }

    // the comments screen lists the server's comments, the most voted copied on top; an article
    // whose comments have no positive balance gets no top row
    @Test
    public void commentsListMostVotedOnTop() {
        MainActivity a = app.home();
        openArticle(a, 1003);
        List<View> rows = openComments(a);
        // The header counts the server's three comments.
        assertEquals("3 comentários", ((TextView) a.findViewById(R.id.tvComments)).getText().toString());
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.tvMostVoted).getVisibility());
        // Three comments give four rows: the most voted one is copied on top and also appears in
        // its own place.
        assertEquals(Arrays.asList("Boa sessão para quem esperou.", "E a banca?", "Boa sessão para quem esperou.", "Vamos ver quanto tempo dura."),
                rowTexts(rows, R.id.tvComment));
        // Bound again, as when it scrolls back into view, the top row is still the most voted
        ((RecyclerView) a.findViewById(R.id.recyclerNotifications)).getAdapter().notifyDataSetChanged();
        // commentRows measures and lays out the RecyclerView again, so the rows are rebound after
        // the notify.
        assertEquals(View.VISIBLE, commentRows(a).get(0).findViewById(R.id.tvMostVoted).getVisibility());
        a.onBackPressed();
        openArticle(a, 1005);
        rows = openComments(a);
        // Without a positive balance no top row is added, so the first child has no tvComment
        // view.
        assertNull(rows.get(0).findViewById(R.id.tvComment));
        assertEquals(Arrays.asList("Falta saber as margens."), rowTexts(rows, R.id.tvComment));
        // rebuilt by the system, as after a restore, the app starts again instead of crashing
        app.controller.recreate();
        // recreate rebuilds the activity, and the app returns to home instead of restoring the
        // comments screen.
        AppRule.waitFor(() -> "home_fra".equals(NavigationManager.currentRealFragmentTag));
    }

    // a reader writes a comment and a reply; the server receives both and the list shows the comment
    @Test
    public void newCommentAndReplyReachServerAndList() {
        MainActivity a = app.home();
        openArticle(a, 1001);
        openComments(a);
        // ibComment on the comments screen opens the new-comment form for the article.
        a.findViewById(R.id.ibComment).performClick();
        writeComment(a, "Boa notícia para o emprego.");
        assertEquals(a.getString(R.string.toast_comment_submited), ShadowToast.getTextOfLatestToast());
        // A top-level comment posts ReplyTo as null.
        waitForPost(p -> p.startsWith("/Services/Comments") && p.contains("\"ArticleID\":1001") && p.contains("\"ReplyTo\":null"));
        a.onBackPressed();
        List<View> rows = openComments(a);
        // The reopened list shows the new comment between the most voted copy and its original.
        assertEquals(Arrays.asList("Excelente notícia para a região.", "Boa notícia para o emprego.", "Excelente notícia para a região."),
                rowTexts(rows, R.id.tvComment));
        // The last row's ibComment answers that comment. The reply posts ReplyTo as the string
        // "7003", not as a number.
        rows.get(rows.size() - 1).findViewById(R.id.ibComment).performClick();
        writeComment(a, "Concordo.");
        waitForPost(p -> p.contains("\"Body\":\"Concordo.\"") && p.contains("\"ReplyTo\":\"7003\""));
    }

    // ---------------------------------------------------------------- helpers (what a user does)

    private String base() {
        // Every page, link and shared URL is built on the content server's port, which is picked
        // free at start.
        return "http://127.0.0.1:" + app.content.port() + "/";
    }

    /** Taps "Entrar", signs in on the server's page and comes back through the login link. */
    private String login(MainActivity a, String user) {
        // Tapping the login info opens the server's Login page in the browser. The activity is
        // then paused and stopped, as when the user leaves the app.
        a.getActionBar().getCustomView().findViewById(R.id.txtLoginInfo).performClick();
        assertEquals(base() + "Login", shadowOf(a).getNextStartedActivity().getDataString());
        app.controller.pause().stop();
        String token = app.content.login(user, user);
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("negociosapp://" + token)));
        app.controller.restart().resume();
        AppRule.waitFor(() -> UserConfiguration.isLogged(a));
        return token;
    }

    /** Adds that many articles with that title to the content server's data, newest first. */
    private void addArticles(int count, String title) throws Exception {
        // The server's data field is private, so it is reached by reflection and changed in place,
        // and later requests see the added articles.
        Field field = ContentServer.class.getDeclaredField("data");
        field.setAccessible(true);
        JsonArray articles = ((JsonObject) field.get(app.content)).getAsJsonArray("articles");
        JsonObject model = articles.get(0).getAsJsonObject();
        for (int i = 0; i < count; i++) {
            // Each copy starts from the first article and gets an id counting up from 5000, hours
            // 0 and the given title. For a count of 19 the ids run 5000 to 5018. deepCopy keeps
            // the model article unchanged.
            JsonObject added = model.deepCopy();
            added.addProperty("id", 5000 + i);
            added.addProperty("hours", 0);
            added.addProperty("title", title);
            articles.add(added);
        }
    }

    private ListView search(MainActivity a, String phrase) {
        NavigationManager.openSearchFragment();
        AppRule.waitFor(() -> a.findViewById(R.id.searchField) != null);
        ((EditText) a.findViewById(R.id.searchField)).setText(phrase);
        AppRule.waitFor(() -> ((ListView) a.findViewById(R.id.articlesList)).getAdapter() != null);
        return a.findViewById(R.id.articlesList);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Counting the wrapped adapter leaves out the EndlessAdapter's pending row, so reading
        // titles never starts another page load.
        for (int i = 0; i < ((EndlessAdapter) list.getAdapter()).getWrappedAdapter().getCount(); i++)
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.article_title)).getText().toString());
        return titles;
    }

    /** Opens an article as the app's lists do and waits for its page. */
    private WebView openArticle(MainActivity a, int id) {
        NavigationManager.openArticleFragment(ArticleController.getArticleById(id));
        return waitForPage(a, id);
    }

    private WebView waitForPage(MainActivity a, int id) {
        // The page counts as shown only when the WebView exists and its last loaded URL is the m/
        // page for this id.
        AppRule.waitFor(() -> a.findViewById(R.id.wvArticleLayout) != null
                && (base() + "m/" + id).equals(shadowOf((WebView) a.findViewById(R.id.wvArticleLayout)).getLastLoadedUrl()));
        return a.findViewById(R.id.wvArticleLayout);
    }

    /** The article bar's "more" button shows comments, share and options in a popup. */
    private static View moreActions(MainActivity a) {
        a.getActionBar().getCustomView().findViewById(R.id.ibnMore).performClick();
        // The popup is not among the activity's views, so its content is read from the
        // application's latest popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View articleOptions(MainActivity a) {
        // ibOpenMenu opens a second popup, which then becomes the latest popup window.
        moreActions(a).findViewById(R.id.ibOpenMenu).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private List<View> openComments(MainActivity a) {
        moreActions(a).findViewById(R.id.ibComments).performClick();
        AppRule.waitFor(() -> "comments_fra".equals(NavigationManager.currentRealFragmentTag));
        return commentRows(a);
    }

    private static List<View> commentRows(MainActivity a) {
        AppRule.waitFor(() -> "comments_fra".equals(NavigationManager.currentRealFragmentTag));
        RecyclerView rv = a.findViewById(R.id.recyclerNotifications);
        // The RecyclerView is measured 480 px wide with unbounded height and then laid out, so
        // every item is bound as a child and can be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    private static void writeComment(MainActivity a, String text) {
        // The new-comment form must be the current screen, and the name field is always filled
        // with "Zé".
        AppRule.waitFor(() -> "new_comments_fra".equals(NavigationManager.currentRealFragmentTag));
        ((EditText) a.findViewById(R.id.etCommentName)).setText("Zé");
        ((EditText) a.findViewById(R.id.etCommentBody)).setText(text);
        a.findViewById(R.id.btCommentSend).performClick();
    }

    private void waitForPost(Predicate<String> post) {
        // Polls the server's post log until one body matches.
        AppRule.waitFor(() -> app.content.posts().stream().anyMatch(post));
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> savedIds(MainActivity a) {
        // The saved article ids are stored under the savedArticles preference. The cast is
        // unchecked.
        return (List<Integer>) SerializedPreferences.getObjectInPreferences(a, "savedArticles");
    }

    /** Texts of the views with that id under root, in layout order. */
    private static List<String> texts(View root, int id) {
        return rowTexts(Arrays.asList(root), id);
    }

    private static List<String> rowTexts(List<View> roots, int id) {
        List<String> out = new ArrayList<>();
        for (View r : roots) collect(r, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // isShown is false for hidden views and for views not in a window, so only on-screen texts
        // are kept, in depth-first order.
        if (v.getId() == id && v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** The toggle (or row) whose title shows that text. */
    private static View withText(View v, String text) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                // Returns the parent of the first matching TextView, that is the row or toggle
                // holding it, not the TextView itself. The root itself is never matched, and null
                // means no match.
                if (c instanceof TextView && text.contentEquals(((TextView) c).getText())) return v;
                View found = withText(c, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
