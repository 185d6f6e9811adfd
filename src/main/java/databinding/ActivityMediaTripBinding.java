/*
 * Inflates activity_media_trip unattached and keeps its back and delete buttons, its video and
 * photo labels and its ad container, each found once by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ax.dashcam.speedometer.R;

/** View binding of activity_media_trip, written by hand (no binding generator runs in this build). */
public final class ActivityMediaTripBinding {

    private final View root;
    public final Button btnBack;
    public final Button btnDelete;
    public final TextView tvVideos;
    public final TextView tvPhotos;
    public final FrameLayout nativeAdContainer;

    private ActivityMediaTripBinding(View root) {
        this.root = root;
        btnBack = root.findViewById(R.id.btnBack);
        btnDelete = root.findViewById(R.id.btnDelete);
        // Each lookup is typed by its field, so a layout view of another class fails here at
        // construction, not later at use.
        tvVideos = root.findViewById(R.id.tvVideos);
        tvPhotos = root.findViewById(R.id.tvPhotos);
        nativeAdContainer = root.findViewById(R.id.nativeAdContainer);
    }

    public static ActivityMediaTripBinding inflate(LayoutInflater inflater) {
        return new ActivityMediaTripBinding(inflater.inflate(R.layout.activity_media_trip, null, false));
    }

    public View getRoot() {
        return root;
    }
}
