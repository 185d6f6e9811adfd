/*
 * Lets the user pick a low, medium or high video quality, records the choice and moves on to the
 * dash-cam type screen. onCreate builds the toolbar, logs a screen event, sets up the billing
 * helper and loads ads, and onResume paints all three option rows white. Tapping a row calls
 * onClick, which paints that row in the primary color, stores "low", "medium" or "high" in Prefs,
 * starts DashCamTypeActivity and finishes this screen. The toolbar menu offers ad removal only
 * while the ads-removed preference is false, and its item starts a purchase through the billing
 * helper created in onCreate.
 */
package com.teltavo.videospeedometer.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

public final class VideoQualityActivity extends AppCompatActivity {


    /**
     * Raw map from boxed view id to View, filled lazily by findCachedViewById. It stays null until
     * the first lookup.
     */
    private HashMap viewCache;

    /**
     * Simple class name, sent as the content name of the screen event logged in onCreate.
     */
    private final String tag = VideoQualityActivity.class.getSimpleName();
    /**
     * Created and set up in onCreate. The remove-ads menu item calls it to start the purchase, so
     * it must be built before the menu can be used.
     */
    private BillingHelper purchaseHelper;

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedViewById(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A missing view comes back null, and that null is stored too. On a later call it is
        // treated as a miss, so findViewById runs again.
        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        // finish() follows the default back handling, and both the toolbar's home item and the
        // system back key reach it.
        super.onBackPressed();
        finish();
    }

    /**
     * Click handler for the three quality rows, bound to views outside this class. Any other view
     * returns early, so nothing is stored and no screen is started.
     */
    public final void onClick(View view) {
        Intent intent = null;
        // Views are matched by identity against the cached row views, not by id.
        if (view == this.findCachedViewById(R.id.ll_low_quality_layout)) {
            Analytics analytics = Analytics.companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 19, "lowQualityClicked");
            }
            ((TextView) findCachedViewById(R.id.tv_low_quality)).setTextColor(Color.parseColor(AppConstants.instance.getPrimaryColor()));
            ((ImageView) findCachedViewById(R.id.iv_low_quality)).setColorFilter(Color.parseColor(AppConstants.instance.getPrimaryColor()));
            findCachedViewById(R.id.view_low_quality).setBackgroundColor(Color.parseColor(AppConstants.instance.getPrimaryColor()));
            // Stored as a plain string under getVideoQualityKey(). Readers of that key must match
            // these exact literals.
            Prefs.instance.putString(AppConstants.instance.getVideoQualityKey(), "low");
            // All three choices lead to the same next screen; only the stored string and the
            // highlighted row differ.
            intent = new Intent(this, DashCamTypeActivity.class);
        } else if (view == this.findCachedViewById(R.id.ll_medium_quality_layout)) {
            Analytics analytics = Analytics.companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 20, "MediumQualityClicked");
            }
            ((TextView) findCachedViewById(R.id.tv_medium_quality)).setTextColor(Color.parseColor(AppConstants.instance.getPrimaryColor()));
            ((ImageView) findCachedViewById(R.id.iv_medium_quality)).setColorFilter(Color.parseColor(AppConstants.instance.getPrimaryColor()));
            findCachedViewById(R.id.view_medium_quality).setBackgroundColor(Color.parseColor(AppConstants.instance.getPrimaryColor()));
            Prefs.instance.putString(AppConstants.instance.getVideoQualityKey(), "medium");
            intent = new Intent(this, DashCamTypeActivity.class);
        } else if (view == this.findCachedViewById(R.id.ll_high_quality_layout)) {
            Analytics analytics = Analytics.companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 21, "highQualityClicked");
            }
            ((TextView) findCachedViewById(R.id.tv_high_quality)).setTextColor(Color.parseColor(AppConstants.instance.getPrimaryColor()));
            ((ImageView) findCachedViewById(R.id.iv_high_quality)).setColorFilter(Color.parseColor(AppConstants.instance.getPrimaryColor()));
            findCachedViewById(R.id.view_high_quality).setBackgroundColor(Color.parseColor(AppConstants.instance.getPrimaryColor()));
            Prefs.instance.putString(AppConstants.instance.getVideoQualityKey(), "high");
            intent = new Intent(this, DashCamTypeActivity.class);
        } else {
            // Returning here keeps intent from ever being null when startActivity runs below.
            return;
        }
        startActivity(intent);
        // Finishing after the start takes this screen off the back stack, so back from the next
        // screen does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findCachedViewById call, or the lookups return null
        // and the casts and calls below fail.
        setContentView(R.layout.activity_video_quality);

        Analytics analytics = Analytics.companion.getInstance();
        if (analytics != null) {
            analytics.logSelectContent(this, 18, this.tag);
        }
        // The toolbar has to be installed as the action bar first, or getSupportActionBar()
        // returns null and the title and home settings are skipped.
        setSupportActionBar((Toolbar) findCachedViewById(R.id.my_toolbar));
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.VideoQuality));
        }
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // The helper is given this activity and set up at once, so a purchase can start as soon as
        // the menu item is tapped.
        this.purchaseHelper = new BillingHelper((AppCompatActivity) this);
        BillingHelper helper = this.purchaseHelper;
        if (helper != null) {
            helper.setup();
        }

        // The manager is fetched twice. loadAds() runs on the first result before any ad is loaded
        // into adView through the second.
        AdManager adManager = AdManager.Companion.getAdManager(this);
        if (adManager != null) {
            adManager.loadAds();
        }

        adManager = AdManager.Companion.getAdManager(this);
        if (adManager != null) {
            AdView adView = (AdView)this.findCachedViewById(R.id.adView);
            adManager.loadAd(adView);
        }
        return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result;
        // While the ads-removed flag is true, only the default menu is built and the remove-ads
        // item never appears. Otherwise the in-app menu is inflated and true is returned so it is
        // shown.
        if(Prefs.instance.getBoolean(AppConstants.instance.getAdsRemovedKey(), false)) {
            result = super.onCreateOptionsMenu(menu);
        } else {
            this.getMenuInflater().inflate(R.menu.toolbar_menu_inapp, menu);
            result = true;
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item gives a null itemId. Because expectedId is always a boxed value, both
        // labeled blocks then break out and the call falls through to the default handler.
        Integer itemId = item != null?Integer.valueOf(item.getItemId()):null;
        Integer expectedId = Integer.valueOf(android.R.id.home);
        boolean handled;
        boolean result;

        // The home (up) arrow runs the same path as the back key: default back handling, then
        // finish.
        notHome: {
            if(itemId == null) {
                if(expectedId != null) {
                    break notHome;
                }
            } else if(!itemId.equals(expectedId)) {
                break notHome;
            }
            this.onBackPressed();
            result = true;
            return result;
        }

        // Reached only when the item is not home, so the remove-ads id is checked next.
        expectedId = Integer.valueOf(R.id.remove_ads);

        notRemoveAds: {
            if(itemId == null) {
                if(expectedId != null) {
                    break notRemoveAds;
                }
            } else if(!itemId.equals(expectedId)) {
                break notRemoveAds;
            }

            Analytics analytics = Analytics.companion.getInstance();
            if(analytics != null) {
                analytics.logSelectContent(this, 22, "menuRemoveAdsClicked");
            }

            BillingHelper helper = this.purchaseHelper;
            if(helper != null) {
                helper.purchaseRemoveAds();
            }

            result = true;
            return result;
        }

        // Items that are neither home nor remove-ads are left to the default handling, whose
        // result is returned.
        handled = super.onOptionsItemSelected(item);
        result = handled;
        return result;
    }

    @Override
    protected void onResume() {
        // Every resume paints all three rows white, so none shows as selected until the user taps
        // one.
        super.onResume();
        ((TextView) findCachedViewById(R.id.tv_low_quality)).setTextColor(Color.parseColor(AppConstants.instance.getWhiteColor()));
        ((ImageView) findCachedViewById(R.id.iv_low_quality)).setColorFilter(Color.parseColor(AppConstants.instance.getWhiteColor()));
        findCachedViewById(R.id.view_low_quality).setBackgroundColor(Color.parseColor(AppConstants.instance.getWhiteColor()));
        ((TextView) findCachedViewById(R.id.tv_medium_quality)).setTextColor(Color.parseColor(AppConstants.instance.getWhiteColor()));
        ((ImageView) findCachedViewById(R.id.iv_medium_quality)).setColorFilter(Color.parseColor(AppConstants.instance.getWhiteColor()));
        findCachedViewById(R.id.view_medium_quality).setBackgroundColor(Color.parseColor(AppConstants.instance.getWhiteColor()));
        ((TextView) findCachedViewById(R.id.tv_high_quality)).setTextColor(Color.parseColor(AppConstants.instance.getWhiteColor()));
        ((ImageView) findCachedViewById(R.id.iv_high_quality)).setColorFilter(Color.parseColor(AppConstants.instance.getWhiteColor()));
        findCachedViewById(R.id.view_high_quality).setBackgroundColor(Color.parseColor(AppConstants.instance.getWhiteColor()));
    }
}
