/*
 * Shows a safety notice whose Continue button records that it was seen and picks the next
 * onboarding screen. If the overlay step was skipped earlier, it finishes onboarding with the
 * overlay off and goes to HomeActivity. Otherwise it opens OverLayActivity.
 */
package com.teltavo.videospeedometer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.teltavo.videospeedometer.helpers.PrefKeys;
import com.teltavo.videospeedometer.common.Prefs;

import databinding.ActivitySafteyMeasureBinding;

public final class SafteyMeasureActvity extends AppCompatActivity {
    public ActivitySafteyMeasureBinding mBinding;

    public final ActivitySafteyMeasureBinding getBinding() {
        return this.mBinding;
    }

    public final void setBinding(ActivitySafteyMeasureBinding binding) {
        this.mBinding = binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySafteyMeasureBinding binding = ActivitySafteyMeasureBinding.inflate(getLayoutInflater());
        setBinding(binding);
        setContentView(getBinding().getRoot());
        getBinding().btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SafteyMeasureActvity.onContinueClicked(SafteyMeasureActvity.this, view);
            }
        });
    }

    private static final void onContinueClicked(SafteyMeasureActvity safteyMeasureActvity, View view) {
        Prefs prefsHelper = Prefs.INSTANCE;
        PrefKeys prefKeys = PrefKeys.INSTANCE;
        // Read before any writes, with false as the default when the key has never been set.
        boolean overlaySkipped = prefsHelper.getBoolean(prefKeys.getOverlaySkippedKey(), false);
        // This key is a literal string, not one taken from PrefKeys.
        prefsHelper.putBoolean("SafetyMeasure", true);
        if (overlaySkipped) {
            safteyMeasureActvity.startActivity(new Intent(safteyMeasureActvity, HomeActivity.class));
            safteyMeasureActvity.finish();
            // These writes still run after finish(), which only schedules the activity to close
            // and does not stop this method.
            prefsHelper.putBoolean(prefKeys.getOnboardingDoneKey(), true);
            prefsHelper.putBoolean(prefKeys.getOverlayEnabledKey(), false);
            return;
        }
        safteyMeasureActvity.startActivity(new Intent(safteyMeasureActvity, OverLayActivity.class));
        safteyMeasureActvity.finish();
    }
}
