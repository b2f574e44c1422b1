/*
 * Keeps one static start time set by start(); getElapsedTime gives whole seconds since that mark,
 * so start must come first.
 */
package com.obdero.androidjn.utils;

/*
 * Class for basic time logging
 */

public class TimeLoggingUtils {

    private static long startTime;

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    private static long getElapsedTime() {
        long endTime = System.currentTimeMillis();
        return (endTime - startTime) / 1000;
    }

    public static void logTime(String phase) {
    }

}
