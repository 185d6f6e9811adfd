/*
 * Feeds hand-made GPS fixes into SpeedViewModel and checks the strings it derives: start and
 * current position, trip distance, and maximum, average and current speed, in kilometres or miles.
 */
package com.teltavo.videospeedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.common.Prefs;
import com.teltavo.videospeedometer.viewmodel.SpeedViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeedViewModelTest {

    private static Location fix(double latitude, double longitude, float accuracy, float metresPerSecond) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setSpeed(metresPerSecond);
        return location;
    }

    private static SpeedViewModel model(String unit) {
        // The unit is stored before the model is built, since the model takes its unit when
        // constructed.
        Prefs.instance.putString(AppConstants.instance.getUnitTypeKey(), unit);
        return new SpeedViewModel(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstFixIsTheStartAndDistanceCountsBeyondAccuracy() {
        SpeedViewModel model = model("kmph");
        model.onLocationChanged(fix(51.5, -0.1, 5, 0));
        assertEquals("51.5", model.getStartLatitude());
        // The first fix only sets the start, so the distance stays zero.
        assertEquals("0", model.getTripDistance());
        // about 111 m north, but the fix is only good to 200 m
        model.onLocationChanged(fix(51.501, -0.1, 200, 0));
        assertEquals("0", model.getTripDistance());
        // The same point at 5 m accuracy counts, measured from the start rather than from the
        // rejected fix. 0.001° of latitude ≈ 111 m, shown as 0.11 km.
        model.onLocationChanged(fix(51.501, -0.1, 5, 0));
        assertEquals("0.11", model.getTripDistance());
        assertEquals("51.501", model.getCurrentLatitude());
    }

    @Test
    public void milesConvertDistanceAndSpeed() {
        SpeedViewModel model = model("mph");
        assertEquals("mi", model.getDistanceUnit());
        model.onLocationChanged(fix(51.5, -0.1, 5, 10));
        // 0.01° of latitude ≈ 1.11 km ≈ 0.69 mi. 10 m/s = 36 km/h ≈ 22.4 mph, shown as 22.
        model.onLocationChanged(fix(51.51, -0.1, 5, 10));
        assertEquals("0.69", model.getTripDistance());
        assertEquals("22", model.getMaxSpeed());
    }

    @Test
    public void maxAndAverageSpeedFollowTheFixes() {
        SpeedViewModel model = model("kmph");
        model.onLocationChanged(fix(51.5, -0.1, 5, 10));
        model.onLocationChanged(fix(51.5, -0.1, 5, 20));
        model.onLocationChanged(fix(51.5, -0.1, 5, 5));
        // For fixes at 10, 20 and 5 m/s, the max is 20 m/s = 72 km/h and the mean is 35/3 ≈ 11.67
        // m/s ≈ 42 km/h.
        assertEquals("72", model.getMaxSpeed());
        assertEquals("42", model.getAverageSpeed());
        // Running the main looper delivers the values posted to speedData. The latest fix, 5 m/s,
        // reads as 18 km/h.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18", model.getSpeedData().getValue().getCurrentSpeed());
        assertEquals("42 kmph", model.getSpeedData().getValue().getAverageSpeed());
    }
}
