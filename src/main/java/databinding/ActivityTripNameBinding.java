/*
 * Inflates the trip-name screen and looks up its views once by id. The screen's code uses these
 * public final fields to read the typed name, to switch the rewarded-ad icons between their
 * watched and unwatched states, and to wire the cancel, premium and start controls.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ax.dashcam.speedometer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** View binding of activity_trip_name, written by hand (no binding generator runs in this build). */
public final class ActivityTripNameBinding {

    private final View root;
    public final ImageView ivTNCancel;
    public final TextInputLayout ilTripName;
    public final TextInputEditText etTripName;
    public final ImageView ivREwardedAdd;
    public final ImageView ivREwardedAddWatched;
    public final LinearLayout llREwardedAdd;
    public final LinearLayout llWatchAd;
    public final LinearLayout llTNPremium;
    public final FrameLayout shimmerLayout;
    public final Button btnTNStart;

    /**
     * The lookups happen only here. If a view is absent from activity_trip_name, its field stays
     * null, so ids renamed in the layout must be renamed here too.
     */
    private ActivityTripNameBinding(View root) {
        this.root = root;
        ivTNCancel = root.findViewById(R.id.ivTNCancel);
        ilTripName = root.findViewById(R.id.ilTripName);
        etTripName = root.findViewById(R.id.etTripName);
        ivREwardedAdd = root.findViewById(R.id.ivREwardedAdd);
        ivREwardedAddWatched = root.findViewById(R.id.ivREwardedAddWatched);
        llREwardedAdd = root.findViewById(R.id.llREwardedAdd);
        llWatchAd = root.findViewById(R.id.llWatchAd);
        llTNPremium = root.findViewById(R.id.llTNPremium);
        shimmerLayout = root.findViewById(R.id.shimmerLayout);
        btnTNStart = root.findViewById(R.id.btnTNStart);
    }

    public static ActivityTripNameBinding inflate(LayoutInflater inflater) {
        // The root is inflated without a parent and not attached. The caller gives it a place,
        // usually through setContentView.
        return new ActivityTripNameBinding(inflater.inflate(R.layout.activity_trip_name, null, false));
    }

    public View getRoot() {
        return root;
    }
}
