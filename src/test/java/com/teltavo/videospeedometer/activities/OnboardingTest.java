/*
 * Walks the onboarding screens under Robolectric: the paged intro, the one-screen setup with its
 * bounded steppers, the style picker, the permission request with its rationale and app-settings
 * fallback, the overlay screen and the safety screen. Each screen stores its choices in the shared
 * preferences and then starts the next screen and finishes, which assertOpened checks together.
 * The flags written before each start decide which screen comes next, so each test sets them
 * first. Permission and overlay results are fed in directly, along with Robolectric's settings and
 * package-manager shadows.
 */
package com.teltavo.videospeedometer.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ax.dashcam.speedometer.R;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.common.Prefs;
import com.teltavo.videospeedometer.helpers.PermissionHelper;
import com.teltavo.videospeedometer.helpers.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import databinding.ActivitySingleScreenOnBoardingBinding;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private static final Prefs prefs = Prefs.instance;
    private static final PrefKeys keys = PrefKeys.INSTANCE;

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * A screen is counted as having moved on only when it both started the expected class and is
     * finishing.
     */
    private static void assertOpened(Activity from, Class<?> to) {
        assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    /** Taps the first value of the intro page on show. */
    private static void tapFirstValue(IntroActivity intro) {
        // Idling lets the pager attach the current page, whose fragment is found by the tag "f"
        // followed by its position and whose view is a ListView.
        shadowOf(Looper.getMainLooper()).idle();
        int page = intro.getBinding().viewPager.getCurrentItem();
        ListView list = (ListView) intro.getSupportFragmentManager().findFragmentByTag("f" + page).getView();
        // The click is at list position 1 with id 0 and no view; the assertions below show which
        // value each page stores for it.
        list.performItemClick(null, 1, 0);
    }

    @Test
    public void introPagesStoreTheirValueAndMoveTheBarThenOpenTheScreenThePermissionFlagPicks() {
        prefs.putBoolean(keys.permissionGrantedKey(), false);
        // Vehicle starts as bike, so reading car afterwards shows that the tap stored the value.
        prefs.putString(keys.getVehicleKey(), "bike");
        IntroActivity intro = start(IntroActivity.class);
        StateProgressBar bar = intro.getBinding().progressBar;
        tapFirstValue(intro);
        assertEquals("car", prefs.getString(keys.getVehicleKey(), null));
        // The bar's state number is the page index plus one: page 1 shows state 2.
        assertEquals(2, bar.getCurrentStateNumber());
        // Back moves to the previous page, and the bar follows it down to state 1.
        intro.onBackPressed();
        assertEquals(0, intro.getBinding().viewPager.getCurrentItem());
        assertEquals(1, bar.getCurrentStateNumber());
        // Four taps from page 0 reach page 4 (state 5), and store the style, quality and loop
        // values of the pages they pass.
        for (int i = 0; i < 4; i++) tapFirstValue(intro);
        assertEquals(4, intro.getBinding().viewPager.getCurrentItem());
        assertEquals(5, bar.getCurrentStateNumber());
        assertEquals("Default", prefs.getString(keys.getStyleKey(), null));
        assertEquals("low", prefs.getString(keys.getQualityKey(), null));
        assertEquals("1", prefs.getString(keys.getLoopKey(), null));
        tapFirstValue(intro);
        assertEquals("10", prefs.getString(keys.getSpeedLimitKey(), null));
        // With the permission flag false, the last page opens the permission screen.
        assertOpened(intro, PremissionActivity.class);

        prefs.putBoolean(keys.permissionGrantedKey(), true);
        intro = start(IntroActivity.class);
        // Moving past all five pages without choosing anything still ends onboarding, and a true
        // permission flag sends it home.
        for (int i = 0; i < 5; i++) intro.goToNextPage();
        assertOpened(intro, HomeActivity.class);
    }

    @Test
    public void oneScreenOnboardingShowsTheStoredSettingsAndKeepsLimitAndLoopInBounds() {
        // The settings that the older screens store, under their keys.
        prefs.putString(AppConstants.instance.getVideoQualityKey(), "high");
        prefs.putString(AppConstants.instance.getSpeedLimitKey(), "240");
        prefs.putString(AppConstants.instance.getUnitTypeKey(), "mph");
        prefs.putString(keys.getLoopKey(), "1");
        SingleScreenOnBoardingActivity screen = start(SingleScreenOnBoardingActivity.class);
        ActivitySingleScreenOnBoardingBinding b = screen.getMBinding();
        assertEquals("high", b.tvQuality.getText().toString());
        assertEquals("mph", b.tvSpeedUnit.getText().toString());
        // Stored mph leaves the unit switch unchecked.
        assertFalse(b.swSpeedUnit.isChecked());

        // At 240 the plus button only shows a toast and keeps 240, so 240 is the upper limit.
        b.btnSpeedLimitPlus.performClick();
        assertEquals("Can,t go above this", ShadowToast.getTextOfLatestToast());
        assertEquals("240", prefs.getString(keys.getSpeedLimitKey(), null));
        // Minus steps by 10, so 240 becomes 230, both on screen and in storage.
        b.btnSpeedLimitMinus.performClick();
        assertEquals("230", b.tvSpeedLimit.getText().toString());
        assertEquals("230", prefs.getString(keys.getSpeedLimitKey(), null));

        // At 1 the minus button only shows a toast, so 1 is the lowest loop value; plus raises it
        // to 2.
        b.btnVideoLoopMinus.performClick();
        assertEquals("Can,t go below this", ShadowToast.getTextOfLatestToast());
        assertEquals("1", prefs.getString(keys.getLoopKey(), null));
        b.btnVideoLoopPlus.performClick();
        assertEquals("2", prefs.getString(keys.getLoopKey(), null));

        // setChecked fires the listener just as a tap would, storing kmph under the speed unit key
        // and updating the label.
        b.swSpeedUnit.setChecked(true);
        assertEquals("kmph", prefs.getString(keys.getSpeedUnitKey(), null));
        assertEquals("kmph", b.tvSpeedUnit.getText().toString());
    }

    @Test
    public void oneScreenOnboardingOpensTheStyleScreenOfTheVehicleAndContinues() {
        prefs.putString(AppConstants.instance.getVehicleTypeKey(), "bike");
        prefs.putBoolean(keys.getPermissionKey(), false);
        ActivityController<SingleScreenOnBoardingActivity> controller = Robolectric.buildActivity(SingleScreenOnBoardingActivity.class).setup();
        SingleScreenOnBoardingActivity screen = controller.get();
        screen.getMBinding().btnChangeLayout.performClick();
        // This intent is passed on when the style screen is built, so the screen gets whatever
        // extras the onboarding screen put on it.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChangeDashcamStylePortraitActivity.class.getName(), intent.getComponent().getClassName());

        ChangeDashcamStylePortraitActivity styles = Robolectric.buildActivity(ChangeDashcamStylePortraitActivity.class, intent).setup().get();
        // The style screen's only content is a ListView, the first child of the content frame.
        ListView list = (ListView) ((ViewGroup) styles.findViewById(android.R.id.content)).getChildAt(0);
        // Position 2 chooses Mapocam, stores it and closes the picker.
        list.performItemClick(null, 2, 0);
        assertEquals("Mapocam", prefs.getString(keys.getStyleKey(), null));
        assertTrue(styles.isFinishing());
        // Pausing and resuming makes the onboarding screen read the stored style again and show
        // it.
        controller.pause().resume();
        assertEquals("Mapocam", screen.getMBinding().tvDashcamStyle.getText().toString());

        screen.getMBinding().btnContinue.performClick();
        // Continue marks the intro as visited and, with the permission flag false, opens the
        // permission screen.
        assertTrue(prefs.getBoolean("isIntroVisited", false));
        assertOpened(screen, PremissionActivity.class);
    }

    @Test
    public void permissionsGrantedAreStoredAndOpenTheOverlayScreenAndDeniedShowOneRationaleOrTheAppSettings() {
        prefs.putBoolean(keys.permissionGrantedKey(), false);
        String[] permissions = PermissionHelper.INSTANCE.getRequiredPermissions(RuntimeEnvironment.getApplication());
        PremissionActivity screen = start(PremissionActivity.class);
        screen.findViewById(R.id.btnAllowPermission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The screen requests exactly the helper's list, in the same order.
        assertArrayEquals(permissions, request.requestedPermissions);
        // Old started intents are cleared, so the null check below sees only what the denial
        // starts.
        shadowOf(screen).clearNextStartedActivities();

        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.setShouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", true);
        int[] denied = new int[permissions.length];
        // Every entry is -1, the denied code, so all permissions are refused together.
        Arrays.fill(denied, -1);
        screen.onRequestPermissionsResult(request.requestCode, permissions, denied);
        // one rationale for all the denied permissions, and nothing opened over it; its Yes asks again
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(screen).getLastRequestedPermission();
        // A different request object shows that Yes asked again instead of reusing the old
        // request.
        assertNotSame(request, again);

        // denied for good: the app settings, and no request that would be denied at once
        packages.setShouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", false);
        screen.onRequestPermissionsResult(again.requestCode, permissions, denied);
        // The last request is unchanged, so no new request was made; the app's details settings
        // open for this package instead.
        assertSame(again, shadowOf(screen).getLastRequestedPermission());
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.ax.dashcam.speedometer", settings.getDataString());
        // The screen stays open behind the settings page so that the user can return to it.
        assertFalse(screen.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // Zeros are the granted code; an all-granted result stores the flag and moves on to the
        // overlay screen.
        screen.onRequestPermissionsResult(request.requestCode, permissions, new int[permissions.length]);
        assertOpened(screen, OverLayActivity.class);
        assertTrue(prefs.getBoolean(keys.permissionGrantedKey(), false));
        SingleScreenOnBoardingActivity next = start(SingleScreenOnBoardingActivity.class);
        // Once permissions are granted, skip goes straight home.
        next.getMBinding().btnSkip.performClick();
        assertOpened(next, HomeActivity.class);
    }

    @Test
    public void overlayAllowStoresTheSettingsOutcomeAndDisableOnlyEndsOnboarding() {
        prefs.putBoolean(keys.getOnboardingDoneKey(), false);
        prefs.putBoolean(keys.getOverlayEnabledKey(), false);
        OverLayActivity screen = start(OverLayActivity.class);
        screen.findViewById(R.id.btnAllow).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The result is CANCELED, yet overlay-enabled becomes true, so the stored value follows
        // canDrawOverlays and not the result code.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(prefs.getBoolean(keys.getOverlayEnabledKey(), false));
        assertTrue(prefs.getBoolean(keys.getOnboardingDoneKey(), false));
        assertOpened(screen, HomeActivity.class);

        prefs.putBoolean(keys.getOnboardingDoneKey(), false);
        prefs.putBoolean(keys.getOverlayEnabledKey(), false);
        screen = start(OverLayActivity.class);
        // Disable marks onboarding done but leaves overlay-enabled false, then goes home.
        screen.findViewById(R.id.btnDisable).performClick();
        assertTrue(prefs.getBoolean(keys.getOnboardingDoneKey(), false));
        assertFalse(prefs.getBoolean(keys.getOverlayEnabledKey(), true));
        assertOpened(screen, HomeActivity.class);
    }

    @Test
    public void safetyContinueGoesHomeWhenTheOverlayWasSkippedElseToTheOverlayScreen() {
        // A skipped overlay sends Continue home and clears overlay-enabled; when it was not
        // skipped, Continue opens the overlay screen instead.
        prefs.putBoolean(keys.getOverlaySkippedKey(), true);
        prefs.putBoolean(keys.getOverlayEnabledKey(), true);
        SafteyMeasureActvity screen = start(SafteyMeasureActvity.class);
        screen.findViewById(R.id.btnContinue).performClick();
        assertOpened(screen, HomeActivity.class);
        assertFalse(prefs.getBoolean(keys.getOverlayEnabledKey(), true));

        prefs.putBoolean(keys.getOverlaySkippedKey(), false);
        screen = start(SafteyMeasureActvity.class);
        screen.findViewById(R.id.btnContinue).performClick();
        assertOpened(screen, OverLayActivity.class);
    }
}
