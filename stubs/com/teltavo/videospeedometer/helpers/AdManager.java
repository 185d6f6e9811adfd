package com.teltavo.videospeedometer.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Stand-in for the AndroidX screens' ad manager: the ad network is not here, so no banner, native or back
 * ad fills and no rewarded ad loads. Only a test hands in a rewarded ad, through the load callbacks
 * (onRewardedAdLoaded, onRewardedInterstitialAdLoaded) that the network would call.
 */
public final class AdManager {

    public static final AdManager instance = new AdManager();

    /** The rewarded ads handed in and not yet shown: whether watching each earns its reward; null for none. */
    private Boolean rewardedAd;
    private Boolean rewardedInterstitialAd;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /** No native ad fills: the container keeps what it holds. */
    public void loadNativeAd(ViewGroup container, LayoutInflater inflater, int layout) {
    }

    public void showNativeAd(ViewGroup container, LayoutInflater inflater, int layout) {
    }

    /** No banner fills: the frame stays empty. */
    public void loadAd(Activity activity, ViewGroup frame) {
    }

    /** No back ad fills, so the screen closes as it would without one. */
    public void showBackAd(Activity activity) {
    }

    public boolean isRewardedAdLoaded(Context context) {
        return rewardedAd != null;
    }

    public boolean isRewardedInterstitialAdLoaded(Context context) {
        return rewardedInterstitialAd != null;
    }

    /** Asks the network, which does not answer here. */
    public void loadRewardedAd(Context context) {
    }

    public void loadRewardedInterstitialAd(Context context) {
    }

    public void onRewardedAdLoaded(boolean earnsReward) {
        rewardedAd = earnsReward;
    }

    public void onRewardedInterstitialAdLoaded(boolean earnsReward) {
        rewardedInterstitialAd = earnsReward;
    }

    /** Shows the loaded ad once: the listener hears whether it earned the reward, then that it closed. */
    public void showRewardedAd(Activity activity, AdListener listener) {
        Boolean ad = rewardedAd;
        rewardedAd = null;
        show(ad, listener);
    }

    public void showRewardedInterstitialAd(Activity activity, AdListener listener) {
        Boolean ad = rewardedInterstitialAd;
        rewardedInterstitialAd = null;
        show(ad, listener);
    }

    private static void show(Boolean ad, AdListener listener) {
        if (ad == null) return;
        listener.onRewardChanged(ad);
        listener.onAdClosed();
    }
}
