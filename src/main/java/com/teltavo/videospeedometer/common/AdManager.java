/*
 * Hands out one lazily made AdManager through a Companion object that mirrors a Kotlin companion,
 * or null once the ads-removed pref is true. The manager itself only makes a banner view visible.
 */
package com.teltavo.videospeedometer.common;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * The older screens' ads: a banner in the screen's AdView and a full-screen ad, while the ads are not removed.
 */
public final class AdManager {

    /**
     * Created when the class loads, so Java callers can write
     * AdManager.Companion.getAdManager(context).
     */
    public static final Companion Companion = new Companion();

    private static AdManager instance;

    private AdManager() {
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * The shared manager, or null once the ads are removed (a paid purchase), so that the screens show none.
         */
        public final AdManager getAdManager(Context context) {
            // The pref is checked on every call, before the instance is made, so a purchase during
            // the process's life stops later screens from getting a manager. A manager already
            // handed out keeps working. The context argument is not read.
            if (Prefs.instance.getBoolean(AppConstants.instance.getAdsRemovedKey(), false)) {
                return null;
            }
            if (instance == null) {
                instance = new AdManager();
            }
            return instance;
        }
    }

    /** Companion's getAdManager, for Kotlin callers (Kotlin reads AdManager.Companion as the nested class). */
    public static AdManager getAdManager(Context context) {
        return Companion.getAdManager(context);
    }

    /**
     * Asks the ad network for the full-screen ad that show() shows; none fills here.
     */
    public final void loadAds() {
    }

    /**
     * Shows the full-screen ad once one has filled: never, here.
     */
    public final void show() {
    }

    /**
     * Shows the screen's banner slot (layouts keep it gone) for the network to fill.
     */
    public final void loadAd(AdView adView) {
        adView.setVisibility(View.VISIBLE);
    }
}
