/*
 * Inflates the bike layout without attaching it and keeps only its root. No child views are looked
 * up, so callers find or add views on getRoot themselves.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.ax.dashcam.speedometer.R;

/** View binding of bike.xml, written by hand (no binding generator runs in this build): the speedometer's container. */
public final class BikeBinding {

    private final View root;

    private BikeBinding(View root) {
        this.root = root;
    }

    public static BikeBinding inflate(LayoutInflater inflater) {
        return new BikeBinding(inflater.inflate(R.layout.bike, null, false));
    }

    public View getRoot() {
        return root;
    }
}
