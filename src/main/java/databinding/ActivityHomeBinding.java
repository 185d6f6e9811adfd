/*
 * Inflates activity_home unattached and holds its pager, page indicator and bottom navigation,
 * each found once by id, for the home activity to wire together.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.ax.dashcam.speedometer.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import me.relex.circleindicator.CircleIndicator3;

/** View binding of activity_home, written by hand (no binding generator runs in this build). */
public final class ActivityHomeBinding {

    private final View root;
    public final ViewPager2 viewPager;
    /**
     * Named tabLayout, but typed as CircleIndicator3, an indicator that follows a ViewPager2's
     * pages.
     */
    public final CircleIndicator3 tabLayout;
    public final BottomNavigationView bottomNavigation;

    private ActivityHomeBinding(View root) {
        this.root = root;
        viewPager = root.findViewById(R.id.viewPager);
        tabLayout = root.findViewById(R.id.tabLayout);
        // A field stays null if the layout lacks its id, so a renamed id shows up only when the
        // field is used.
        bottomNavigation = root.findViewById(R.id.bottomNavigation);
    }

    public static ActivityHomeBinding inflate(LayoutInflater inflater) {
        return new ActivityHomeBinding(inflater.inflate(R.layout.activity_home, null, false));
    }

    public View getRoot() {
        return root;
    }
}
