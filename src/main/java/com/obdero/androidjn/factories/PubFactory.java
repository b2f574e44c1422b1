package com.obdero.androidjn.factories;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.obdero.androidjn.utils.ScreenUtils;

/**
 * Builds the ad banners. Each ad type of the configuration (SPLASH_VERTICAL_ANDROID,
 * SPLASH_HORIZONTAL_ANDROID, LEADERBOARD_ANDROID, MREC_ANDROID) is an ad manager slot of its own
 * size; a null type gives a plain banner. The ad request starts at once on the main thread, so a
 * listener set right after still hears about it.
 */
public class PubFactory {

    private static final String SPLASH_VERTICAL = "SPLASH_VERTICAL_ANDROID";
    private static final String SPLASH_HORIZONTAL = "SPLASH_HORIZONTAL_ANDROID";
    private static final String LEADERBOARD = "LEADERBOARD_ANDROID";
    private static final String MREC = "MREC_ANDROID";

    /**
     * Ad manager network of the slots; each slot is named after its ad type.
     */
    private static final String AD_UNIT_PREFIX = "/YOUR_NETWORK_CODE/";
    private static final String DEFAULT_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    /**
     * @return a PublisherAdView for an ad type, or an AdView when adType is null.
     */
    public static View getPub(Context context, String adType) {
        if (adType == null) {
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(DEFAULT_AD_UNIT_ID);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adView.loadAd(new AdRequest.Builder().build());
                }
            });
            return adView;
        }

        final PublisherAdView publisherAdView = new PublisherAdView(context);
        publisherAdView.setAdSizes(getAdSize(context, adType));
        publisherAdView.setAdUnitId(AD_UNIT_PREFIX + adType);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                publisherAdView.loadAd(new PublisherAdRequest.Builder().build());
            }
        });
        return publisherAdView;
    }

    private static AdSize getAdSize(Context context, String adType) {
        if (adType.equals(SPLASH_VERTICAL)) {
            return new AdSize(320, 480);
        } else if (adType.equals(SPLASH_HORIZONTAL)) {
            return new AdSize(480, 320);
        } else if (adType.equals(MREC)) {
            return AdSize.MEDIUM_RECTANGLE;
        } else if (adType.equals(LEADERBOARD) && ScreenUtils.isTablet(context)) {
            return AdSize.LEADERBOARD;
        }
        return AdSize.BANNER;
    }
}
