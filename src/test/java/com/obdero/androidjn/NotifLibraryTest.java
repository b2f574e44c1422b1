/*
 * Robolectric tests that drive the notification library through app starts, login deep links and
 * direct calls to RegisterEasyNotification and EasyNotificationClient, then check what the
 * notification server recorded through app.notif and what the library left in its "easynotifprefs"
 * preferences. Library calls finish asynchronously, so each test polls with AppRule.waitFor before
 * it asserts. Several tests first seed the preferences with a device token, a start counter or a
 * last-report time, so that the next initEasyNot behaves like a later run of the app. The
 * preferences, Constants.REFRESH_PERIOD and Display.shown are static state that lives outside any
 * single call.
 */
package com.obdero.androidjn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import closer.com.notiflib.services.EasyNotificationsFirebaseMessagingService;
import closer.com.notiflib.utils.Constants;
import closer.com.notiflib.utils.DeviceUtils;
import closer.com.notiflib.ws.BasicImageDownloader;
import closer.com.notiflib.ws.EasyNotificationClient;
import closer.com.notiflib.ws.RegisterEasyNotification;
import closer.com.notiflib.ws.interfaces.INotificationClickResult;
import closer.com.notiflib.ws.model.EasyNotificationEnv;
import closer.com.notiflib.ws.model.IInAppMessages;
import closer.com.notiflib.ws.model.IResponse;
import closer.com.notiflib.ws.model.IUpdateLocation;
import closer.com.notiflib.ws.model.InAppMessagesResponse;

import com.google.firebase.messaging.RemoteMessage;
import com.obdero.androidjn.shared.UserConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NotifLibraryTest {
    /**
     * Passed to every initEasyNot call here and expected back in clicks, locations, devices and
     * the starts key, so the assertions depend on this exact value.
     */
    private static final String APP_ID = "49e6c464-6d02-4f17-96ac-73e593988ae1";
    /**
     * One hour in milliseconds, used to put LAST_REGISTRATION_DATE 4 h and 6 h in the past, on
     * either side of the 5 h re-registration rule.
     */
    private static final long HOUR = 3600000L;

    /**
     * The rule supplies the app start helpers, the activity controller and the two servers'
     * records (notif and content) that the tests read.
     */
    @Rule public AppRule app = new AppRule();

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The library's own preference file, opened with mode 0 (MODE_PRIVATE); tests write its keys
     * directly to simulate earlier runs.
     */
    private static SharedPreferences prefs() {
        return application().getSharedPreferences("easynotifprefs", 0);
    }

    /**
     * Now minus one calendar day, keeping the time of day, so formatting it in startsKey gives
     * yesterday's date whatever the hour.
     */
    private static long yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        return c.getTimeInMillis();
    }

    /**
     * Key the server is expected to file a day's start count under: app id, device UDID and the
     * day as yyyy-MM-dd, joined by "/"; only the date part of the millis matters.
     */
    private String startsKey(long day) {
        return APP_ID + "/" + DeviceUtils.getUDID(application()) + "/" + new SimpleDateFormat("yyyy-MM-dd").format(day);
    }

    /**
     * AppUserID of each recorded registration in arrival order, with null where a registration
     * carried no such field.
     */
    private List<String> registeredUsers() {
        return app.notif.getRegistrations().stream().map(r -> r.get("AppUserID")).collect(Collectors.toList());
    }

    // with a token from an earlier run, the app's start registers the device and reports yesterday's starts
    @Test
    public void appStartRegistersDeviceAndReportsAppStarts() {
        long yesterday = yesterday();
        // The seed looks like an earlier run: a token, three counted starts and a last report
        // yesterday, so this start is the first of a new day.
        prefs().edit().putString("device_token", "token-1").putInt("count_inits", 3).putLong("last_app_init_reported_time", yesterday).commit();
        app.start();
        // count_inits falling back to 1 shows that the earlier count was reported and the counter
        // restarted with this start.
        AppRule.waitFor(() -> prefs().getInt("count_inits", 0) == 1);
        Map<String, String> device = app.notif.getDevice(APP_ID, DeviceUtils.getUDID(application()));
        assertEquals("token-1", device.get("DeviceToken"));
        assertEquals("0", device.get("IsTablet"));
        // The three seeded starts must appear under yesterday's key and nowhere else.
        assertEquals(Collections.singletonMap(startsKey(yesterday), 3), app.notif.getAppStarts());
    }

    // logging in registers the device for the user; logging out registers it again without one
    @Test
    public void loginAndLogoutRegisterDeviceForUser() {
        prefs().edit().putString("device_token", "token-1").commit();
        app.start();
        // The first registration comes from the start alone, using the seeded token.
        AppRule.waitFor(() -> app.notif.getRegistrations().size() == 1);
        // Delivering the login deep link to the running activity signs in "ana", which must cause
        // the second registration.
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("negociosapp://" + app.content.login("ana", "ana"))));
        AppRule.waitFor(() -> app.notif.getRegistrations().size() == 2);
        UserConfiguration.logout();
        AppRule.waitFor(() -> app.notif.getRegistrations().size() == 3);
        // Expected users in order: "" at start, "501" after login, and no AppUserID after logout.
        assertEquals(Arrays.asList("", "501", null), registeredUsers());
    }

    // the click report the app sends for a tapped notification reaches the server
    @Test
    public void notificationClickIsRecorded() {
        MainActivity activity = app.start();
        EasyNotificationClient.onNotificationClick(activity, "77");
        AppRule.waitFor(() -> app.notif.getClicks().size() == 1);
        assertEquals("77", app.notif.getClicks().get(0).get("FK_Notification"));
        assertEquals(APP_ID, app.notif.getClicks().get(0).get("AppID"));
        assertEquals(DeviceUtils.getUDID(activity), app.notif.getClicks().get(0).get("UDID"));
    }

    // a location update reaches the server and the callback gets its HTTP code
    @Test
    public void locationUpdateIsRecorded() {
        RegisterEasyNotification.initEasyNot(application(), APP_ID, null, EasyNotificationEnv.PRODUCTION);
        // One-element array so the anonymous callback can write a result; 0 means no answer yet
        // and -1 means the error callback ran.
        int[] code = {0};
        EasyNotificationClient.updateLocation(application(), 38.7223, -9.1393, new IUpdateLocation() {
            public void onLocationUpdated(int c) { code[0] = c; }
            public void onLocationUpdateError() { code[0] = -1; }
        });
        AppRule.waitFor(() -> code[0] != 0);
        assertEquals(200, code[0]);
        Map<String, String> location = app.notif.getLocations().get(0);
        // Coordinates are expected to arrive as the same decimal strings that were passed in.
        assertEquals(Arrays.asList(APP_ID, "38.7223", "-9.1393"), Arrays.asList(location.get("AppID"), location.get("Latitude"), location.get("Longitude")));
    }

    // an in-app message set for the user comes back with its link
    @Test
    public void inAppMessageLinkIsReturned() {
        RegisterEasyNotification.initEasyNot(application(), APP_ID, "501", EasyNotificationEnv.PRODUCTION);
        // Preloads the server with a message for this app and user pair before asking for it.
        app.notif.setInAppMessage(APP_ID, "501", "http://127.0.0.1/promo");
        String[] link = {null};
        EasyNotificationClient.getInAppMessage(application(), "501", new IInAppMessages() {
            // String.valueOf turns a null link into "null", so the wait still ends and the
            // assertion reports it.
            public void onInAppMessagesReceived(InAppMessagesResponse r) { link[0] = String.valueOf(r.getLink()); }
            public void onInAppMessagesError() { link[0] = "error"; }
        });
        AppRule.waitFor(() -> link[0] != null);
        assertEquals("http://127.0.0.1/promo", link[0]);
    }

    // quiz results are posted as given and the answer is handed back
    @Test
    public void quizResultsAreSent() {
        RegisterEasyNotification.initEasyNot(application(), APP_ID, null, EasyNotificationEnv.PRODUCTION);
        String[] answer = {null};
        EasyNotificationClient.sendQuizResults("{\"Quiz\":\"12\",\"Score\":7}", new IResponse() {
            public void onSuccess(String r) { answer[0] = r; }
            public void onError(String e) { answer[0] = "error"; }
        });
        AppRule.waitFor(() -> answer[0] != null);
        // The answer body is a quoted JSON string, handed to onSuccess unparsed.
        assertEquals("\"1\"", answer[0]);
        assertEquals(Collections.singletonList("{\"Quiz\":\"12\",\"Score\":7}"), app.notif.getQuizResults());
    }

    /** What an app extending the library's messaging service is asked to show. */
    public static class Display extends EasyNotificationsFirebaseMessagingService {
        /**
         * Static because each setupService call creates a new service instance, and both instances
         * must add to one list.
         */
        static final List<Object[]> shown = new ArrayList<>();

        @Override
        protected void showPushNotification(String title, String id, String customPayload, Bitmap bitmap) {
            // Records the arguments instead of posting a system notification, so the test can
            // inspect title, id, payload and bitmap.
            shown.add(new Object[] {title, id, customPayload, bitmap});
        }
    }

    // the library's messaging service downloads the message's image and hands it over with the message
    @Test
    public void pushImageIsDownloadedAndShown() {
        Bundle data = new Bundle();
        data.putString("alert", "Bolsa fecha em alta");
        data.putString("id", "78");
        data.putString("custompayload", "1002");
        data.putString("img", "http://127.0.0.1:" + app.content.port() + "/img/green.png");
        // setupService creates the service and runs its onCreate before the message is delivered.
        Robolectric.setupService(Display.class).onMessageReceived(new RemoteMessage(data));
        data.putString("id", "79");
        data.putString("img", "http://127.0.0.1:" + app.content.port() + "/img/missing.png");
        Robolectric.setupService(Display.class).onMessageReceived(new RemoteMessage(data));
        // Both downloads run asynchronously, so their order in shown is not fixed; the results are
        // keyed by id below.
        AppRule.waitFor(() -> Display.shown.size() == 2);
        // toMap throws on a duplicate key; the two messages use ids 78 and 79.
        Map<Object, Object[]> byId = Display.shown.stream().collect(Collectors.toMap(o -> o[1], o -> o));
        assertEquals(Arrays.asList("Bolsa fecha em alta", "78", "1002"), Arrays.asList(byId.get("78")).subList(0, 3));
        // The decoded green.png is expected to be 36 pixels tall, which proves the image was
        // fetched and decoded.
        assertEquals(36, ((Bitmap) byId.get("78")[3]).getHeight());
        // a failed download still shows the message, without an image
        assertEquals(Arrays.asList("Bolsa fecha em alta", "79", "1002", null), Arrays.asList(byId.get("79")));
        // a listener may download the same address again from its own callback
        List<Bitmap> got = new ArrayList<>();
        // Array holder so the listener, created before the downloader exists, can still call
        // download on it.
        BasicImageDownloader[] downloader = new BasicImageDownloader[1];
        String url = "http://127.0.0.1:" + app.content.port() + "/img/green.png";
        downloader[0] = new BasicImageDownloader(new BasicImageDownloader.OnImageLoaderListener() {
            // The second download starts from inside the first completion; the wait below ends
            // only when both have completed.
            @Override public void onComplete(Bitmap bitmap) { got.add(bitmap); if (got.size() == 1) downloader[0].download(url); }
            @Override public void onError(BasicImageDownloader.ImageError error) { }
        });
        downloader[0].download(url);
        AppRule.waitFor(() -> got.size() == 2);
    }

    /**
     * Initialises for production with the given user id; the tests below treat each call as one
     * app start.
     */
    private static void init(String appUserId) {
        RegisterEasyNotification.initEasyNot(application(), APP_ID, appUserId, EasyNotificationEnv.PRODUCTION);
    }

    // only an HTTP 200 (with the body "1" where the client checks it) counts; a 404 records nothing
    @Test
    public void onlyOkAnswersCount() {
        // Seeds two starts counted yesterday, so the next successful init has a day's count to
        // report.
        prefs().edit().putString("device_token", "token-1").putInt("count_inits", 2).putLong("last_app_init_reported_time", yesterday()).commit();
        List<String> results = new ArrayList<>();
        INotificationClickResult click = new INotificationClickResult() {
            public void onSuccess() { results.add("ok"); }
            public void onError() { results.add("error"); }
        };
        // the content server has no notification routes: it answers 404
        RegisterEasyNotification.initEasyNot(application(), APP_ID, null, "http://127.0.0.1:" + app.content.port() + "/", false, -1);
        EasyNotificationClient.onNotificationClick(application(), "77", click);
        // Waits for the error callback and for two requests at the content server, so the failed
        // run is finished before init points the library back.
        AppRule.waitFor(() -> results.size() == 1 && app.content.requests().size() == 2);
        // Back on the notification server, the registration and the start report are sent again,
        // because the 404 run recorded nothing.
        init(null);
        EasyNotificationClient.onNotificationClick(application(), "77", click);
        AppRule.waitFor(() -> results.size() == 2 && prefs().getInt("count_inits", 0) == 1);
        assertEquals(Arrays.asList("error", "ok"), results);
        // Only the production run registered, and it reported yesterday's 2 starts; the counter
        // restarted at 1.
        assertEquals(1, app.notif.getRegistrations().size());
        assertEquals(Collections.singletonMap(startsKey(yesterday()), 2), app.notif.getAppStarts());
    }

    // starts are counted per day: a new day's first start reports the earlier day's starts, other starts report nothing
    @Test
    public void appStartsAreReportedOncePerDay() {
        prefs().edit().putString("device_token", "token-1").commit();
        init(null);
        // Trace: this first start counts 1, the next init makes 2, then a report time of yesterday
        // makes the third init report those 2 starts and reset to 1, and the last init makes 2
        // again.
        AppRule.waitFor(() -> prefs().getInt("count_inits", 0) == 1);
        init(null);
        prefs().edit().putLong("last_app_init_reported_time", yesterday()).commit();
        init(null);
        AppRule.waitFor(() -> prefs().getInt("count_inits", 0) == 1);
        init(null);
        assertEquals(2, prefs().getInt("count_inits", 0));
        assertEquals(Collections.singletonMap(startsKey(yesterday()), 2), app.notif.getAppStarts());
    }

    // the device registers again only when app, user or token changed, or the last registration is over 5 h old
    @Test
    public void deviceReRegistersOnlyWhenDataChangedOrAfterFiveHours() {
        prefs().edit().putString("device_token", "token-1").commit();
        init(null);
        // REGISTRATION_DATA joins app id, user id and token with "_"; with no user the middle is
        // empty, hence the double underscore.
        AppRule.waitFor(() -> prefs().getString("REGISTRATION_DATA", "").equals(APP_ID + "__token-1"));
        // Same data and a registration under 5 h old: this call must not register.
        init(null);
        // 4 h back is still inside the 5 h window, so the next init with unchanged data registers
        // nothing.
        prefs().edit().putLong("LAST_REGISTRATION_DATE", System.currentTimeMillis() - 4 * HOUR).commit();
        init(null);
        // A new user id changes the data, so this registers at once.
        init("501");
        AppRule.waitFor(() -> prefs().getString("REGISTRATION_DATA", "").equals(APP_ID + "_501_token-1"));
        // 6 h back is past the window, so the same data registers again.
        prefs().edit().putLong("LAST_REGISTRATION_DATE", System.currentTimeMillis() - 6 * HOUR).commit();
        init("501");
        AppRule.waitFor(() -> app.notif.getRegistrations().size() == 3);
        assertEquals(Arrays.asList(null, "501", "501"), registeredUsers());
    }

    // initEasyNot takes an in-app refresh period from 30 s to one hour, or -1 to keep the current one
    @Test
    public void inAppRefreshPeriodMustBeBetweenThirtySecondsAndAnHour() {
        // Sets the constant's own value first, because REFRESH_PERIOD is static and may hold a
        // value left by an earlier test.
        RegisterEasyNotification.initEasyNot(application(), APP_ID, null, EasyNotificationEnv.PRODUCTION, Constants.REFRESH_PERIOD);
        // One millisecond below 30 s and one above an hour; each must be refused with a
        // RuntimeException.
        for (double period : new double[] {29999, 3600001}) {
            try {
                RegisterEasyNotification.initEasyNot(application(), APP_ID, null, EasyNotificationEnv.PRODUCTION, period);
                // Reached only when initEasyNot accepted the out-of-range period.
                fail("accepted " + period);
            } catch (RuntimeException expected) {
            }
        }
        RegisterEasyNotification.initEasyNot(application(), APP_ID, null, EasyNotificationEnv.PRODUCTION, 30000);
        assertEquals(30000, Constants.REFRESH_PERIOD);
        RegisterEasyNotification.initEasyNot(application(), APP_ID, null, EasyNotificationEnv.PRODUCTION, 3600000);
        // -1 must leave the hour set by the previous call in place.
        RegisterEasyNotification.initEasyNot(application(), APP_ID, null, EasyNotificationEnv.PRODUCTION, -1);
        assertEquals(3600000, Constants.REFRESH_PERIOD);
    }
}
