/*
 * Inflates the safety-measure layout without a parent and keeps its root and its continue button,
 * which is looked up once when the binding is built. Callers set the root as their content and
 * attach a listener to the button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ax.dashcam.speedometer.R;

/** View binding of activity_saftey_measure, written by hand (no binding generator runs in this build). */
public final class ActivitySafteyMeasureBinding {

    private final View root;
    public final Button btnContinue;

    private ActivitySafteyMeasureBinding(View root) {
        this.root = root;
        btnContinue = root.findViewById(R.id.btnContinue);
    }

    public static ActivitySafteyMeasureBinding inflate(LayoutInflater inflater) {
        return new ActivitySafteyMeasureBinding(inflater.inflate(R.layout.activity_saftey_measure, null, false));
    }

    public View getRoot() {
        return root;
    }
}
