/*
 * Inflates activity_overlay unattached and keeps its allow and disable buttons, found once by id,
 * for the screen to set click handlers on.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ax.dashcam.speedometer.R;

/** View binding of activity_overlay, written by hand (no binding generator runs in this build). */
public final class ActivityOverlayBinding {

    private final View root;
    public final Button btnAllow;
    public final Button btnDisable;

    private ActivityOverlayBinding(View root) {
        this.root = root;
        btnAllow = root.findViewById(R.id.btnAllow);
        btnDisable = root.findViewById(R.id.btnDisable);
    }

    public static ActivityOverlayBinding inflate(LayoutInflater inflater) {
        // Each inflate call builds a new view tree and a new binding around it.
        return new ActivityOverlayBinding(inflater.inflate(R.layout.activity_overlay, null, false));
    }

    public View getRoot() {
        return root;
    }
}
