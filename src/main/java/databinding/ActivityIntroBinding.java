/*
 * Inflates activity_intro unattached and holds its StateProgressBar and its pager, both found once
 * by id, for the intro screen.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.ax.dashcam.speedometer.R;
import com.kofigyan.stateprogressbar.StateProgressBar;

/** View binding of activity_intro, written by hand (no binding generator runs in this build). */
public final class ActivityIntroBinding {

    private final View root;
    public final StateProgressBar progressBar;
    public final ViewPager2 viewPager;

    private ActivityIntroBinding(View root) {
        this.root = root;
        progressBar = root.findViewById(R.id.progressBar);
        // Each lookup runs once here, and the fields are final, so the binding always refers to
        // this one inflated tree.
        viewPager = root.findViewById(R.id.viewPager);
    }

    public static ActivityIntroBinding inflate(LayoutInflater inflater) {
        return new ActivityIntroBinding(inflater.inflate(R.layout.activity_intro, null, false));
    }

    public View getRoot() {
        return root;
    }
}
