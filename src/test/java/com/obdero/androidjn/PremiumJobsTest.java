/*
 * Robolectric UI tests for the alerts list, the settings list, the subscribe screen, the e-paper
 * landing, the editions browser and premium gating. They click views on the home activity and wait
 * on NavigationManager.currentRealFragmentTag to know which fragment is on screen before looking
 * up its views. Premium status is static state switched on with UserConfiguration.subscribePremium
 * and dropped after each test. The content server's recorded requests and posts show what each
 * screen fetched or sent, and texts collects the visible labels that are compared.
 */
package com.obdero.androidjn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obdero.androidjn.shared.NavigationManager;
import com.obdero.androidjn.shared.UserConfiguration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumJobsTest {
    @Rule public AppRule app = new AppRule();

    /**
     * The premium flag outlives a test, so a test that left the user premium is logged out before
     * the next one starts.
     */
    @After
    public void unpaid() {
        if (UserConfiguration.isPremium()) UserConfiguration.logout();
    }

    // after sign-in the notifications list shows the user's alerts; switching one off tells the server
    @Test
    public void alertsListShowsUserAlerts() {
        Activity a = app.home();
        // Signs in "ana" through the deep link before the alerts are opened, so the list holds
        // that user's alerts.
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("negociosapp://" + app.content.login("ana", "ana"))));
        a.findViewById(R.id.ibOpenNotification).performClick();
        // The fragment is shown asynchronously; its tag is the signal that its views exist.
        AppRule.waitFor(() -> "dialog_Tools_Notification_frag".equals(NavigationManager.currentRealFragmentTag));
        View list = a.findViewById(R.id.recyclerNotifications);
        assertEquals(Arrays.asList("Bolsa", "Energia"), texts(list, R.id.tvTitle));
        assertTrue(((CompoundButton) list.findViewById(R.id.swPushState)).isChecked());
        ((ViewGroup) list).getChildAt(0).performClick();
        AppRule.waitFor(() -> !app.content.posts().isEmpty());
        // Passing the post as the message puts the actual body in the failure text.
        assertTrue(app.content.posts().get(0), app.content.posts().get(0).matches("/Services/AlertState .*\"AlertText\":\"Bolsa\",\"State\":false.*"));
    }

    // the settings list offers push, subscribe, about and help; the push switch is stored
    @Test
    public void settingsPushSwitchIsStored() {
        Activity a = app.home();
        a.findViewById(R.id.ibOpenTools).performClick();
        AppRule.waitFor(() -> "dialog_frag_Tools".equals(NavigationManager.currentRealFragmentTag));
        ViewGroup list = a.findViewById(R.id.recyclerSettings);
        assertEquals(Arrays.asList("Receber Notificações", "Subscrever", "Sobre", "Ajuda"), texts(list, R.id.tvTitle));
        boolean before = UserConfiguration.getPushAlertsState();
        list.getChildAt(0).performClick();
        // Reading with the old value as default means a key that was never written fails the
        // check, so the click must have stored the flipped value.
        assertEquals(!before, a.getPreferences(0).getBoolean(UserConfiguration.SP_PUSH_NOTIFICATIONS, before));
        // "Subscrever" leaves the settings for the subscribe screen
        list.getChildAt(1).performClick();
        // Waiting for the plans layout shows the subscribe screen has replaced the settings.
        AppRule.waitFor(() -> a.findViewById(R.id.llPremiumOptions) != null);
        assertEquals("singup_premium_fra", NavigationManager.currentRealFragmentTag);
        assertNull(a.findViewById(R.id.recyclerSettings));
    }

    // the subscribe screen shows the store's best plan; without a Play store no purchase happens, the user stays unpaid
    @Test
    public void subscribeShowsBestPlanAndStaysUnpaid() {
        Activity a = app.home();
        a.findViewById(R.id.ibSignPremium).performClick();
        AppRule.waitFor(() -> "singup_premium_fra".equals(NavigationManager.currentRealFragmentTag));
        View plans = a.findViewById(R.id.llPremiumOptions);
        assertEquals(Arrays.asList("ASSINATURA MENSAL"), texts(plans, R.id.tvPremiumTitle));
        assertEquals(Arrays.asList("4.99€"), texts(plans, R.id.tvPremiumPrice));
        a.findViewById(R.id.btSubmitSignupPremium).performClick();
        // Without Play services the app shows this toast and, per the next check, starts an
        // ACTION_VIEW activity instead of buying.
        assertEquals(a.getString(R.string.toast_device_without_google_play_services), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(UserConfiguration.isPremium());
    }

    // a subscriber's footer button opens the e-paper landing with the latest edition's cover
    @Test
    public void epaperLandingShowsLatestCover() {
        Activity a = app.home();
        UserConfiguration.subscribePremium();
        // Requests before the click are skipped, so only those caused by opening the landing are
        // checked.
        int before = app.content.requests().size();
        a.findViewById(R.id.ibSignPremium).performClick();
        // The cover image is fetched after the editions list, so once it appears the list request
        // is already recorded.
        AppRule.waitFor(() -> app.content.requests().subList(before, app.content.requests().size()).contains("GET /img/cover.png"));
        assertTrue(app.content.requests().subList(before, app.content.requests().size()).contains("GET /Epaper/2/List"));
        assertTrue(a.findViewById(R.id.ivEpaper).hasOnClickListeners());
        assertEquals("Entrar", ((TextView) a.findViewById(R.id.button)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.llPremiumOptions).getVisibility());
    }

    // the editions browser shows every edition with its date, a short last page included
    @Test
    public void editionsBrowserShowsEveryEdition() {
        ViewPager pager = editions(app.home());
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        long now = System.currentTimeMillis();
        // Both editions fit on one pager page; their dates are today and one day (86400000 ms)
        // earlier.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Edição de " + f.format(new Date(now)), "Edição de " + f.format(new Date(now - 86400000L))), texts(pager, R.id.date));
    }

    // tapping a subscriber's cover downloads the edition with the derived token and key and shows the PDF
    @Test
    public void editionDownloadOpensPdf() throws Exception {
        Activity a = app.home();
        editions(a).findViewById(R.id.cover).performClick();
        AppRule.waitFor(() -> "epaper_sli_fra".equals(NavigationManager.currentRealFragmentTag));
        // Size of the file the stub server serves, read from disk relative to the working
        // directory.
        long size = Files.size(Paths.get("stubs/server/data/epaper/edition-1.pdf"));
        String shown = ((TextView) a.findViewById(R.id.pdfview)).getText().toString();
        // In this test setup pdfview is a TextView that shows the file name and its byte count.
        assertTrue(shown, shown.endsWith("_3001.jnaf\n" + size + " bytes"));
        // The download path must carry the expected derived token.
        assertTrue(app.content.requests().stream().anyMatch(r -> r.startsWith("GET /Epaper/2/Download/076d2bb838f9676231fb625761fdb650/")));
    }

    // Premium gating: a signed-in unpaid user reaches the editions (phone) but may not download one
    @Test
    public void unpaidUserCannotDownloadEdition() {
        Activity a = app.home();
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("negociosapp://" + app.content.login("rui", "rui"))));
        // Opens the Epaper entry from the side menu, the route an unpaid user has.
        SectionJobsTest.menuItem(a, "Epaper").performClick();
        AppRule.waitFor(() -> "epaper_sli_fra".equals(NavigationManager.currentRealFragmentTag));
        a.findViewById(R.id.button).performClick();
        AppRule.waitFor(() -> "epaper_fra".equals(NavigationManager.currentRealFragmentTag));
        ViewPager pager = a.findViewById(R.id.coverPager);
        AppRule.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        pager.findViewById(R.id.cover).performClick();
        // The toast names the subscriber-only restriction, and no download request may have been
        // made.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("apenas se encontra disponível para assinantes"));
        assertFalse(app.content.requests().stream().anyMatch(r -> r.contains("/Download/")));
    }

    /** As a subscriber: footer premium button, then the landing's "Entrar", until the covers are shown. */
    private static ViewPager editions(Activity a) {
        // Marks the user premium first, so the landing's button leads to the editions instead of
        // the subscribe screen.
        UserConfiguration.subscribePremium();
        a.findViewById(R.id.ibSignPremium).performClick();
        AppRule.waitFor(() -> "epaper_sli_fra".equals(NavigationManager.currentRealFragmentTag));
        a.findViewById(R.id.button).performClick();
        AppRule.waitFor(() -> "epaper_fra".equals(NavigationManager.currentRealFragmentTag));
        ViewPager pager = a.findViewById(R.id.coverPager);
        // The adapter is set asynchronously; waiting for a non-empty adapter means the covers are
        // loaded.
        AppRule.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        return pager;
    }

    /** Texts of the shown views with that id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        // A view that is not visible is skipped with all its children.
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        // Depth-first by child index, so the result follows layout order.
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        return out;
    }
}
