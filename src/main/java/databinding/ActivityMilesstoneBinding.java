/*
 * Inflates activity_milesstone unattached and keeps its back button, its StateProgressBar and its
 * ad container, each found once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ax.dashcam.speedometer.R;
import com.kofigyan.stateprogressbar.StateProgressBar;

/** View binding of activity_milesstone, written by hand (no binding generator runs in this build). */
public final class ActivityMilesstoneBinding {

    private final View root;
    public final Button btnBack;
    public final StateProgressBar stateProgressBar;
    public final FrameLayout nativeAdContainer;

    private ActivityMilesstoneBinding(View root) {
        this.root = root;
        btnBack = root.findViewById(R.id.btnBack);
        stateProgressBar = root.findViewById(R.id.stateProgressBar);
        nativeAdContainer = root.findViewById(R.id.nativeAdContainer);
    }

    public static ActivityMilesstoneBinding inflate(LayoutInflater inflater) {
        return new ActivityMilesstoneBinding(inflater.inflate(R.layout.activity_milesstone, null, false));
    }

    /**
     * Returns the same view on every call; the caller attaches it, since inflate leaves it without
     * a parent.
     */
    public View getRoot() {
        return root;
    }
}
