package com.obdero.androidjn.utils;

import android.content.Context;

/**
 * Unit conversions.
 */
public class SizeUtils {

    /**
     * @return dp converted to px for the screen density, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
