/*
 * Robolectric tests of MainActivity start-up. The first start needs the network to fetch the
 * device configuration, and a later offline start must use the copy cached in WSJSON. The promo
 * page's schedule is kept in the MainActivity preferences and restarts its days for a new link.
 * The help overlay appears on the first start only, the landscape splash falls back to a banner,
 * and a notification tap opens its article and reports the click. Start-up state lives in static
 * fields (MainActivity.listAdapter, MainActivity.cs, UserConfiguration), so the tests reset those
 * by hand to imitate a new process before starting again.
 */
package com.obdero.androidjn;

import static android.content.Context.MODE_PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.RemoteMessage;
import com.obdero.androidjn.database.WSJSON;
import com.obdero.androidjn.fragments.HelpScreenFragment;
import com.obdero.androidjn.fragments.WebArticleFragment;
import com.obdero.androidjn.push_notifications.FcmClient;
import com.obdero.androidjn.shared.UserConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Start-up, configuration cache, promo page, first-run help and notification taps. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
    @Rule public AppRule app = new AppRule();

    private String url(String path) {
        return "http://127.0.0.1:" + app.content.port() + "/" + path;
    }

    private static boolean homeShown() {
        // Home counts as shown once the static adapter exists and holds an item. Tests set
        // listAdapter to null before a restart so that an earlier start cannot satisfy this.
        return MainActivity.listAdapter != null && MainActivity.listAdapter.getItemCount() > 0;
    }

    @Test
    public void startUpNeedsTheNetworkOnceThenTheCachedConfiguration() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is saved here so it can be restored for the retry after the
        // offline start.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        View retry = first.get().findViewById(R.id.retry);
        // With no network, the first start shows the retry view and sends no request at all.
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertTrue(app.content.requests().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        retry.performClick();
        AppRule.waitFor(StartupJobsTest::homeShown);
        // After the retry, the first request the server sees is the device-configuration call.
        assertTrue(app.content.requests().get(0).contains("/GetDeviceConfig/2/Phone"));
        // The configuration body is cached in WSJSON under id 0 and still names the server's base
        // address.
        assertTrue(WSJSON.findById(WSJSON.class, 0L).getBody().contains(url("")));

        // Later, offline, in a new process (the configuration held in memory is gone): the cached one is used.
        first.pause().stop().destroy();
        // hConfigurationService is private, so reflection clears it. Together with cs and
        // listAdapter, this drops the configuration held in memory.
        Field held = UserConfiguration.class.getDeclaredField("hConfigurationService");
        held.setAccessible(true);
        held.set(null, null);
        MainActivity.cs = null;
        MainActivity.listAdapter = null;
        shadowOf(cm).setActiveNetworkInfo(null);
        // Requests before this index belong to the first start; only the later ones are searched
        // for GetDeviceConfig.
        int asked = app.content.requests().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppRule.waitFor(StartupJobsTest::homeShown);
        // With no network and nothing in memory, SyndicationBaseUrl can only have come from the
        // cached body.
        assertEquals(url(""), MainActivity.cs.getExternalServices().getServiceByName("SyndicationBaseUrl").getText());
        assertFalse(app.content.requests().subList(asked, app.content.requests().size()).toString().contains("GetDeviceConfig"));
    }

    /** As in a new process: the popup schedule held in memory is back at its field values. */
    private static void newProcess() {
        // Only the in-memory fields are reset; the values in SharedPreferences stay, so the next
        // start reads them as after a real restart.
        UserConfiguration.setLastPopupLink("");
        UserConfiguration.setPopupLinkRemainingDays(1);
        UserConfiguration.setLastPopupLinkLastShownDate(0);
        MainActivity.listAdapter = null;
    }

    private static TextView title(MainActivity a) {
        // Returns null while the action bar's custom view has no tvHeaderTitle, which is why the
        // wait below checks for null first.
        return a.getActionBar().getCustomView().findViewById(R.id.tvHeaderTitle);
    }

    @Test
    public void promoPageShowsForItsDaysAndANewOneStartsOver() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", MODE_PRIVATE);
        newProcess();
        MainActivity a = app.start();
        AppRule.waitFor(() -> a.findViewById(R.id.webView) != null);
        // The first start opens the configured promo page in its WebView.
        assertEquals(url("Pages/Promo"), shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        AppRule.waitFor(() -> title(a) != null && "Novidades".contentEquals(title(a).getText()));
        assertEquals(url("Pages/Promo"), prefs.getString("lastPopupLink", null));
        // One showing has used one of the page's days, leaving 2 in popupLinkRemainingDays.
        assertEquals(2, prefs.getInt("popupLinkRemainingDays", -1));

        // Days later an earlier promo page has used up its days, and the configuration names another one.
        prefs.edit().putString("lastPopupLink", url("Pages/OldPromo")).putInt("popupLinkRemainingDays", 0)
                .putLong("lastPopupLinkLastShownDate", System.currentTimeMillis() - 5 * 86400000L).commit();
        // The preferences now hold a different page whose days are used up, last shown five days
        // ago.
        newProcess();
        MainActivity b = app.start();
        AppRule.waitFor(() -> b.findViewById(R.id.webView) != null);
        // Because the configured link differs from the stored one, its counter starts over (2
        // after one showing) and the stored link is replaced.
        assertEquals(2, prefs.getInt("popupLinkRemainingDays", -1));
        assertEquals(url("Pages/Promo"), prefs.getString("lastPopupLink", null));
    }

    @Test
    public void helpOverlayShowsOnTheFirstStartOnlyAndLeadsToLogin() {
        MainActivity a = app.start();
        assertTrue(HelpScreenFragment.isHelpscreenVisible());
        // The overlay's login link starts an activity whose data is the configured Login address,
        // and the tap closes the overlay.
        a.findViewById(R.id.txtLogin).performClick();
        assertEquals(url("Login"), shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(HelpScreenFragment.isHelpscreenVisible());

        // Cleared as newProcess does, so the second start is checked on its own.
        MainActivity.listAdapter = null;
        app.start();
        assertFalse(HelpScreenFragment.isHelpscreenVisible());
        // nor when the screen turns
        RuntimeEnvironment.setQualifiers("+land");
        // setQualifiers changes only the resources; configurationChange makes the controller apply
        // the change to the running activity.
        app.controller.configurationChange();
        assertFalse(HelpScreenFragment.isHelpscreenVisible());
    }

    // In landscape, a configuration with no landscape splash slot shows the general banner instead
    @Test
    @Config(qualifiers = "land")
    public void splashFallsBackToTheBannerWithoutALandscapeSlot() {
        MainActivity a = app.start();
        // Removing the landscape splash slot from the loaded configuration before calling
        // loadSplashAd again forces the fallback path.
        MainActivity.cs.getAds().getAd().removeIf(ad -> "SPLASH_HORIZONTAL_ANDROID".equals(ad.getType()));
        ViewGroup splash = a.findViewById(R.id.splash);
        a.loadSplashAd();
        // The fallback banner is added as the last child of the splash container.
        assertTrue(splash.getChildAt(splash.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void notificationTapOpensItsArticleAndReportsTheClick() {
        MainActivity a = app.start();
        // Here the handler runs on the test thread. The message carries only id, alert and
        // custompayload, with a bare URL as custompayload.
        Robolectric.setupService(FcmClient.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("id", "77").addData("alert", "Startup fecha ronda").addData("custompayload", url("GetDetail/2/Articles/1002")).build());
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent saved in the first notification's PendingIntent is what a tap would deliver.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // newIntent delivers the tap to the activity that is already running.
        app.controller.newIntent(tap);
        AppRule.waitFor(() -> !app.notif.getClicks().isEmpty());
        // The click report names the push id 77 as FK_Notification.
        assertEquals("77", app.notif.getClicks().get(0).get("FK_Notification"));
        Fragment shown = a.getFragmentManager().findFragmentById(R.id.flFragmentContainer);
        assertTrue(shown instanceof WebArticleFragment);
        // The article id 1002, the last segment of the payload URL, reaches the fragment as its
        // bartid argument.
        assertEquals(1002, shown.getArguments().getInt("bartid"));
    }
}
