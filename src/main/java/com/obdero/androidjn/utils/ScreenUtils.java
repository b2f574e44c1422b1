package com.obdero.androidjn.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.ws.models.Image;
import com.obdero.androidjn.ws.models.Images;

/**
 * Screen facts (tablet, orientation, current layout size, sizes) and picking an image size for
 * a space on screen. The getters without a context read the running MainActivity.
 */
public class ScreenUtils {

    /**
     * Layout sizes by the current screen width: under 600 dp, 600 dp up to 960 dp, and wider.
     * The same tablet is usually MEDIUM in portrait and LARGE in landscape.
     */
    public static final int SCREEN_TYPE_SMALL = 0;
    public static final int SCREEN_TYPE_MEDIUM = 1;
    public static final int SCREEN_TYPE_LARGE = 2;

    private static final int MEDIUM_MIN_WIDTH_DP = 600;
    private static final int LARGE_MIN_WIDTH_DP = 960;

    /**
     * A tablet is a device with a large or extra large screen, whatever the orientation.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return SCREEN_TYPE_SMALL, SCREEN_TYPE_MEDIUM or SCREEN_TYPE_LARGE for the current width,
     * so it may change with the orientation.
     */
    public static int getLayoutSize() {
        int widthDp = getScreenWidthDp();
        if (widthDp >= LARGE_MIN_WIDTH_DP) {
            return SCREEN_TYPE_LARGE;
        } else if (widthDp >= MEDIUM_MIN_WIDTH_DP) {
            return SCREEN_TYPE_MEDIUM;
        }
        return SCREEN_TYPE_SMALL;
    }

    public static int getWidthPx() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getHeightPx() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp() {
        DisplayMetrics metrics = getDisplayMetrics();
        return Math.round(metrics.widthPixels / metrics.density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return the theme's action bar height in px, or 0 when the theme gives none.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * @return the biggest size of the image (the one nearest the original), or null when there
     * is none.
     */
    public static Image getOriginalImage(Images images) {
        Image original = null;
        if (images != null && images.getImage() != null) {
            for (Image image : images.getImage()) {
                if (image != null && (original == null
                        || (long) image.getWidth() * image.getHeight() > (long) original.getWidth() * original.getHeight())) {
                    original = image;
                }
            }
        }
        return original;
    }

    /**
     * Picks the size of the image closest to the requested one. A width or height of 0 is not
     * compared, so (320, 0) picks the image whose width is closest to 320. On a tie the first
     * listed wins.
     *
     * @return the closest image, or null when there is none.
     */
    public static Image pickClosestResImageSource(int width, int height, Images images) {
        Image closest = null;
        long closestDistance = Long.MAX_VALUE;
        if (images != null && images.getImage() != null) {
            for (Image image : images.getImage()) {
                if (image == null) {
                    continue;
                }
                long distance = 0;
                if (width > 0) {
                    distance += Math.abs(image.getWidth() - width);
                }
                if (height > 0) {
                    distance += Math.abs(image.getHeight() - height);
                }
                if (distance < closestDistance) {
                    closest = image;
                    closestDistance = distance;
                }
            }
        }
        return closest;
    }

    private static DisplayMetrics getDisplayMetrics() {
        MainActivity activity = MainActivity.getInstance();
        Resources resources = activity != null ? activity.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }
}
