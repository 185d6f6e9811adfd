/*
 * Each call goes to StoreBilling and feeds its boolean answer to onPurchaseResult, which alone
 * writes the pref and asks the activity to rebuild its menu. setup checks for a past purchase and
 * purchaseRemoveAds makes a new one, both for the same product.
 */
package com.teltavo.videospeedometer.error;

import android.support.v7.app.AppCompatActivity;

import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.common.Prefs;

/**
 * Buys "remove ads" for the older screens through the app store's billing service. A paid answer sets the
 * ads-removed pref, which hides the remove-ads menu item and the ads.
 */
public final class BillingHelper {

    /**
     * The one product that both calls name.
     */
    private static final String REMOVE_ADS = "remove_ads";

    private final AppCompatActivity activity;

    public BillingHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks the store whether remove-ads was bought before.
     */
    public final void setup() {
        onPurchaseResult(StoreBilling.owns(REMOVE_ADS));
    }

    public final void purchaseRemoveAds() {
        onPurchaseResult(StoreBilling.buy(REMOVE_ADS));
    }

    /**
     * The store's answer: paid removes the ads; unpaid leaves everything as it is.
     */
    public final void onPurchaseResult(boolean paid) {
        if (paid) {
            Prefs.instance.putBoolean(AppConstants.instance.getAdsRemovedKey(), true);
            // Asks the activity to rebuild its options menu now that the pref has changed.
            activity.invalidateOptionsMenu();
        }
    }
}
