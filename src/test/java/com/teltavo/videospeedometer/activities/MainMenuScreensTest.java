/*
 * Checks the dashboard menu, the about page, the settings screen and the remove-ads flow under
 * Robolectric. click asserts that a view has a click listener and returns the intent it started,
 * or null. storeAnswers makes the package manager resolve one exact VIEW URI, which is how tests
 * switch store links from failing to opening. Each test begins with ads not removed, and the
 * paid-purchase test puts that flag back at its end.
 */
package com.teltavo.videospeedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ax.dashcam.speedometer.R;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.teltavo.videospeedometer.common.AdManager;
import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.common.Prefs;
import com.teltavo.videospeedometer.error.BillingHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainMenuScreensTest {

    /**
     * A short alias for the shared constants, which supply both preference keys and expected URLs.
     */
    private static final AppConstants C = AppConstants.instance;

    @Before
    public void adsNotRemoved() {
        // Runs before every test, and is called again at the end of the purchase test to undo the
        // paid state.
        Prefs.instance.putBoolean(C.getAdsRemovedKey(), false);
    }

    private static Intent click(DashboardActivity activity, int id) {
        // performClick returns true only when a listener is attached, so this assertion fails on a
        // button that was never wired.
        assertTrue(activity.findViewById(id).performClick());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the store's app (a stand-in activity) answer this VIEW intent. */
    private static void storeAnswers(String uri) {
        // The entry is registered for one exact VIEW intent with this URI, so only that link
        // resolves; any other URI stays unanswered.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void menuButtonsOpenTheirScreensAndResumeClearsTheHighlight() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity activity = controller.get();
        assertEquals("Dashboard", ((Toolbar) activity.findViewById(R.id.my_toolbar)).getTitle());

        assertEquals(VehicleTypeActivity.class.getName(), click(activity, R.id.ll_dash_cam_layout).getComponent().getClassName());
        TextView dashCam = activity.findViewById(R.id.tv_dash_cam);
        // A tapped menu label turns the primary color; pausing and resuming the screen sets it
        // back to white.
        assertEquals(Color.parseColor(C.getPrimaryColor()), dashCam.getCurrentTextColor());
        controller.pause().resume();
        assertEquals(Color.WHITE, dashCam.getCurrentTextColor());

        assertEquals(SettingsActivity.class.getName(), click(activity, R.id.ll_settings_layout).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), click(activity, R.id.layout_about).getComponent().getClassName());
        assertEquals("market://developer?id=Example+Studio", click(activity, R.id.layout_more_apps).getDataString());
        assertEquals(C.getPrivacyUrl(), click(activity, R.id.layout_privacy).getDataString());

        // the store pages open only where a store app answers them
        assertNull(click(activity, R.id.layout_rate));
        storeAnswers(C.getStoreUrl() + activity.getPackageName());
        storeAnswers(C.getStoreUrl() + "com.teltavo.speedrace");
        // Rating opens this app's own store page, while the ad image opens the store page of the
        // other package.
        assertEquals(C.getStoreUrl() + activity.getPackageName(), click(activity, R.id.layout_rate).getDataString());
        assertEquals(C.getStoreUrl() + "com.teltavo.speedrace", click(activity, R.id.ad_image).getDataString());
    }

    @Test
    public void privacyWithoutABrowserOpensTheBrowsersStorePage() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String chrome = "https://play.google.com/store/apps/details?id=com.android.chrome";
        // no store either: the second start fails too
        Throwable failed = assertThrows(IllegalStateException.class, () -> click(activity, R.id.layout_privacy));
        assertTrue(failed.getCause().getCause() instanceof ActivityNotFoundException);
        storeAnswers(chrome);
        // Once the browser's store page resolves, the privacy button opens that page instead.
        assertEquals(chrome, click(activity, R.id.layout_privacy).getDataString());
    }

    @Test
    public void aboutShowsTheDescriptionHtml() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.wv_about_text);
        // The page is filled with loadData, passing the description HTML and the text/html type.
        assertEquals(C.getDescriptionHtml(), shadowOf(page).getLastLoadData().data);
        assertEquals("text/html", shadowOf(page).getLastLoadData().mimeType);
    }

    @Test
    public void settingsRestoreAndStoreTheTogglesAndTheLoopTime() {
        Prefs p = Prefs.instance;
        // Stored mph shows the unit switch off and labeled mph; loop time 8 shows as 8.
        p.putString(C.getUnitTypeKey(), "mph");
        p.putBoolean(C.getPhoneStorageKey(), true);
        p.putBoolean(C.getImpactVideoKey(), false);
        p.putBoolean(C.getImpactRecordKey(), false);
        p.putBoolean(C.getNotificationsKey(), true);
        p.putInt(C.getVideoLoopTimeKey(), 8);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LabeledSwitch unit = activity.findViewById(R.id.sw_speed_unit);
        assertFalse(unit.isOn());
        assertEquals("mph", unit.getText().toString());
        assertEquals("8", ((TextView) activity.findViewById(R.id.tv_video_time)).getText().toString());

        // One click flips each switch: the unit becomes kmph, storage false, both impact options
        // true and notifications false.
        for (int id : new int[] {R.id.sw_speed_unit, R.id.sw_storage, R.id.sw_impact_save, R.id.sw_impact_record, R.id.sw_notifications}) {
            activity.findViewById(id).performClick();
        }
        assertEquals("kmph", p.getString(C.getUnitTypeKey(), null));
        assertFalse(p.getBoolean(C.getPhoneStorageKey(), true));
        assertTrue(p.getBoolean(C.getImpactVideoKey(), false));
        assertTrue(p.getBoolean(C.getImpactRecordKey(), false));
        assertFalse(p.getBoolean(C.getNotificationsKey(), true));

        View plus = activity.findViewById(R.id.iv_video_time_plus);
        View minus = activity.findViewById(R.id.iv_video_time_minus);
        plus.performClick();
        plus.performClick();
        // Two taps from 8 give 9 and not 10, so the loop time stops at 9.
        assertEquals(9, p.getInt(C.getVideoLoopTimeKey(), 0));
        for (int i = 0; i < 9; i++) minus.performClick();
        // Nine taps from 9 give 1 and not 0, so the loop time stops at 1.
        assertEquals(1, p.getInt(C.getVideoLoopTimeKey(), 0));

        // A new screen reads back the stored values: kmph shows the unit switch on, and the loop
        // time shows 1.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((LabeledSwitch) again.findViewById(R.id.sw_speed_unit)).isOn());
        assertFalse(((LabeledSwitch) again.findViewById(R.id.sw_storage)).isOn());
        assertTrue(((LabeledSwitch) again.findViewById(R.id.sw_impact_record)).isOn());
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_video_time)).getText().toString());
    }

    @Test
    public void removeAdsIsAnsweredUnpaidSoAdsStayUntilAPaidAnswer() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.remove_ads));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.remove_ads));
        // The billing answer is posted, so the looper must run; an unpaid answer leaves the flag
        // false, the menu item present and the ad manager in place.
        ShadowLooper.idleMainLooper();
        assertFalse(Prefs.instance.getBoolean(C.getAdsRemovedKey(), false));
        assertNotNull(toolbar.getMenu().findItem(R.id.remove_ads));
        assertNotNull(AdManager.Companion.getAdManager(activity));

        // A paid answer stores the flag, removes the menu item and makes the ad manager lookup
        // return null.
        new BillingHelper(activity).onPurchaseResult(true);
        ShadowLooper.idleMainLooper();
        assertTrue(Prefs.instance.getBoolean(C.getAdsRemovedKey(), false));
        assertNull(toolbar.getMenu().findItem(R.id.remove_ads));
        assertNull(AdManager.Companion.getAdManager(activity));
        adsNotRemoved();
    }
}
