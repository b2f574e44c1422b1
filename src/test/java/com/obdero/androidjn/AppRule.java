package com.obdero.androidjn;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.obdero.androidjn.fragments.NegociosFragment;
import com.obdero.androidjn.shared.NavigationManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubs.content.ContentServer;
import stubs.notif.NotificationServer;

/**
 * Starts the local content and notification servers on free ports, points the app at them
 * (the jn.config.url / jn.notification.url settings) and launches MainActivity as the launcher would.
 */
public class AppRule extends ExternalResource {
    public ContentServer content;
    public NotificationServer notif;
    public ActivityController<MainActivity> controller;

    @Override
    protected void before() throws Exception {
        MainActivity.listAdapter = null;
        // A new process has no task left from an earlier test's "my area" screen; a task still
        // running there would keep the new screen from loading its columns.
        for (String task : new String[]{"loadSavedArticlesUI", "loadAlertArticlesUI"}) {
            Field f = NegociosFragment.class.getDeclaredField(task);
            f.setAccessible(true);
            f.set(null, null);
        }
        content = ContentServer.start(0);
        notif = NotificationServer.start(0);
        System.setProperty("jn.config.url", content.configUrl());
        System.setProperty("jn.notification.url", "http://127.0.0.1:" + notif.port() + "/");
    }

    @Override
    protected void after() {
        // Loads still running end against this test's servers; one that failed later would hand
        // its empty result to the next test's screen.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 5000);
        content.stop();
        notif.stop();
    }

    /** Launches the app and runs start-up until the home screen is shown. */
    public MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> MainActivity.listAdapter != null && MainActivity.listAdapter.getItemCount() > 0);
        return controller.get();
    }

    /** Launches the app and closes what covers home at first run (help, promo page), as a user does. */
    public MainActivity home() {
        MainActivity a = start();
        a.findViewById(R.id.txtSaltar).performClick();
        View bar = a.getActionBar().getCustomView();
        View close = bar == null ? null : bar.findViewById(R.id.ibCloseButton);
        if (close != null) close.performClick();
        waitFor(() -> "home_fra".equals(NavigationManager.currentRealFragmentTag));
        return a;
    }

    /** Opens a screen, as open does, with background loads held back until the app has been paused and resumed. */
    public void openPausedBeforeLoading(Runnable open) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        open.run();
        waitFor(() -> !held.isEmpty());
        controller.pause().resume();
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
    }

    /** Runs the main looper (and lets worker threads work) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        if (!waitFor(condition, 20000)) throw new AssertionError("condition not reached in 20 s");
    }

    /** Same, for at most the given time; tells whether the condition was reached. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
        return false;
    }
}
