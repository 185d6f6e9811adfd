/*
 * Robolectric tests for the premium screen: how prices are shown, how purchase answers change the
 * stored premium flag, the More/Less toggle, and where close and back lead. Every test builds the
 * screen through its full lifecycle with open and reads the shared premium flag through
 * Prefs.instance. setUp turns that flag off first, so each test starts unpaid. Leaving the screen
 * is checked by taking the next started activity from the Robolectric shadow, which consumes that
 * intent.
 */
package com.teltavo.videospeedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.teltavo.videospeedometer.App;
import com.teltavo.videospeedometer.common.Prefs;
import com.teltavo.videospeedometer.common.PurchasePlan;
import com.teltavo.videospeedometer.helpers.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    @Before
    public void setUp() {
        // Prefs.instance is a singleton, so the flag is reset before every test and the
        // assertFalse(premium()) checks never depend on an earlier paid answer.
        Prefs.instance.putBoolean(PrefKeys.premium, false);
    }

    private static PremiumActivity open(Intent intent) {
        // setup() runs create, start, postCreate, resume and makes the window visible, so click
        // listeners and any delayed posts are already in place on return.
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    private static boolean premium() {
        return Prefs.instance.getBoolean(PrefKeys.premium, false);
    }

    private static void assertOpensHomeAndFinishes(PremiumActivity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // only newer starts; if nothing was started, getComponent throws and the test fails.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pricesReachTheTexts() {
        PremiumActivity activity = open(new Intent());
        assertEquals("$1.99/Week after 3-days Free Trial.", activity.mBinding.tvWeeklyPrice.getText().toString());
        assertEquals("Subscribe for 1 Month $4.99", activity.mBinding.btnSubscribeMonthly.getText().toString());
    }

    @Test
    public void purchasesAnswerUnpaidAndOnlyAPaidAnswerTurnsPremiumOn() {
        PremiumActivity activity = open(new Intent());
        // Clicks only start the purchase flows; the store has answered none of them, so the flag
        // stays off and no screen is opened.
        activity.mBinding.btnSubscribeWeekly.performClick();
        activity.mBinding.btnSubscribeMonthly.performClick();
        activity.mBinding.btnSubscribeYearly.performClick();
        assertFalse(premium());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((App) RuntimeEnvironment.getApplication()).appContainer().billingRepository().getStore().answer(PurchasePlan.MONTHLY, true);
        // The flag turns on only after the store answers MONTHLY as paid.
        assertTrue(premium());
    }

    @Test
    public void moreAndLessToggleTheLifetimeOffer() {
        PremiumActivity activity = open(new Intent());
        // The lifetime offer starts hidden, and each tap on tvMore flips both its visibility and
        // the link text.
        assertEquals(View.GONE, activity.mBinding.btnLifeTime.getVisibility());
        activity.mBinding.tvMore.performClick();
        assertEquals(View.VISIBLE, activity.mBinding.btnLifeTime.getVisibility());
        assertEquals("Less>>", activity.mBinding.tvMore.getText().toString());
        activity.mBinding.tvMore.performClick();
        assertEquals(View.GONE, activity.mBinding.btnLifeTime.getVisibility());
        assertEquals("More>>", activity.mBinding.tvMore.getText().toString());
    }

    @Test
    public void closeAfterThreeSecondsFromSplashAndBackGoHomeUnlessFrom() {
        PremiumActivity fromSplash = open(new Intent().putExtra("fromSplash", true));
        // isShown needs the view and all its ancestors visible, so this proves the close button is
        // hidden while the splash delay runs.
        assertFalse(fromSplash.mBinding.btnCloseSubscription.isShown());
        // Advances the main looper clock by 3 seconds and runs the delayed post that reveals the
        // close button.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(fromSplash.mBinding.btnCloseSubscription.isShown());
        fromSplash.mBinding.btnCloseSubscription.performClick();
        assertOpensHomeAndFinishes(fromSplash);

        PremiumActivity other = open(new Intent());
        // Without the fromSplash extra, the close button is visible at once and needs no delay.
        assertEquals(View.VISIBLE, other.mBinding.btnCloseSubscription.getVisibility());
        other.onBackPressed();
        assertOpensHomeAndFinishes(other);

        // With the "from" extra, back only finishes the screen: no Home intent is queued.
        PremiumActivity from = open(new Intent().putExtra("from", true));
        from.onBackPressed();
        assertNull(shadowOf(from).getNextStartedActivity());
        assertTrue(from.isFinishing());
    }
}
