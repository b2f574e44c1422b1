package com.obdero.androidjn;

import closer.com.notiflib.ws.model.EasyNotificationEnv;

/**
 * Build settings (written by hand: the Maven build generates no BuildConfig).
 */
public final class BuildConfig {
    // notification server of the push library
    public static final EasyNotificationEnv EASY_NOTIFICATION_ENV = EasyNotificationEnv.PRODUCTION;
}
