/*
 * Inflates the premium layout and looks up once, by id, the weekly price text, a subscribe button
 * for each plan, the lifetime button, the more text and the close button. The subscription screen
 * fills in prices and attaches purchase handlers through these public final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ax.dashcam.speedometer.R;

/**
 * View binding of res/layout/premium.xml, written by hand (no binding generator runs in this build).
 */
public final class PremiumBinding {

    private final View root;
    public final TextView tvWeeklyPrice;
    public final Button btnSubscribeMonthly;
    public final Button btnSubscribeWeekly;
    public final Button btnSubscribeYearly;
    public final Button btnLifeTime;
    public final TextView tvMore;
    public final Button btnCloseSubscription;

    /**
     * All seven lookups run here against the new root. A layout without one of these ids leaves
     * that field null.
     */
    private PremiumBinding(View root) {
        this.root = root;
        tvWeeklyPrice = root.findViewById(R.id.tvWeeklyPrice);
        btnSubscribeMonthly = root.findViewById(R.id.btnSubscribeMonthly);
        btnSubscribeWeekly = root.findViewById(R.id.btnSubscribeWeekly);
        btnSubscribeYearly = root.findViewById(R.id.btnSubscribeYearly);
        btnLifeTime = root.findViewById(R.id.btnLifeTime);
        tvMore = root.findViewById(R.id.tvMore);
        btnCloseSubscription = root.findViewById(R.id.btnCloseSubscription);
    }

    public static PremiumBinding inflate(LayoutInflater inflater) {
        return new PremiumBinding(inflater.inflate(R.layout.premium, null, false));
    }

    public View getRoot() {
        return root;
    }
}
