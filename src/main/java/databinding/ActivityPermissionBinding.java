/*
 * Inflates activity_permission unattached and keeps its one button, found by id, for the
 * permission screen's click handler.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ax.dashcam.speedometer.R;

/** View binding of activity_permission, written by hand (no binding generator runs in this build). */
public final class ActivityPermissionBinding {

    private final View root;
    public final Button btnAllowPermission;

    private ActivityPermissionBinding(View root) {
        this.root = root;
        // Null if the layout has no view with this id, since findViewById then returns null.
        btnAllowPermission = root.findViewById(R.id.btnAllowPermission);
    }

    public static ActivityPermissionBinding inflate(LayoutInflater inflater) {
        return new ActivityPermissionBinding(inflater.inflate(R.layout.activity_permission, null, false));
    }

    public View getRoot() {
        return root;
    }
}
