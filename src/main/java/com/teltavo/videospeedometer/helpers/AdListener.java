/*
 * Two callbacks that a rewarded ad's owner implements to hear the reward result and the closing.
 */
package com.teltavo.videospeedometer.helpers;

/** Told what became of a rewarded ad: whether it earned its reward, then that it closed. */
public interface AdListener {

    void onAdClosed();

    void onRewardChanged(boolean rewarded);
}
