/*
 * Inflates the car layout detached from any parent and keeps just its root. No child is looked up,
 * so any views come from callers working on getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.ax.dashcam.speedometer.R;

/** View binding of car.xml, written by hand (no binding generator runs in this build): the speedometer's container. */
public final class CarBinding {

    private final View root;

    private CarBinding(View root) {
        this.root = root;
    }

    public static CarBinding inflate(LayoutInflater inflater) {
        return new CarBinding(inflater.inflate(R.layout.car, null, false));
    }

    public View getRoot() {
        return root;
    }
}
