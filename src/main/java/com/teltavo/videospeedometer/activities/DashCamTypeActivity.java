/*
 * Lets the user pick one of three speedometer styles. Tapping a style tints its preview views with
 * the primary color, stores the index 0, 1 or 2 under the dash-cam style key in Prefs, opens
 * SpeedLimitActivity and finishes this screen. onResume sets every preview back to the white
 * color. onCreate sets up the toolbar with an up button, creates the BillingHelper used by the
 * remove-ads menu item, and loads a banner ad. The in-app menu is inflated only while the
 * ads-removed flag is false.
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

import com.ax.dashcam.speedometer.R;
import com.google.android.gms.ads.AdView;
import com.teltavo.videospeedometer.common.AdManager;
import com.teltavo.videospeedometer.common.Analytics;
import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.common.Prefs;
import com.teltavo.videospeedometer.error.BillingHelper;

import java.util.HashMap;

public final class DashCamTypeActivity extends AppCompatActivity {

    /**
     * Created and set up in onCreate; onOptionsItemSelected uses it to start the remove-ads
     * purchase, so it is null only before onCreate runs.
     */
    private BillingHelper billingHelper;
    private HashMap viewCache;
    /**
     * Logged with the screen-open event in onCreate.
     */
    private final String tag = DashCamTypeActivity.class.getSimpleName();


    // Looks up a view by id once and caches it
    public View findCachedView(int id) {
        // Created on first use; a null lookup result is stored but still reads as a miss, so that
        // id is searched again next time.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        
        return view;
    }

    @Override
    public void onBackPressed() {
        // Also reached from the toolbar up button through onOptionsItemSelected.
        super.onBackPressed();
        this.finish();
    }


    /**
     * Compares the clicked view by identity with the cached style layouts; a view matching none of
     * the three returns without logging or saving anything.
     */
    public final void onClick(View view) {
        if (view == this.findCachedView(R.id.ll_style_1_layout)) {
            Analytics analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 24, "styleOneClicked");
            }

            ((ImageView) this.findCachedView(R.id.iv_dial)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            ((ImageView) this.findCachedView(R.id.iv_camera)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            this.findCachedView(R.id.view_dash_cam).setBackgroundColor(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            // Style 1 is saved as 0; style 2 saves 1 and style 3 saves 2, so readers of this key
            // get a value from 0 to 2.
            Prefs.INSTANCE.putInt(AppConstants.INSTANCE.getDashCamStyleKey(), 0);
            // Starting the next screen before finish() means this picker leaves the back stack, so
            // back from SpeedLimitActivity does not return here.
            this.startActivity(new Intent(this, SpeedLimitActivity.class));
            this.finish();
        } else if (view != this.findCachedView(R.id.ll_style_2_layout)) {
            if (view != this.findCachedView(R.id.ll_style_3_layout)) {
                return;
            }

            Analytics analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 26, "styleThreeClicked");
            }

            ((ImageView) this.findCachedView(R.id.iv_dial_large)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            ((ImageView) this.findCachedView(R.id.iv_camera_small)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            // Style 3 is saved as index 2; unlike style 1, no background view is tinted.
            Prefs.INSTANCE.putInt(AppConstants.INSTANCE.getDashCamStyleKey(), 2);
            this.startActivity(new Intent(this, SpeedLimitActivity.class));
            this.finish();
        } else {
            Analytics analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 25, "styleTwoClicked");
            }

            ((ImageView) this.findCachedView(R.id.iv_dial_small)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            ((ImageView) this.findCachedView(R.id.iv_camera_large)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            // Style 2 is saved as index 1.
            Prefs.INSTANCE.putInt(AppConstants.INSTANCE.getDashCamStyleKey(), 1);
            this.startActivity(new Intent(this, SpeedLimitActivity.class));
            this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dashcam_style);
        Analytics analytics = Analytics.Companion.getInstance();

        if (analytics != null) {
            analytics.logSelectContent(this, 23, this.tag);
        }

        // Installing the toolbar makes it the support action bar; each getSupportActionBar result
        // is null-checked on its own before it is configured.
        this.setSupportActionBar((Toolbar) this.findCachedView(R.id.my_toolbar));
        ActionBar titleBar = this.getSupportActionBar();
        if (titleBar != null) {
            titleBar.setTitle(this.getString(R.string.SpeedoMeterStyle));
        }

        ActionBar displayBar = this.getSupportActionBar();
        if (displayBar != null) {
            displayBar.setDisplayHomeAsUpEnabled(true);
        }

        ActionBar homeBar = this.getSupportActionBar();
        if (homeBar != null) {
            homeBar.setDisplayShowHomeEnabled(true);
        }

        // Set up here, before any menu tap can call purchaseRemoveAds.
        this.billingHelper = new BillingHelper((AppCompatActivity) this);
        BillingHelper helper = this.billingHelper;
        if (helper != null) {
            helper.setup();
        }

        AdManager adManager = AdManager.Companion.getAdManager(this);
        if (adManager != null) {
            // The banner view is loaded only when getAdManager returns an instance.
            AdView adView = (AdView) this.findCachedView(R.id.adView);
            adManager.loadAd(adView);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean created;
        // The flag defaults to false when unset, so the remove-ads menu is inflated until the flag
        // is stored as true; returning true makes the inflated menu show.
        if (Prefs.INSTANCE.getBoolean(AppConstants.INSTANCE.getAdsRemovedKey(), false)) {
            created = super.onCreateOptionsMenu(menu);
        } else {
            this.getMenuInflater().inflate(R.menu.toolbar_menu_inapp, menu);
            created = true;
        }

        return created;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item leaves the boxed id null, which matches neither case and goes to super.
        Integer itemId;
        if (item != null) {
            itemId = item.getItemId();
        } else {
            itemId = null;
        }

        // The up arrow acts as back and consumes the event.
        if (itemId != null && itemId == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else if (itemId != null && itemId == R.id.remove_ads) {
            Analytics analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 27, "menuRemoveAdsClicked");
            }

            BillingHelper helper = this.billingHelper;
            if (helper != null) {
                helper.purchaseRemoveAds();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }



    @Override
    protected void onResume() {
        // Runs after onCreate and on each return to the foreground, clearing every style's tint to
        // white, including the background view that only the style 1 branch tints.
        super.onResume();
        ((ImageView) this.findCachedView(R.id.iv_dial)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
        ((ImageView) this.findCachedView(R.id.iv_camera)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
        this.findCachedView(R.id.view_dash_cam).setBackgroundColor(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
        ((ImageView) this.findCachedView(R.id.iv_dial_small)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
        ((ImageView) this.findCachedView(R.id.iv_camera_large)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
        ((ImageView) this.findCachedView(R.id.iv_dial_large)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
        ((ImageView) this.findCachedView(R.id.iv_camera_small)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
    }
}
