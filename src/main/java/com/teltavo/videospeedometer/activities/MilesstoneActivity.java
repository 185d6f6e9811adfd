/*
 * Shows the user's progress through three distance milestones on a step progress bar, with a
 * native ad and a back button. onCreate sets up the binding, then updateProgress reads the level
 * from a new DistanceTracker built on the application and picks the step. At level 3 the bar takes
 * the distance colour and a non-cancelable reward dialog opens. That dialog's button starts
 * HomeActivity and finishes this activity together with those beneath it in the task.
 */
package com.teltavo.videospeedometer.activities;

import android.app.Application;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ax.dashcam.speedometer.R;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.teltavo.videospeedometer.helpers.AdManager;

import com.teltavo.videospeedometer.common.Analytics;

import databinding.ActivityMilesstoneBinding;

import com.teltavo.videospeedometer.viewmodel.DistanceTracker;

public final class MilesstoneActivity extends AppCompatActivity {
    public ActivityMilesstoneBinding mBinding;
    /**
     * Kept in a field so the built dialog lives beyond showRewardDialog. It is replaced each time
     * the dialog is built.
     */
    private AlertDialog rewardDialog;

    public final ActivityMilesstoneBinding getBinding() {
        return this.mBinding;
    }

    public final void setBinding(ActivityMilesstoneBinding binding) {
        this.mBinding = binding;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityMilesstoneBinding binding = ActivityMilesstoneBinding.inflate(getLayoutInflater());
        setBinding(binding);
        Analytics.getInstance().logEvent("MilesstoneActivityCreated", "MilesstoneActivity");
        setContentView(getBinding().getRoot());
        AdManager.getInstance().showNativeAd(getBinding().nativeAdContainer, getLayoutInflater(), R.layout.native_ad_without_media);
        updateProgress();
        setupBackButton();
    }

    private final void updateProgress() {
        Application application = getApplication();
        // Levels 0, 1 and 2 map to steps ONE, TWO and THREE. Any other value, such as 5 or -1,
        // also sets step THREE with the distance colour but opens no dialog. Only exactly 3 does
        // both and shows the reward.
        int level = new DistanceTracker(application).getMilestoneLevel();
        if (level == 0) {
            getBinding().stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
        } else if (level == 1) {
            getBinding().stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
        } else if (level == 2) {
            getBinding().stateProgressBar.setCurrentStateNumber(StateProgressBar.StateNumber.THREE);
        } else if (level != 3) {
            StateProgressBar stateProgressBar = getBinding().stateProgressBar;
            StateProgressBar.StateNumber stateNumber = StateProgressBar.StateNumber.THREE;
            stateProgressBar.setCurrentStateNumber(stateNumber);
            getBinding().stateProgressBar.setForegroundColor(ContextCompat.getColor(this, R.color.distance));
        } else {
            StateProgressBar stateProgressBar2 = getBinding().stateProgressBar;
            StateProgressBar.StateNumber stateNumber2 = StateProgressBar.StateNumber.THREE;
            stateProgressBar2.setCurrentStateNumber(stateNumber2);
            getBinding().stateProgressBar.setForegroundColor(ContextCompat.getColor(this, R.color.distance));
            Analytics.getInstance().logEvent("RewardDialogShown", "MilesstoneActivity");
            showRewardDialog();
        }
    }

    private final void showRewardDialog() {
        Analytics.getInstance().logEvent("showRewardDialogCreated", "MilesstoneActivity");
        View dialogView = LayoutInflater.from(this).inflate(R.layout.reward_dialog, null);
        TextView btnGotIt = dialogView.findViewById(R.id.btnGotit);
        this.rewardDialog = new AlertDialog.Builder(this).create();
        if (this.rewardDialog != null) {
            // With cancel turned off, back presses and outside touches do nothing, so the Got it
            // button is the only way out.
            this.rewardDialog.setCancelable(false);
        }
        if (this.rewardDialog != null) {
            Window window = this.rewardDialog.getWindow();
            if (window != null) {
                // The no-title feature is requested before show(), because window features cannot
                // be requested once the content is installed.
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }
        if (this.rewardDialog != null) {
            Window window = this.rewardDialog.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setBackgroundResource(android.R.color.transparent);
                }
            }
        }
        if (this.rewardDialog != null) {
            this.rewardDialog.setView(dialogView);
        }
        if (this.rewardDialog != null) {
            this.rewardDialog.show();
        }
        // Attaching the listener after show() still works: both run on the main thread, so no tap
        // can be handled in between.
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MilesstoneActivity.onGotItClicked(MilesstoneActivity.this, view);
            }
        });
    }

    private static final void onGotItClicked(MilesstoneActivity milesstoneActivity, View view) {
        Analytics.getInstance().logEvent("onClickGotIt", "MilesstoneActivity");
        // HomeActivity starts first. finishAffinity then closes this activity and those beneath it
        // in the task that share its affinity, so back cannot return here.
        milesstoneActivity.startActivity(new Intent(milesstoneActivity, HomeActivity.class));
        milesstoneActivity.finishAffinity();
    }

    private final void setupBackButton() {
        getBinding().btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MilesstoneActivity.onBackClicked(MilesstoneActivity.this, view);
            }
        });
    }

    private static final void onBackClicked(MilesstoneActivity milesstoneActivity, View view) {
        milesstoneActivity.onBackPressed();
    }
}
