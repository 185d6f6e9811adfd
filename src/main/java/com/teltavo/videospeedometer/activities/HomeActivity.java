/*
 * Hosts the app's main screen. onCreate inflates the view binding and starts a StartupTracker,
 * then setupViews registers the overlay-settings result launcher, may prompt once for the
 * draw-over-apps permission, builds the exit dialog and wires the pager to its tab strip. A bottom
 * navigation listener swaps HomeFragment, SettingsFragment or AllTripsFragment into the container,
 * and an intent extra can open the screen straight on the trips list. Back presses show the
 * prebuilt exit dialog instead of leaving. Preference flags record whether overlays were granted
 * and whether the prompt was already shown, and they gate starting and stopping AppInitializer
 * over the activity's lifetime.
 */
package com.teltavo.videospeedometer.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ax.dashcam.speedometer.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.teltavo.videospeedometer.helpers.AdManager;
import com.teltavo.videospeedometer.helpers.PrefKeys;
import com.teltavo.videospeedometer.common.Prefs;

import adapters.HomePagerAdapter;

import databinding.ActivityHomeBinding;

import kotlin.UninitializedPropertyAccessException;

import managers.AppInitializer;

import fragments.AllTripsFragment;
import fragments.HomeFragment;
import fragments.SettingsFragment;

import com.teltavo.videospeedometer.common.Analytics;
import utils.StartupTracker;

public final class HomeActivity extends AppCompatActivity {


    /**
     * Read from the fromSavedTrip intent extra in onCreate; true opens the trips tab instead of
     * the home tab.
     */
    private boolean fromSavedTrip;


    /**
     * Created and started in onCreate; its request code is the one onActivityResult matches.
     */
    private StartupTracker startupTracker;


    /**
     * Menu id of the last bottom-nav item picked; it is 0 until a tab is selected, so the first
     * selection of any tab swaps in its fragment.
     */
    private int selectedNavItem;

    public HomePagerAdapter adapter;
    /**
     * Registered in setupViews during onCreate, because AndroidX requires launchers to be
     * registered before the activity starts; the Enable button launches the overlay settings
     * screen through it.
     */
    private ActivityResultLauncher<Intent> overlayPermissionLauncher;
    /**
     * Stays null unless showOverlayPermissionDialog runs, which is why onDestroy checks it before
     * dismissing.
     */
    public AlertDialog premissionDialog;
    public ActivityHomeBinding mBinding;


    /**
     * Built once in setupViews and reused for every back press.
     */
    public AlertDialog exitDialog;


    /**
     * Loads a fragment
     */
    private void showFragment(final Fragment fragment, final boolean addToBackStack) {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // Replacing the container's content keeps one screen attached at a time; with
        // addToBackStack the transaction can be popped, otherwise the replaced fragment is
        // removed.
        ft.replace(R.id.container, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    private void setupViews() {

        overlayPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // The result code from the settings screen is not used; the stored flag is
                    // rewritten from the live canDrawOverlays check, and below API 23 it is always
                    // stored as false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                        Prefs.INSTANCE.putBoolean(PrefKeys.INSTANCE.overlayGrantedKey(), true);
                    } else {
                        Prefs.INSTANCE.putBoolean(PrefKeys.INSTANCE.overlayGrantedKey(), false);
                    }
                }
        );


        // Prompts only when the permission flag is unset, the prompt flag is still at its default
        // of true, the device is API 23 or later and overlays are not yet allowed.
        // showOverlayPermissionDialog clears the prompt flag, so later launches skip it.
        if (!Prefs.INSTANCE.getBoolean(PrefKeys.INSTANCE.permissionGrantedKey(), false) && Prefs.INSTANCE.getBoolean(PrefKeys.INSTANCE.overlayPromptKey(), true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            showOverlayPermissionDialog();
        }


        // Built here so that onBackPressed only has to show it; building it also requests the ad
        // that fills its exitAd frame.
        setUpExitDialog();

        // setAdapter stores the adapter so that getAdapter, which throws while the field is null,
        // can return it on the next line.
        setAdapter(new HomePagerAdapter(this));
        getBinding().viewPager.setAdapter(getAdapter());
        getBinding().tabLayout.setViewPager(getBinding().viewPager);
    }


    /**
     * Swaps the container fragment for the tapped bottom-nav item and skips the swap when the same
     * item is tapped again; each tap is logged to analytics either way.
     */
    private final class NavItemSelectedListener implements BottomNavigationView.OnNavigationItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_home:
                    Analytics.getInstance().logEvent("onBottomNavClick_action_home_clicked", "HomeActivity");
                    if (selectedNavItem != item.getItemId()) {
                        // Tab swaps pass false, so they add no back-stack entries.
                        showFragment(HomeFragment.FACTORY.newInstance(0), false);
                    }
                    break;
                case R.id.action_settings:
                    Analytics.getInstance().logEvent("onBottomNavClick_action_settings_clicked", "HomeActivity");
                    if (selectedNavItem != item.getItemId()) {
                        showFragment(SettingsFragment.FACTORY.newInstance(0), false);
                    }
                    break;
                case R.id.action_alltrips:
                    Analytics.getInstance().logEvent("onBottomNavClick_action_alltrips_clicked", "HomeActivity");
                    if (selectedNavItem != item.getItemId()) {
                        showFragment(AllTripsFragment.FACTORY.newInstance(0), false);
                    }
                    break;
            }

            // The id is recorded even for items not in the switch, and returning true marks the
            // item as selected in the bar.
            selectedNavItem = item.getItemId();
            return true;
        }
    }


    /**
     * Inflates the shared dialog_custom layout, fills its body with the exit text and asks
     * AdManager to load an ad into its exitAd frame. It then wraps the layout in an AlertDialog
     * with no title and a transparent window background, so only the custom layout shows.
     */
    private void setUpExitDialog() {
        Analytics.getInstance().logEvent("showExitDialogCreated", "HomeActivity");
        //  --------------------------------------......SET UP EXIT DIALOG......-------------------------------
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom, null);

        final TextView dialogBody = dialogView.findViewById(R.id.dialog_body);

        Button positiveButton = dialogView.findViewById(R.id.dialog_btn_positive);
        Button negativeButton = dialogView.findViewById(R.id.dialog_btn_negative);
        final String message = getString(R.string.exit_title);

        FrameLayout adFrameLayout = dialogView.findViewById(R.id.exitAd);
        AdManager.getInstance().loadAd(this, adFrameLayout);
        dialogBody.setText(message);
        setExitDialog(new AlertDialog.Builder(this).create());
        if (getExitDialog().getWindow() != null) {

            // requestFeature must run before the dialog's content is set, which is why it comes
            // before setView below.
            getExitDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (getExitDialog().getWindow() != null) {
            if (getExitDialog().getWindow().getDecorView() != null) {
                getExitDialog().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            }

        }
        getExitDialog().setView(dialogView);
        // Exit finishes this activity and every activity below it in the task, then ends the
        // process with System.exit(0).
        positiveButton.setOnClickListener(view -> {
            HomeActivity.this.finish();
            finishAffinity();
            System.exit(0);
            getExitDialog().dismiss();
        });

        negativeButton.setOnClickListener(view -> getExitDialog().dismiss());


    }


    @Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the StartupTracker request code is handled here, and both outcomes are just logged;
        // the overlay settings result arrives through overlayPermissionLauncher instead.
        if (requestCode == StartupTracker.Companion.overlayRequestCode()) {
            if (resultCode == RESULT_OK) {
                Log.d("TAG", "Result Ok");

            } else if (resultCode == RESULT_CANCELED) {
                NoOpAction noOp = NoOpAction.INSTANCE;
                Log.d("TAG", "Result Cancelled");
            }
        }
    }

    /**
     * super is never called, so back does not close the screen by itself; it only shows the exit
     * dialog when one has been built.
     */
    @Override
    public void onBackPressed() {
        Analytics.getInstance().logEvent("back_button_clicked", "HomeActivity");
        showExitDialogOnBack();
    }

    private void showExitDialogOnBack() {
        // Reads the field directly, because getExitDialog throws while the field is null.
        if (exitDialog != null) {
            getExitDialog().show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be set before setupViews, since getBinding throws until then.
        setBinding(ActivityHomeBinding.inflate(getLayoutInflater()));
        setContentView(getBinding().getRoot());
        Analytics.getInstance().logEvent("HomeActivityCreated", "HomeActivity");
        startupTracker = new StartupTracker(this);
        startupTracker.start();
        fromSavedTrip = getIntent().getBooleanExtra("fromSavedTrip", false);
        setupViews();
        // Requests nothing: it starts AppInitializer only when the activity-recognition permission
        // is already granted and its preference flag is on.
        requestActivityRecognition();
        getBinding().bottomNavigation.setOnNavigationItemSelectedListener(
                new NavItemSelectedListener());
        // A HomeFragment is committed on the back stack first. The branch below then replaces it:
        // with AllTripsFragment and the trips tab highlighted when fromSavedTrip is true, or
        // otherwise with a further HomeFragment that is also put on the back stack.
        showFragment(HomeFragment.FACTORY.newInstance(0), true);
        if (fromSavedTrip) {
            showFragment(AllTripsFragment.FACTORY.newInstance(0), false);
            getBinding().bottomNavigation.setSelectedItemId(R.id.action_alltrips);

        } else {
            showFragment(HomeFragment.FACTORY.newInstance(0), true);


        }


    }

    private void requestActivityRecognition() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
            if (Prefs.INSTANCE.getBoolean(PrefKeys.INSTANCE.activityRecognitionKey(), false)) {
                AppInitializer.Companion.getInstance().start(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay prompt goes with the screen, so its window is not leaked.
        if (premissionDialog != null) {
            premissionDialog.dismiss();
        }

        // Mirrors requestActivityRecognition: stop is called under the same two conditions that
        // gate start.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
            if (Prefs.INSTANCE.getBoolean(PrefKeys.INSTANCE.activityRecognitionKey(), false)) {
                AppInitializer.Companion.getInstance().stop(this);
            }
        }
    }

    /**
     * Builds the overlay prompt from the same dialog_custom layout as the exit dialog and relabels
     * its buttons Enable and Deny. Enable opens the system overlay settings page for this package
     * through overlayPermissionLauncher; Deny just closes the prompt.
     */
    private void showOverlayPermissionDialog() {
        Analytics.getInstance().logEvent("showOverlayPremissionDialogCreated", "HomeActivity");
        //  --------------------------------------......SET UP PREMISSION DIALOG......-------------------------------
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom, null);

        final TextView dialogBody = dialogView.findViewById(R.id.dialog_body);

        Button positiveButton = dialogView.findViewById(R.id.dialog_btn_positive);
        positiveButton.setText("Enable");
        Button negativeButton = dialogView.findViewById(R.id.dialog_btn_negative);
        negativeButton.setText("Deny");
        final String message = getString(R.string.overlay_title);
        dialogBody.setText(message);
        setPermissionDialog(new AlertDialog.Builder(this).create());


        if (getPermissionDialog().getWindow() != null) {

            getPermissionDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (getPermissionDialog().getWindow() != null) {
            if (getPermissionDialog().getWindow().getDecorView() != null) {
                getPermissionDialog().getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            }

        }
        getPermissionDialog().setView(dialogView);
        positiveButton.setOnClickListener(view -> {
            Analytics.getInstance().logEvent("Enable_button_press_overlay_dialog", "HomeActivity");
            // The package: uri makes the settings screen open on this app's own entry.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            overlayPermissionLauncher.launch(intent);
            getPermissionDialog().dismiss();
        });

        negativeButton.setOnClickListener(view -> {
            Analytics.getInstance().logEvent("Deny_button_press_overlay_dialog", "HomeActivity");
            getPermissionDialog().dismiss();
        });
        // The prompt flag is cleared as soon as the dialog is shown, before the user answers, so
        // the prompt counts as asked whichever way it is closed.
        Prefs.INSTANCE.putBoolean(PrefKeys.INSTANCE.overlayPromptKey(), false);
        getPermissionDialog().show();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * These getters throw UninitializedPropertyAccessException while their field is null, the way
     * an unset Kotlin lateinit property does; adapter is set in setupViews.
     */
    public HomePagerAdapter getAdapter() {
        HomePagerAdapter homePagerAdapter = this.adapter;
        if (homePagerAdapter != null) {
            return homePagerAdapter;
        } else
            throw new UninitializedPropertyAccessException("lateinit property adapter has not been initialized");
    }

    public void setAdapter(HomePagerAdapter homePagerAdapter) {
        this.adapter = homePagerAdapter;
    }

    /**
     * exitDialog is set in setUpExitDialog, which runs from onCreate.
     */
    public AlertDialog getExitDialog() {
        AlertDialog alertDialog = this.exitDialog;
        if (alertDialog != null) {
            return alertDialog;
        } else
            throw new UninitializedPropertyAccessException("lateinit property exitDialog has not been initialized");
    }

    public void setExitDialog(AlertDialog alertDialog) {
        this.exitDialog = alertDialog;
    }


    public boolean getFromSavedTrip() {
        return this.fromSavedTrip;
    }

    /**
     * Set at the start of onCreate; any call before that throws.
     */
    public ActivityHomeBinding getBinding() {
        ActivityHomeBinding activityHomeBinding = this.mBinding;
        if (activityHomeBinding != null) {
            return activityHomeBinding;
        } else
            throw new UninitializedPropertyAccessException("lateinit property mBinding has not been initialized");
    }

    public void setBinding(ActivityHomeBinding activityHomeBinding) {
        this.mBinding = activityHomeBinding;
    }


    /**
     * The field is set only when the overlay prompt is actually shown, so on other launches this
     * getter throws; onDestroy reads the field instead.
     */
    public AlertDialog getPermissionDialog() {
        AlertDialog alertDialog = this.premissionDialog;
        if (alertDialog != null) {
            return alertDialog;
        } else
            throw new UninitializedPropertyAccessException("lateinit property premissionDialog has not been initialized");
    }

    public void setPermissionDialog(AlertDialog alertDialog) {
        this.premissionDialog = alertDialog;
    }


}
