package com.obdero.androidjn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.obdero.androidjn.fragments.ContextMenuFragment;
import com.obdero.androidjn.push_notifications.FcmClient;
import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.SerializedPreferences;
import com.obdero.androidjn.shared.UserConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runs the Android framework on the JVM, so activities, services, dialogs and preferences are
 * simulated.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets its own rule and
     * servers.
     */
    @Rule public AppRule app = new AppRule();

    // "Entrar" opens the server's login page; its link back signs the user in: user data from the
    // server, initials in the bar, token kept, device registered for the user; an unpaid user stays unpaid
    @Test
    public void loginLoadsUserAndRegistersDevice() {
        // Starts at the home screen, signed out.
        MainActivity a = app.home();
        String token = login(a, "ana");
        // The bar label switches from "Entrar" to the initials of the name the server returns for
        // this user.
        assertEquals("AT", loginLabel(a));
        // The exact request path shows the token from the deep link was used to fetch the user
        // data.
        assertTrue(app.content.requests().contains("GET /User/Data/" + token));
        // getPreferences reads the file named after the activity class, the same "MainActivity"
        // file the restore test writes.
        assertEquals(token, a.getPreferences(Context.MODE_PRIVATE).getString("authToken", null));
        // Registration is asynchronous, hence the wait. String.valueOf turns a missing AppUserID
        // into the text "null" instead of throwing.
        AppRule.waitFor(() -> app.notif.getRegistrations().stream().anyMatch(r -> "501".equals(String.valueOf(r.get("AppUserID")))));
        assertFalse(UserConfiguration.isPremium());
        assertEquals("Logged", UserConfiguration.getUserType());
    }

    // restore: a token kept from an earlier run signs the user in again at start
    @Test
    public void savedSessionRestoredAtStart() {
        // Gets a token from the server directly, with no UI, to stand for an earlier run.
        String token = app.content.login("rui", "rui");
        // commit() writes synchronously, so the token is stored before the activity starts and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putString("authToken", token).commit();
        // Starting only now is what lets startup find the stored token.
        MainActivity a = app.home();
        assertTrue(app.content.requests().contains("GET /User/Data/" + token));
        // Getting the initials proves the restored token was used to load this user.
        assertEquals("RP", loginLabel(a));
    }

    // the initials open the account menu with the user's name; unpaid users are offered the
    // subscription, and "Artigos guardados" opens the user's area
    @Test
    public void accountMenuShowsUserAndOpensHisArea() {
        MainActivity a = app.home();
        login(a, "ana");
        View menu = accountMenu(a);
        assertEquals("Ana Teste", ((TextView) menu.findViewById(R.id.txtName)).getText().toString());
        // A user without a paid subscription is offered "Assine" in place of paper access.
        assertEquals("Assine", ((TextView) menu.findViewById(R.id.txtEpaperAccess)).getText().toString());
        menu.findViewById(R.id.layoutOpenEpaper).performClick();
        // Waits on the fragment tag, because navigation happens asynchronously.
        AppRule.waitFor(() -> "singup_premium_fra".equals(NavigationManager.currentRealFragmentTag));
        a.onBackPressed();
        AppRule.waitFor(() -> "home_fra".equals(NavigationManager.currentRealFragmentTag));
        // The earlier tap closed the menu, so it is opened again before choosing the saved
        // articles.
        accountMenu(a).findViewById(R.id.layoutSavedNews).performClick();
        AppRule.waitFor(() -> "negoc_fra".equals(NavigationManager.currentRealFragmentTag));
        // Checked on the view captured at the first open, after the menu was reopened and closed
        // again.
        assertEquals(View.GONE, menu.getVisibility());
    }

    // "My area" lists the saved articles (kept from an earlier run) and the articles just read
    @Test
    public void myAreaListsSavedAndReadArticles() {
        // Stores one saved article id, 1010, before start, so the list is there when the user area
        // loads.
        SerializedPreferences.saveObjectInPreferences(RuntimeEnvironment.getApplication(), "savedArticles", new ArrayList<>(Arrays.asList(1010)));
        MainActivity a = app.home();
        login(a, "ana");
        // Reading article 1008 is what should place it among the read articles.
        NavigationManager.openArticleFragment(1008);
        // Waits until the web view has loaded the server's /m/1008 page, so the read is recorded
        // before the user area opens.
        AppRule.waitFor(() -> a.findViewById(R.id.wvArticleLayout) != null && shadowOf((WebView) a.findViewById(R.id.wvArticleLayout))
                .getLastLoadedUrl().equals("http://127.0.0.1:" + app.content.port() + "/m/1008"));
        NavigationManager.openNegociosFragment();
        // The lists fill asynchronously; waiting for exactly one title in column 1 avoids
        // asserting on a half-built view.
        AppRule.waitFor(() -> texts(a.findViewById(R.id.llNegociosColumn1), R.id.article_title).size() == 1);
        assertEquals(Arrays.asList("Cadeia de supermercados compra rival regional"), texts(a.findViewById(R.id.llNegociosColumn1), R.id.article_title));
        // Column 4 uses a different title view id from column 1, so each column is read with its
        // own id.
        assertEquals(Arrays.asList("A bolsa não é um casino"), texts(a.findViewById(R.id.llNegociosColumn4), R.id.tvArticleTitle));
    }

    // alerts: the push switch turned off stops push notifications; an alert removed from the
    // list is turned off on the server
    @Test
    public void myAreaPushSwitchAndAlertList() throws Exception {
        MainActivity a = app.home();
        String token = login(a, "ana");
        NavigationManager.openNegociosFragment();
        // The alert list comes from the server; a spinner with no adapter yet means it has not
        // loaded.
        AppRule.waitFor(() -> a.findViewById(R.id.spAlertList) != null && ((Spinner) a.findViewById(R.id.spAlertList)).getAdapter() != null);
        Switch push = a.findViewById(R.id.swPushState);
        push.setChecked(true);
        // Forcing it on first makes performClick toggle it to off, so the test always turns push
        // off.
        push.performClick();
        Bundle data = new Bundle();
        data.putString("alert", "Bolsa fecha em alta");
        FcmClient service = Robolectric.setupService(FcmClient.class);
        // The message is delivered on a separate thread, and join waits for it to finish before
        // the check below.
        Thread t = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        t.start();
        t.join();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero notifications shows the off switch suppressed the pushed alert.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        Spinner alerts = a.findViewById(R.id.spAlertList);
        // Two alerts are listed. Selecting index 1 asks for confirmation, and the positive button
        // confirms removal.
        assertEquals(2, alerts.getCount());
        alerts.setSelection(1);
        AppRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for a POST to AlertState that carries the token, the alert's text "Energia" and a
        // false state.
        AppRule.waitFor(() -> app.content.posts().stream().anyMatch(p -> p.startsWith("/Services/AlertState") && p.contains(token)
                && p.contains("\"AlertText\":\"Energia\"") && p.contains("\"State\":false")));
    }

    // logging out from the account menu ends the session and registers the device without the user
    @Test
    public void logoutFromAccountMenuEndsSession() {
        MainActivity a = app.home();
        login(a, "ana");
        // Waits for the login registration first, so the count taken next already includes it.
        AppRule.waitFor(() -> !app.notif.getRegistrations().isEmpty());
        int registrations = app.notif.getRegistrations().size();
        accountMenu(a).findViewById(R.id.layoutLogout).performClick();
        assertEquals("Entrar", loginLabel(a));
        assertFalse(UserConfiguration.isLogged(a));
        // Logout stores an empty token instead of removing the key, since the null default would
        // show removal.
        assertEquals("", a.getPreferences(Context.MODE_PRIVATE).getString("authToken", null));
        assertEquals("Anonymous", UserConfiguration.getUserType());
        assertEquals("", a.getPreferences(Context.MODE_PRIVATE).getString(UserConfiguration.SP_AUTH_USERID, null));
        // Logging out triggers one more registration, checked by a count above the one taken
        // before logout.
        AppRule.waitFor(() -> app.notif.getRegistrations().size() > registrations);
        Map<String, String> last = app.notif.getRegistrations().get(app.notif.getRegistrations().size() - 1);
        // The newest registration no longer carries the signed-in user's id.
        assertFalse("501".equals(String.valueOf(last.get("AppUserID"))));
    }

    // ---------------------------------------------------------------- helpers (what a user does)

    /** Taps "Entrar", signs in on the server's page and comes back through the login link. */
    private String login(MainActivity a, String user) {
        // While signed out, the bar label opens the server's login page in another app; the next
        // line checks that intent's URL.
        a.getActionBar().getCustomView().findViewById(R.id.txtLoginInfo).performClick();
        assertEquals("http://127.0.0.1:" + app.content.port() + "/Login", shadowOf(a).getNextStartedActivity().getDataString());
        // Pausing and stopping mimics leaving for the browser, so returning runs the real restart
        // path.
        app.controller.pause().stop();
        // Signing in on the server with the user name as password yields the token the link hands
        // back.
        String token = app.content.login(user, user);
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("negociosapp://" + token)));
        // Restarting and resuming brings the activity back so it acts on the delivered link.
        app.controller.restart().resume();
        // Sign-in completes asynchronously after the link is handled.
        AppRule.waitFor(() -> UserConfiguration.isLogged(a));
        return token;
    }

    private static String loginLabel(MainActivity a) {
        // Shows "Entrar" when signed out and the user's initials when signed in.
        return ((TextView) a.getActionBar().getCustomView().findViewById(R.id.txtLoginInfo)).getText().toString();
    }

    /** Taps the initials in the home bar. */
    private static View accountMenu(MainActivity a) {
        // Signed in, the same label opens the account menu instead of the login page.
        a.getActionBar().getCustomView().findViewById(R.id.txtLoginInfo).performClick();
        // The menu is reached through ContextMenuFragment.getInstance, not looked up in the
        // activity's views.
        View menu = ContextMenuFragment.getInstance().getRootView();
        assertEquals(View.VISIBLE, menu.getVisibility());
        return menu;
    }

    /** Texts of the views with that id under root, in layout order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // Walks the tree depth first, parent before children and children by index, which gives
        // the layout order.
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Only TextViews with the id count; a matching view of another type is skipped but still
        // descended into if it is a ViewGroup.
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Recurses into every child, so matches at any depth under root are found.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }
}
