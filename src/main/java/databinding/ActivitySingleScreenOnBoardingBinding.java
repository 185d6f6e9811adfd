/*
 * Inflates the one-screen onboarding layout and looks up once, by id, the views a caller needs to
 * show each onboarding choice and step it. These are text views for the current values, a unit
 * switch, minus and plus buttons, continue and skip, and a frame for a native ad. The caller wires
 * listeners on these public final fields after inflate and uses getRoot as its content view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ax.dashcam.speedometer.R;

/** View binding of activity_single_screen_on_boarding, written by hand (no binding generator runs in this build). */
public final class ActivitySingleScreenOnBoardingBinding {

    private final View root;
    public final TextView tvQuality;
    public final TextView tvDashcamStyle;
    public final TextView tvVehicle;
    public final TextView tvVideoLoop;
    public final TextView tvSpeedLimit;
    public final TextView tvSpeedUnit;
    public final Switch swSpeedUnit;
    public final Button btnChangeQuality;
    public final Button btnChangeLayout;
    public final Button btnChangeVehicle;
    public final Button btnVideoLoopMinus;
    public final Button btnVideoLoopPlus;
    public final Button btnSpeedLimitMinus;
    public final Button btnSpeedLimitPlus;
    public final Button btnContinue;
    public final Button btnSkip;
    public final FrameLayout nativeAdContainer;

    /**
     * Every lookup runs once against the freshly inflated tree. An id missing from the layout
     * leaves its field null, so the layout and these ids must be changed together.
     */
    private ActivitySingleScreenOnBoardingBinding(View root) {
        this.root = root;
        tvQuality = root.findViewById(R.id.tvQuality);
        tvDashcamStyle = root.findViewById(R.id.tvDashcamStyle);
        tvVehicle = root.findViewById(R.id.tvVehicle);
        tvVideoLoop = root.findViewById(R.id.tvVideoLoop);
        tvSpeedLimit = root.findViewById(R.id.tvSpeedLimit);
        tvSpeedUnit = root.findViewById(R.id.tvSpeedUnit);
        swSpeedUnit = root.findViewById(R.id.swSpeedUnit);
        btnChangeQuality = root.findViewById(R.id.btnChangeQuality);
        btnChangeLayout = root.findViewById(R.id.btnChangeLayout);
        btnChangeVehicle = root.findViewById(R.id.btnChangeVehicle);
        btnVideoLoopMinus = root.findViewById(R.id.btnVideoLoopMinus);
        btnVideoLoopPlus = root.findViewById(R.id.btnVideoLoopPlus);
        btnSpeedLimitMinus = root.findViewById(R.id.btnSpeedLimitMinus);
        btnSpeedLimitPlus = root.findViewById(R.id.btnSpeedLimitPlus);
        btnContinue = root.findViewById(R.id.btnContinue);
        btnSkip = root.findViewById(R.id.btnSkip);
        nativeAdContainer = root.findViewById(R.id.nativeAdContainer);
    }

    public static ActivitySingleScreenOnBoardingBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root, unattached. Its
        // layout_ attributes are not applied here, so the caller decides where the root goes.
        return new ActivitySingleScreenOnBoardingBinding(inflater.inflate(R.layout.activity_single_screen_on_boarding, null, false));
    }

    public View getRoot() {
        return root;
    }
}
