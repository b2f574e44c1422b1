package com.obdero.androidjn.billing;

import android.content.Context;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Connects to Google Play in-app billing through a BillingProcessor, used to start subscription
 * purchases. A purchase does not make the user premium here: premium comes only from the user data
 * the server returns after login (UserConfiguration.getWsUserData).
 */
public class BillingController implements BillingProcessor.IBillingHandler {

    private static final String TAG = "BillingController";

    /**
     * Base64 public key of the app in the Play console.
     */
    private static final String LICENSE_KEY = "YOUR_PLAY_LICENSE_KEY";

    private BillingProcessor bp;

    public BillingController(Context context) {
        // Binds to the Play store billing service; without a Play store the processor never
        // initializes and owns no purchases.
        bp = new BillingProcessor(context, LICENSE_KEY, this);
    }

    public BillingProcessor getBillingProcessor() {
        return bp;
    }

    /**
     * Unbinds from the billing service.
     */
    public void destroy() {
        if (bp != null) {
            bp.release();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Log.d(TAG, "Product purchased: " + productId);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d(TAG, "Purchase history restored");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e(TAG, "Billing error " + errorCode, error);
    }

    @Override
    public void onBillingInitialized() {
        Log.d(TAG, "Billing initialized");
    }
}
