/*
 * Inflates activity_graphs without a parent and looks up each view once by id into public final
 * fields. An activity calls inflate, passes getRoot to setContentView, then uses the fields
 * directly.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ax.dashcam.speedometer.R;

import chart.ChartView;

/** View binding of activity_graphs, written by hand (no binding generator runs in this build). */
public final class ActivityGraphsBinding {

    private final View root;
    public final TextView tvTitle;
    public final Button btnBack;
    public final Button btnWeekly;
    public final TextView tvAvgSpeed;
    public final TextView tvDistance;
    public final TextView tvTopSpeed;
    public final ChartView chart;
    public final FrameLayout nativeAdContainer;

    private ActivityGraphsBinding(View root) {
        this.root = root;
        tvTitle = root.findViewById(R.id.tvTitle);
        btnBack = root.findViewById(R.id.btnBack);
        btnWeekly = root.findViewById(R.id.btnWeekly);
        tvAvgSpeed = root.findViewById(R.id.tvAvgSpeed);
        tvDistance = root.findViewById(R.id.tvDistance);
        tvTopSpeed = root.findViewById(R.id.tvTopSpeed);
        // A view whose id is missing from the layout leaves its field null, and a view of another
        // type fails with ClassCastException here.
        chart = root.findViewById(R.id.chart);
        nativeAdContainer = root.findViewById(R.id.nativeAdContainer);
    }

    public static ActivityGraphsBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root comes back unattached; setContentView attaches it.
        return new ActivityGraphsBinding(inflater.inflate(R.layout.activity_graphs, null, false));
    }

    public View getRoot() {
        return root;
    }
}
