package com.teltavo.videospeedometer.error;

/**
 * Stand-in for the app store's billing service (Google Play billing needs the store's app, which is not here):
 * every purchase and every question about an earlier one answers unpaid.
 */
final class StoreBilling {

    private StoreBilling() {
    }

    static boolean owns(String product) {
        return false;
    }

    static boolean buy(String product) {
        return false;
    }
}
