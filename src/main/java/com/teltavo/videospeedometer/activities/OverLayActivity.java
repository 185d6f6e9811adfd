/*
 * Onboarding step that asks for the draw-over-other-apps permission and then always moves on to
 * HomeActivity. onCreate registers an activity-result launcher and stores it in
 * OverlayPermissionLauncher. Allow reads the launcher back and opens the system overlay settings
 * page for this package. When the user returns, the result callback checks the permission itself,
 * marks onboarding done and records whether the overlay is enabled. Disable marks onboarding done
 * without touching the overlay flag.
 */
package com.teltavo.videospeedometer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.teltavo.videospeedometer.helpers.PrefKeys;
import com.teltavo.videospeedometer.common.Prefs;

import com.teltavo.videospeedometer.common.Analytics;

import databinding.ActivityOverlayBinding;

import launchers.OverlayPermissionLauncher;

public final class OverLayActivity extends AppCompatActivity {
    public ActivityOverlayBinding mBinding;

    public final ActivityOverlayBinding getBinding() {
        return this.mBinding;
    }

    public final void setBinding(ActivityOverlayBinding binding) {
        this.mBinding = binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityOverlayBinding binding = ActivityOverlayBinding.inflate(getLayoutInflater());
        setBinding(binding);
        setContentView(getBinding().getRoot());
        // registerForActivityResult must run before the activity is started, so it sits in
        // onCreate; registering later throws.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                OverLayActivity.onOverlayPermissionResult(OverLayActivity.this, result);
            }
        });
        OverlayPermissionLauncher.setOverlayPermissionLauncher(launcher);
        getBinding().btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OverLayActivity.onAllowClicked(OverLayActivity.this, view);
            }
        });
        getBinding().btnDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OverLayActivity.onDisableClicked(OverLayActivity.this, view);
            }
        });
    }

    /**
     * The result object is not read. Settings.canDrawOverlays alone decides the outcome, and below
     * API 23 the check is skipped and the overlay counts as disabled.
     */
    private static final void onOverlayPermissionResult(OverLayActivity overLayActivity, ActivityResult activityResult) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(overLayActivity)) {
            Prefs.INSTANCE.putBoolean(PrefKeys.INSTANCE.getOnboardingDoneKey(), true);
            Prefs.INSTANCE.putBoolean(PrefKeys.INSTANCE.getOverlayEnabledKey(), false);
            overLayActivity.startActivity(new Intent(overLayActivity, HomeActivity.class));
            overLayActivity.finish();
            return;
        }
        Prefs.INSTANCE.putBoolean(PrefKeys.INSTANCE.getOnboardingDoneKey(), true);
        Prefs.INSTANCE.putBoolean(PrefKeys.INSTANCE.getOverlayEnabledKey(), true);
        overLayActivity.startActivity(new Intent(overLayActivity, HomeActivity.class));
        overLayActivity.finish();
    }

    private static final void onAllowClicked(OverLayActivity overLayActivity, View view) {
        Analytics.getInstance().logEvent("btnAllow_clicked", "OverLayActivity");
        // The package: URI opens this app's own entry on the overlay settings page instead of the
        // list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + overLayActivity.getPackageName()));
        ActivityResultLauncher<Intent> launcher = OverlayPermissionLauncher.getOverlayPermissionLauncher();
        // Relies on onCreate having stored the launcher first.
        launcher.launch(intent);
    }

    private static final void onDisableClicked(OverLayActivity overLayActivity, View view) {
        Analytics.getInstance().logEvent("btnDisable_clicked", "OverLayActivity");
        // Only the onboarding flag is written here, so any earlier overlay-enabled value stays as
        // it was.
        Prefs.INSTANCE.putBoolean(PrefKeys.INSTANCE.getOnboardingDoneKey(), true);
        overLayActivity.startActivity(new Intent(overLayActivity, HomeActivity.class));
        overLayActivity.finish();
    }
}
