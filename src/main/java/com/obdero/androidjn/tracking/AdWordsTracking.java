/*
 * Sends conversion reports to Google Ads through its conversion-tracking library, using the same
 * conversion ID for both calls.
 */
package com.obdero.androidjn.tracking;

import android.content.Context;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class AdWordsTracking {

	private static final String CONVERSION_ID = "YOUR_CONVERSION_ID";

	public static void reportInstall(Context ctx) {
		// False marks the install conversion as non-repeatable; the "0" argument is the conversion
		// value.
		boolean repeatable = false;
		AdWordsConversionReporter.reportWithConversionId(ctx, CONVERSION_ID, "YOUR_CONVERSION_LABEL", "0", repeatable);
	}

	public static void enableAutomatedUsageReporting(Context ctx) {

		AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(ctx, CONVERSION_ID);
	}

}
