/*
 * Shows the about screen. onCreate inflates the layout, logs a select-content event tagged with
 * the class's simple name, loads the description HTML from AppConstants into a WebView, then asks
 * the ad manager to load ads, skipping each service whose instance is null.
 */
package com.teltavo.videospeedometer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.ax.dashcam.speedometer.R;
import com.teltavo.videospeedometer.common.AdManager;
import com.teltavo.videospeedometer.common.Analytics;
import com.teltavo.videospeedometer.common.AppConstants;

import java.util.HashMap;

public final class AboutUsActivity extends AppCompatActivity {

    /**
     * Created lazily by findCachedView and keyed by boxed view ids.
     */
    private HashMap viewCache;
    private final String tag = AboutUsActivity.class.getSimpleName();

    // Looks up a view by id once and caches it
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null from findViewById is stored too, and since a stored null reads as a miss, an
        // absent id is looked up again on every call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        
        return view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findCachedView call, or the lookups find no views.
        this.setContentView(R.layout.activity_about_us);
        Analytics analytics = Analytics.Companion.getInstance();

        if (analytics != null) {
            analytics.logSelectContent(this, 41, this.tag);
        }

        ((WebView) this.findCachedView(R.id.wv_about_text)).loadData(AppConstants.INSTANCE.getDescriptionHtml(), "text/html", "UTF-8");
        AdManager adManager = AdManager.Companion.getAdManager(this);

        if (adManager != null) {
            adManager.loadAds();
        }

    }
}
