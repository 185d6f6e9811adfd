/*
 * Inflates the playback layout without a parent and keeps its root plus the one video view found
 * by id at construction. A caller sets the root as content and drives playback through that view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

import com.ax.dashcam.speedometer.R;

/** View binding of activity_video_play, written by hand (no binding generator runs in this build). */
public final class ActivityVideoPlayBinding {

    private final View root;
    public final VideoView videoView;

    private ActivityVideoPlayBinding(View root) {
        this.root = root;
        videoView = root.findViewById(R.id.videoView);
    }

    public static ActivityVideoPlayBinding inflate(LayoutInflater inflater) {
        return new ActivityVideoPlayBinding(inflater.inflate(R.layout.activity_video_play, null, false));
    }

    public View getRoot() {
        return root;
    }
}
