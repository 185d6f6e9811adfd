/*
 * Lets the user pick bike or car as the vehicle type, stores the choice in Prefs and moves on to
 * VideoQualityActivity. onCreate sets up the toolbar, a BillingHelper and the banner ad. onResume
 * paints both options in the white color each time the screen shows. onClick repaints the tapped
 * option in the primary color before saving the choice and navigating. The toolbar menu offers a
 * remove-ads purchase only while the ads-removed preference is false.
 */
package com.teltavo.videospeedometer.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ax.dashcam.speedometer.R;
import com.google.android.gms.ads.AdView;
import com.teltavo.videospeedometer.common.AdManager;
import com.teltavo.videospeedometer.common.Analytics;
import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.common.Prefs;
import com.teltavo.videospeedometer.error.BillingHelper;

import java.util.HashMap;

public final class VehicleTypeActivity extends AppCompatActivity {
    /**
     * Maps boxed view ids to the views found by getCachedView and is created on the first lookup.
     * An id with no view is searched again each time, since a stored null reads back as null.
     */
    private HashMap viewCache;

    private final String tag = VehicleTypeActivity.class.getSimpleName();
    private BillingHelper presenter;

    // Looks a view up by id once and keeps it for later calls.
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Works by comparing the clicked view to the cached bike and car containers; any other view
     * returns before anything is saved or started. For example, tapping ll_car_layout logs the
     * event and turns tv_car, iv_car and view_car the primary color. It then stores "car" under
     * the vehicle type key, starts VideoQualityActivity and finishes this screen, so back does not
     * return here.
     */
    public final void onClick(View view) {
        Intent intent;
        Analytics analytics;
        if (view == getCachedView(R.id.ll_bike_layout)) {
            analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 15, "bikeBtnClicked");
            }
            ((TextView) getCachedView(R.id.tv_bike)).setTextColor(Color.parseColor(AppConstants.Companion.getPrimaryColor()));
            ((ImageView) getCachedView(R.id.iv_bike)).setColorFilter(Color.parseColor(AppConstants.Companion.getPrimaryColor()));
            getCachedView(R.id.view_bike).setBackgroundColor(Color.parseColor(AppConstants.Companion.getPrimaryColor()));
            Prefs.Companion.putString(AppConstants.Companion.getVehicleTypeKey(), "bike");
            intent = new Intent(this, VideoQualityActivity.class);
        } else if (view == getCachedView(R.id.ll_car_layout)) {
            analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 16, "CarBtnClicked");
            }
            ((TextView) getCachedView(R.id.tv_car)).setTextColor(Color.parseColor(AppConstants.Companion.getPrimaryColor()));
            ((ImageView) getCachedView(R.id.iv_car)).setColorFilter(Color.parseColor(AppConstants.Companion.getPrimaryColor()));
            getCachedView(R.id.view_car).setBackgroundColor(Color.parseColor(AppConstants.Companion.getPrimaryColor()));
            Prefs.Companion.putString(AppConstants.Companion.getVehicleTypeKey(), "car");
            intent = new Intent(this, VideoQualityActivity.class);
        } else {
            return;
        }
        startActivity(intent);
        finish();
    }


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vehicle_type);
        Analytics analytics = Analytics.Companion.getInstance();
        if (analytics != null) {
            analytics.logSelectContent(this, 14, tag);
        }
        setSupportActionBar((Toolbar) getCachedView(R.id.my_toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.SelectVehicle));
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayHomeAsUpEnabled(true);
        }
        actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayShowHomeEnabled(true);
        }
        // The helper is set up at creation so it is ready when the remove-ads menu item calls
        // purchaseRemoveAds().
        this.presenter = new BillingHelper((AppCompatActivity) this);
        BillingHelper billingHelper = this.presenter;
        if (billingHelper != null) {
            billingHelper.setup();
        }
        AdManager adManager = AdManager.Companion.getAdManager(this);
        if (adManager != null) {
            AdView adView = (AdView) getCachedView(R.id.adView);
            adManager.loadAd(adView);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // When ads are already removed, no menu is inflated and the default result is returned, so
        // the remove-ads item never appears.
        if (Prefs.Companion.getBoolean(AppConstants.Companion.getAdsRemovedKey(), false)) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(R.menu.toolbar_menu_inapp, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Integer itemId = menuItem != null ? Integer.valueOf(menuItem.getItemId()) : null;
        if (itemId != null && itemId.intValue() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == null || itemId.intValue() != R.id.remove_ads) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            Analytics analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 17, "menuRemoveAdsClicked");
            }
            BillingHelper billingHelper = this.presenter;
            if (billingHelper != null) {
                // The purchase flow runs through the helper set up in onCreate; the item is
                // consumed whether or not the helper exists.
                billingHelper.purchaseRemoveAds();
            }
            return true;
        }
    }

    protected void onResume() {
        // Resets both options to the white color, so a highlight from an earlier tap does not stay
        // visible when the screen is shown again.
        super.onResume();
        ((TextView) getCachedView(R.id.tv_bike)).setTextColor(Color.parseColor(AppConstants.Companion.getWhiteColor()));
        ((ImageView) getCachedView(R.id.iv_bike)).setColorFilter(Color.parseColor(AppConstants.Companion.getWhiteColor()));
        // Each parseColor call here and in onClick throws IllegalArgumentException if the color
        // string from AppConstants cannot be parsed.
        getCachedView(R.id.view_bike).setBackgroundColor(Color.parseColor(AppConstants.Companion.getWhiteColor()));
        ((TextView) getCachedView(R.id.tv_car)).setTextColor(Color.parseColor(AppConstants.Companion.getWhiteColor()));
        ((ImageView) getCachedView(R.id.iv_car)).setColorFilter(Color.parseColor(AppConstants.Companion.getWhiteColor()));
        getCachedView(R.id.view_car).setBackgroundColor(Color.parseColor(AppConstants.Companion.getWhiteColor()));
    }
}
