/*
 * Shows one onboarding screen where the user reviews and adjusts recording settings before
 * entering the app. Every value lives in Prefs. refreshSettings copies the values into the bound
 * views on each resume. The stepper handlers read the shown text, move it within fixed bounds and
 * write it straight back, and the switch stores the speed unit. Quality, vehicle and layout are
 * edited in separate activities, so their new values appear when this screen resumes. Continue and
 * Skip both mark the intro as seen, then route to the home or permission screen depending on the
 * stored permission flag.
 */
package com.teltavo.videospeedometer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.ax.dashcam.speedometer.R;
import com.teltavo.videospeedometer.helpers.AdManager;
import com.teltavo.videospeedometer.helpers.AppLog;
import com.teltavo.videospeedometer.helpers.PrefKeys;
import com.teltavo.videospeedometer.common.Prefs;

import databinding.ActivitySingleScreenOnBoardingBinding;

import kotlin.jvm.internal.Intrinsics;

import com.teltavo.videospeedometer.common.Analytics;

public final class SingleScreenOnBoardingActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Loop value kept as text, taken from Prefs or from the label. The getter throws until
     * refreshSettings or a loop handler has set it.
     */
    public String VideoTimeLoop;
    /**
     * Speed limit kept as text, filled the same way as VideoTimeLoop from Prefs or the speed limit
     * label.
     */
    public String SpeedLimitValue;

    /**
     * Assigned in onCreate before any other use; getMBinding throws while it is still null.
     */
    public ActivitySingleScreenOnBoardingBinding mBinding;

    /**
     * Fills every label from Prefs, using the same defaults the click handlers assume. It
     * runs on each resume so that changes made in the screens launched from here show up on
     * return.
     */
    private final void refreshSettings() {
        Prefs prefs = Prefs.INSTANCE;
        String quality = prefs.getString(PrefKeys.INSTANCE.getQualityKey(), "medium");
        // Matches the string by hash first, then confirms with equals. A stored value other than
        // the three known ones leaves tvQuality unchanged.
        int hashCode = quality.hashCode();
        // hash codes of "medium", "low" and "high"
        if (hashCode != -1078030475) {
            if (hashCode == 107348 && quality.equals("low")) {
                getMBinding().tvQuality.setText("low");
            } else if (hashCode == 3202466 && quality.equals("high")) {
                getMBinding().tvQuality.setText("high");
            }
        } else if (quality.equals("medium")) {
            getMBinding().tvQuality.setText("medium");
        }
        // Stored style keys map to display names, and several keys share one name. An unknown key
        // leaves tvDashcamStyle showing whatever it had.
        String style = prefs.getString(PrefKeys.INSTANCE.getStyleKey(), "Default");
        if ("Default".equals(style)) {
            getMBinding().tvDashcamStyle.setText("Default");
        } else if ("Analog1".equals(style)) {
            getMBinding().tvDashcamStyle.setText("Speedomap");
        } else if ("Analog1Portrait".equals(style)) {
            getMBinding().tvDashcamStyle.setText("Analog");
        } else if ("Digital1".equals(style)) {
            getMBinding().tvDashcamStyle.setText("Mapocam");
        } else if ("Analog2".equals(style)) {
            getMBinding().tvDashcamStyle.setText("Analog");
        } else if ("Mapocam".equals(style)) {
            getMBinding().tvDashcamStyle.setText("Mapocam");
        } else if ("Speedomap".equals(style)) {
            getMBinding().tvDashcamStyle.setText("Speedomap");
        }
        // Any stored vehicle other than "car" is shown as 2 Wheel, the same split
        // onChangeLayoutClick uses to pick the landscape or portrait style screen.
        if ("car".equals(prefs.getString(PrefKeys.INSTANCE.getVehicleKey(), "car"))) {
            getMBinding().tvVehicle.setText("4 Wheel");
        } else {
            getMBinding().tvVehicle.setText("2 Wheel");
        }
        // When nothing is stored yet, the labels show 3 and 50. The fields are set here so the
        // stepper handlers and getters have a value.
        setVideoTimeLoop(prefs.getString(PrefKeys.INSTANCE.getLoopKey(), "3"));
        getMBinding().tvVideoLoop.setText(getVideoTimeLoop());
        setSpeedLimitValue(prefs.getString(PrefKeys.INSTANCE.getSpeedLimitKey(), "50"));
        getMBinding().tvSpeedLimit.setText(getSpeedLimitValue());
        String speedUnit = prefs.getString(PrefKeys.INSTANCE.getSpeedUnitKey(), "kmph");
        if ("kmph".equals(speedUnit)) {
            getMBinding().tvSpeedUnit.setText("kmph");
        } else {
            getMBinding().tvSpeedUnit.setText("mph");
        }
        // Checked means kmph. If this call flips the switch, the listener bound in onCreate fires,
        // writes the same unit back to Prefs and logs a swSpeedUnit event.
        getMBinding().swSpeedUnit.setChecked("kmph".equals(speedUnit));
    }

    /**
     * Only logs and opens the quality screen. The new choice is shown by refreshSettings when this
     * activity resumes.
     */
    private static final void onChangeQualityClick(SingleScreenOnBoardingActivity activity, View view) {
        Analytics.getInstance().logEvent("btnChangeQuality_clicked", "SingleScreenOnBoardingActivity");
        activity.startActivity(new Intent(activity, VideoQualityActivity.class));
    }

    /**
     * Only logs and opens the vehicle screen. The label, and the layout screen picked later,
     * follow the stored vehicle on resume.
     */
    private static final void onChangeVehicleClick(SingleScreenOnBoardingActivity activity, View view) {
        Analytics.getInstance().logEvent("btnChangeVehicle_clicked", "SingleScreenOnBoardingActivity");
        activity.startActivity(new Intent(activity, VehicleTypeActivity.class));
    }

    /**
     * Sets the intro flag before routing. Without the permission flag the user goes to the
     * permission screen first. finish removes onboarding from the back stack.
     */
    private static final void onContinueClick(SingleScreenOnBoardingActivity activity, View view) {
        Prefs prefs = Prefs.INSTANCE;
        prefs.putBoolean(PrefKeys.INSTANCE.getIntroVisitedKey(), true);
        if (prefs.getBoolean(PrefKeys.INSTANCE.getPermissionKey(), false)) {
            activity.startActivity(new Intent(activity, HomeActivity.class));
        } else {
            activity.startActivity(new Intent(activity, PremissionActivity.class));
        }
        activity.finish();
    }

    /**
     * Routes exactly like onContinueClick, so skipping also marks the intro as seen.
     */
    private static final void onSkipClick(SingleScreenOnBoardingActivity activity, View view) {
        Prefs prefs = Prefs.INSTANCE;
        prefs.putBoolean(PrefKeys.INSTANCE.getIntroVisitedKey(), true);
        if (prefs.getBoolean(PrefKeys.INSTANCE.getPermissionKey(), false)) {
            activity.startActivity(new Intent(activity, HomeActivity.class));
        } else {
            activity.startActivity(new Intent(activity, PremissionActivity.class));
        }
        activity.finish();
    }

    /**
     * Chooses the landscape style screen for "car" and the portrait one for any other vehicle,
     * with fromSetting passed as false.
     */
    private static final void onChangeLayoutClick(SingleScreenOnBoardingActivity activity, View view) {
        Intent intent;
        Analytics.getInstance().logEvent("btnChangeLayout_clicked", "SingleScreenOnBoardingActivity");
        if ("car".equals(Prefs.INSTANCE.getString(PrefKeys.INSTANCE.getVehicleKey(), "car"))) {
            intent = new Intent(activity, ChangeDashcamStyleLandscapeActivity.class);
        } else {
            intent = new Intent(activity, ChangeDashcamStylePortraitActivity.class);
        }
        intent.putExtra("fromSetting", false);
        activity.startActivity(intent);
    }

    private static final void onSpeedLimitMinusClick(SingleScreenOnBoardingActivity activity, View view) {
        Analytics.getInstance().logEvent("btnSpeedLimitpMinus_clicked", "SingleScreenOnBoardingActivity");
        // Works from the label text, not from Prefs. A label that is not an integer makes parseInt
        // throw NumberFormatException.
        activity.setSpeedLimitValue(activity.getMBinding().tvSpeedLimit.getText().toString());
        int speedLimit = Integer.parseInt(activity.getSpeedLimitValue()) - 10;
        // Steps of 10 with a floor of 10. Example: 50 gives 40, which is shown and saved; at 10
        // the result 0 fails, so only the message appears.
        if (speedLimit >= 10) {
            activity.getMBinding().tvSpeedLimit.setText(String.valueOf(speedLimit));
            Prefs.INSTANCE.putString(PrefKeys.INSTANCE.getSpeedLimitKey(), String.valueOf(speedLimit));
            Log.e("Single", activity.getMBinding().tvSpeedLimit.getText().toString());
            return;
        }
        AppLog.INSTANCE.showMessage("Can,t go below this");
    }

    private static final void onSpeedLimitPlusClick(SingleScreenOnBoardingActivity activity, View view) {
        Analytics.getInstance().logEvent("btnSpeedLimitpPlus_clicked", "SingleScreenOnBoardingActivity");
        activity.setSpeedLimitValue(activity.getMBinding().tvSpeedLimit.getText().toString());
        int speedLimit = Integer.parseInt(activity.getSpeedLimitValue()) + 10;
        // Ceiling of 240. Example: 230 becomes 240 and is saved; at 240 the result 250 is
        // rejected. A value off the step, such as 45, moves to 55 or 35.
        if (speedLimit <= 240) {
            activity.getMBinding().tvSpeedLimit.setText(String.valueOf(speedLimit));
            Prefs.INSTANCE.putString(PrefKeys.INSTANCE.getSpeedLimitKey(), String.valueOf(speedLimit));
            Log.e("Single", activity.getMBinding().tvSpeedLimit.getText().toString());
            return;
        }
        AppLog.INSTANCE.showMessage("Can,t go above this");
    }

    private static final void onVideoLoopMinusClick(SingleScreenOnBoardingActivity activity, View view) {
        Analytics.getInstance().logEvent("btnVideoLoopMinus_clicked", "SingleScreenOnBoardingActivity");
        activity.setVideoTimeLoop(activity.getMBinding().tvVideoLoop.getText().toString());
        int loopMinutes = Integer.parseInt(activity.getVideoTimeLoop()) - 1;
        // Steps of 1 with a floor of 1. Example: the default 3 gives 2; at 1 the result 0 is
        // rejected and only the message shows.
        if (loopMinutes >= 1) {
            activity.getMBinding().tvVideoLoop.setText(String.valueOf(loopMinutes));
            Prefs.INSTANCE.putString(PrefKeys.INSTANCE.getLoopKey(), String.valueOf(loopMinutes));
            Log.e("Single", activity.getMBinding().tvVideoLoop.getText().toString());
            return;
        }
        AppLog.INSTANCE.showMessage("Can,t go below this");
    }

    private static final void onVideoLoopPlusClick(SingleScreenOnBoardingActivity activity, View view) {
        Analytics.getInstance().logEvent("btnVideoLoopPlus_clicked", "SingleScreenOnBoardingActivity");
        activity.setVideoTimeLoop(activity.getMBinding().tvVideoLoop.getText().toString());
        int loopMinutes = Integer.parseInt(activity.getVideoTimeLoop()) + 1;
        // Ceiling of 10. Example: 9 becomes 10 and is saved; at 10 the result 11 is rejected.
        if (loopMinutes <= 10) {
            activity.getMBinding().tvVideoLoop.setText(String.valueOf(loopMinutes));
            Prefs.INSTANCE.putString(PrefKeys.INSTANCE.getLoopKey(), String.valueOf(loopMinutes));
            Log.e("Single", activity.getMBinding().tvVideoLoop.getText().toString());
            return;
        }
        AppLog.INSTANCE.showMessage("Can,t go above this");
    }

    /**
     * Wires each view to its handler. Called once from onCreate, before onResume first fills the
     * views.
     */
    private final void bindClickListeners() {
        // Captured by the anonymous listeners so they can hand the activity to the static
        // handlers.
        SingleScreenOnBoardingActivity activity = this;

        getMBinding().btnChangeQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SingleScreenOnBoardingActivity.onChangeQualityClick(activity, view);
            }
        });
        getMBinding().btnVideoLoopMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SingleScreenOnBoardingActivity.onVideoLoopMinusClick(activity, view);
            }
        });
        getMBinding().swSpeedUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Log.e("TAG", String.valueOf(isChecked));
                Analytics.getInstance().logEvent("swSpeedUnit_clicked", "SingleScreenOnBoardingActivity");
                // Prefs and the label change together, so the stored unit and the shown unit stay
                // in step.
                Prefs.INSTANCE.putString(PrefKeys.INSTANCE.getSpeedUnitKey(), isChecked ? "kmph" : "mph");
                getMBinding().tvSpeedUnit.setText(!isChecked ? "mph" : "kmph");
            }
        });
        getMBinding().btnVideoLoopPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SingleScreenOnBoardingActivity.onVideoLoopPlusClick(activity, view);
            }
        });
        getMBinding().btnSpeedLimitMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SingleScreenOnBoardingActivity.onSpeedLimitMinusClick(activity, view);
            }
        });
        getMBinding().btnSpeedLimitPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SingleScreenOnBoardingActivity.onSpeedLimitPlusClick(activity, view);
            }
        });
        getMBinding().btnChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SingleScreenOnBoardingActivity.onChangeLayoutClick(activity, view);
            }
        });
        getMBinding().btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SingleScreenOnBoardingActivity.onContinueClick(activity, view);
            }
        });
        getMBinding().btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SingleScreenOnBoardingActivity.onSkipClick(activity, view);
            }
        });

        getMBinding().btnChangeVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SingleScreenOnBoardingActivity.onChangeVehicleClick(activity, view);
            }
        });

    }

    /**
     * Returns the binding once onCreate has assigned it. Before that it throws instead of
     * returning null.
     */
    public final ActivitySingleScreenOnBoardingBinding getMBinding() {
        ActivitySingleScreenOnBoardingBinding binding = this.mBinding;
        if (binding != null) {
            return binding;
        }
        // throwUninitializedPropertyAccessException always throws, so the return after it is never
        // reached.
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        return null;
    }

    /**
     * Throws until refreshSettings or a speed limit handler has stored a value.
     */
    public final String getSpeedLimitValue() {
        String speedLimitValue = this.SpeedLimitValue;
        if (speedLimitValue != null) {
            return speedLimitValue;
        }
        Intrinsics.throwUninitializedPropertyAccessException("SpeedLimitValue");
        return null;
    }

    /**
     * Throws until refreshSettings or a loop handler has stored a value.
     */
    public final String getVideoTimeLoop() {
        String videoTimeLoop = this.VideoTimeLoop;
        if (videoTimeLoop != null) {
            return videoTimeLoop;
        }
        Intrinsics.throwUninitializedPropertyAccessException("VideoTimeLoop");
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySingleScreenOnBoardingBinding binding = ActivitySingleScreenOnBoardingBinding.inflate(getLayoutInflater());
        // Must come before setContentView and every later getMBinding call, since that getter
        // throws while the field is null.
        setMBinding(binding);
        setContentView(getMBinding().getRoot());
        // Fills nativeAdContainer with a native ad using the layout without media.
        AdManager.getInstance().loadNativeAd(getMBinding().nativeAdContainer, getLayoutInflater(), R.layout.native_ad_without_media);
        // Listeners are bound here, once. onResume then sets the views, including the switch, with
        // its listener already in place.
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads Prefs each time the screen comes back into view, including on the first start.
        refreshSettings();
    }

    public final void setMBinding(ActivitySingleScreenOnBoardingBinding binding) {
        this.mBinding = binding;
    }

    public final void setSpeedLimitValue(String speedLimitValue) {
        this.SpeedLimitValue = speedLimitValue;
    }

    public final void setVideoTimeLoop(String videoTimeLoop) {
        this.VideoTimeLoop = videoTimeLoop;
    }
}
