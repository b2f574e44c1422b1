/*
 * Robolectric tests of the push path, each checking an outcome of one delivery route. A Firebase
 * data message handed to FcmClient must post exactly one notification, and that notification's tap
 * intent must open MainActivity on the article. A legacy GCM broadcast, resolved through the
 * manifest, must schedule a job for GCMIntentService. A new token must be stored in preferences
 * and registered with the notification service that AppRule exposes as notif. Under Robolectric
 * the token broadcast has to be handed to its receivers by deliverTokenBroadcast, with the
 * Application as context, before that registration happens.
 */
package com.obdero.androidjn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import closer.com.notiflib.components.AppTokenBroadcast;

import com.google.firebase.messaging.RemoteMessage;
import com.obdero.androidjn.push_notifications.FcmClient;
import com.obdero.androidjn.push_notifications.GCMIntentService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * The tests read the local content server (content) and the recorded notification
     * registrations (notif) through this rule.
     */
    @Rule public AppRule app = new AppRule();

    // a data message delivered to the declared messaging service becomes a notification opening the article
    @Test
    public void pushMessagePostsNotificationOpeningArticle() throws Exception {
        // The payload points at the local content server's detail path for article 1001, and the
        // test expects this exact string back in the tap intent.
        String uri = "http://127.0.0.1:" + app.content.port() + "/GetDetail/2/Articles/1001";
        Bundle data = new Bundle();
        data.putString("from", "000000000000");
        data.putString("alert", "Nova fábrica no Norte");
        data.putString("id", "77");
        data.putString("title", "Última hora");
        // The message wraps the URI in a JSON object under payload, while the tap intent must
        // carry only the bare URI, so the app has to unwrap it.
        data.putString("custompayload", "{\"payload\":\"" + uri + "\"}");
        // The big picture is fetched from the local server, so the server must answer before the
        // 36-pixel height check below can pass.
        data.putString("urlImageString", "http://127.0.0.1:" + app.content.port() + "/img/blue.png");
        FcmClient service = Robolectric.setupService(FcmClient.class);
        // Firebase calls onMessageReceived on a worker thread
        Thread t = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        t.start();
        // join blocks until the handler returns, so the notification is already posted when
        // NotificationManager is read.
        t.join();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Exactly one notification is expected; posting it twice for the same message would fail
        // here.
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Última hora", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nova fábrica no Norte", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(36, ((Bitmap) n.extras.get(Notification.EXTRA_PICTURE)).getHeight());
        // The intent saved in the content PendingIntent is what Android would launch on a tap; the
        // message id travels in it as push_id.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(uri, open.getStringExtra("custompayload"));
        assertEquals("77", open.getStringExtra("push_id"));
    }

    // the legacy GCM broadcast reaches the manifest's receiver and becomes job work for GCMIntentService (which only logs it)
    @Test
    public void legacyGcmBroadcastEnqueuesJob() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own manifest receivers.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(application.getPackageName());
        List<ResolveInfo> declared = application.getPackageManager().queryBroadcastReceivers(push, 0);
        // The first matching receiver must be declared with the c2dm SEND permission.
        assertEquals("com.google.android.c2dm.permission.SEND", declared.get(0).activityInfo.permission);
        ((BroadcastReceiver) Class.forName(declared.get(0).activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(application, push);
        // The test expects the work under job id 50; getPendingJob gives null for an id with no
        // job, and the next line would then throw instead of failing an assertion.
        JobInfo job = shadowOf((JobScheduler) application.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(50);
        assertEquals(GCMIntentService.class.getName(), job.getService().getClassName());
    }

    // a new token is stored and registers the device the app start left waiting for it; a later token re-registers
    @Test
    public void tokenRefreshRegistersDevice() {
        app.start();
        Robolectric.setupService(FcmClient.class).onNewToken("token-1");
        // The token is written to the easynotifprefs preferences under device_token as soon as
        // onNewToken runs.
        assertEquals("token-1", RuntimeEnvironment.getApplication().getSharedPreferences("easynotifprefs", 0).getString("device_token", null));
        // Without this manual delivery the waiting start-up never sees the token under
        // Robolectric, and the next wait times out.
        deliverTokenBroadcast();
        // waitFor polls because the registration completes off the test thread; the first
        // registration must carry token-1 as DeviceToken.
        AppRule.waitFor(() -> app.notif.getRegistrations().size() == 1);
        assertEquals("token-1", app.notif.getRegistrations().get(0).get("DeviceToken"));
        Robolectric.setupService(FcmClient.class).onNewToken("token-2");
        // The second token is registered by a fresh start rather than by a broadcast, and it is
        // appended as the second registration.
        app.start();
        AppRule.waitFor(() -> app.notif.getRegistrations().size() == 2);
        assertEquals("token-2", app.notif.getRegistrations().get(1).get("DeviceToken"));
    }

    // Android hands a receiver registered on the Application that Application as context; Robolectric hands it
    // its ContextImpl, which AppTokenBroadcast ignores. Deliver the broadcast as Android does.
    private static void deliverTokenBroadcast() {
        Application application = RuntimeEnvironment.getApplication();
        // This takes the first APP_TOKEN_READY intent the app has sent; get() throws if none was
        // sent.
        Intent broadcast = shadowOf(application).getBroadcastIntents().stream()
                .filter(i -> AppTokenBroadcast.APP_TOKEN_READY.equals(i.getAction())).findFirst().get();
        // Iterating over a copy keeps a receiver that unregisters itself in onReceive from
        // breaking the loop with a ConcurrentModificationException.
        for (ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(application).getRegisteredReceivers())) {
            // Only receivers whose filter accepts the action are called, each with the Application
            // as context.
            if (w.intentFilter.matchAction(broadcast.getAction())) w.broadcastReceiver.onReceive(application, broadcast);
        }
    }
}
