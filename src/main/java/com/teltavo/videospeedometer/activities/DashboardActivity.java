/*
 * Main hub screen with a navigation drawer, a banner ad and a remove-ads menu item. onCreate
 * inflates the layout, logs the screen event, installs the toolbar, sets up BillingHelper, loads
 * the ads and banner, attaches a drawer toggle, and sets a navigation listener that closes the
 * drawer. onClick routes taps: the dash cam and settings tiles turn the primary color and open
 * VehicleTypeActivity or SettingsActivity; the about, more-apps, rate, privacy and ad-image
 * entries log an event and open a page. onResume sets both tiles back to white, so a tap's tint
 * lasts only until this screen is in the foreground again.
 */
package com.teltavo.videospeedometer.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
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
import com.teltavo.videospeedometer.media.AppHelper;

import java.util.HashMap;

public final class DashboardActivity extends AppCompatActivity {

    /**
     * Created and set up in onCreate; used only by the remove-ads menu item.
     */
    private BillingHelper billingHelper;
    private HashMap viewCache;
    /**
     * Logged with the screen-open event in onCreate.
     */
    private final String tag = DashboardActivity.class.getSimpleName();


    // Looks up a view by id once and caches it
    public View findCachedView(int id) {
        // Created on first use; ids are boxed as keys, and a null result is stored but still reads
        // as a miss, so it is looked up again.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the cached lookups, which read views from this layout.
        this.setContentView(R.layout.activity_dashboard);
        Analytics analytics = Analytics.Companion.getInstance();

        if (analytics != null) {
            analytics.logSelectContent(this, 5, this.tag);
        }

        // Each getSupportActionBar result below is null-checked separately.
        this.setSupportActionBar((Toolbar) this.findCachedView(R.id.my_toolbar));
        ActionBar titleBar = this.getSupportActionBar();
        if (titleBar != null) {
            titleBar.setTitle(this.getString(R.string.Dashboard));
        }

        ActionBar displayBar = this.getSupportActionBar();
        if (displayBar != null) {
            displayBar.setDisplayHomeAsUpEnabled(true);
        }

        // Set up before the menu can call purchaseRemoveAds.
        this.billingHelper = new BillingHelper((AppCompatActivity) this);
        BillingHelper helper = this.billingHelper;
        if (helper != null) {
            helper.setup();
        }

        // Ads are loaded before the banner is shown. Each step is skipped on its own if
        // getAdManager returns null.
        AdManager.Companion adManagerCompanion = AdManager.Companion;
        Context context = this;
        AdManager adManager = adManagerCompanion.getAdManager(context);
        if (adManager != null) {
            adManager.loadAds();
        }

        adManager = AdManager.Companion.getAdManager(context);
        if (adManager != null) {
            AdView adView = (AdView) this.findCachedView(R.id.adView);
            adManager.loadAd(adView);
        }

        Activity activity = (Activity) this;
        DrawerLayout drawerLayout = (DrawerLayout) this.findCachedView(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) this.findCachedView(R.id.my_toolbar);
        // Both callbacks only call super, so the toggle behaves like a plain ActionBarDrawerToggle
        // tied to this toolbar; the two string ids are its open and close accessibility
        // descriptions.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawerOpen, R.string.drawerClose) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }


            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        // The toggle must be added as a drawer listener to track slides, and syncState then
        // matches its indicator to the drawer's current open or closed state.
        drawerToggle.setDrawerIndicatorEnabled(true);
        ((DrawerLayout) this.findCachedView(R.id.drawer_layout)).addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        ((NavigationView) this.findCachedView(R.id.navigation_view)).setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem it) {
                // Every selection closes the drawer from the start edge and returns true, which
                // marks the tapped item as selected.
                it.getItemId();
                ((DrawerLayout) DashboardActivity.this.findCachedView(R.id.drawer_layout)).closeDrawer(Gravity.START);
                return true;
            }

        });
    }

    /**
     * Compares the tapped view by identity with cached views in order; the first match handles it
     * and returns. The ad image is handled after the chain, and any other view returns at the last
     * test.
     */
    public final void onClick(View view) {
        Analytics analytics;
        if (view == this.findCachedView(R.id.ll_dash_cam_layout)) {
            analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 6, "dashCamBtnClicked");
            }

            ((TextView) this.findCachedView(R.id.tv_dash_cam)).setTextColor(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            ((ImageView) this.findCachedView(R.id.iv_dash_cam)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            // Tinting happens before the next screen starts; onResume turns the tile white again
            // on return.
            this.findCachedView(R.id.view_dash_cam).setBackgroundColor(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            this.startActivity(new Intent(this, VehicleTypeActivity.class));
            return;
        } else if (view == this.findCachedView(R.id.ll_settings_layout)) {
            analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 8, "settingsBtnClicked");
            }

            ((TextView) this.findCachedView(R.id.tv_settings)).setTextColor(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            ((ImageView) this.findCachedView(R.id.iv_settings)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            // Same highlight pattern as the dash cam tile, cleared in onResume.
            this.findCachedView(R.id.view_settings).setBackgroundColor(Color.parseColor(AppConstants.INSTANCE.getPrimaryColor()));
            this.startActivity(new Intent(this, SettingsActivity.class));
            return;
        } else if (view == this.findCachedView(R.id.layout_about)) {
            analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 9, "menuAboutClicked");
            }

            this.startActivity(new Intent(this, AboutUsActivity.class));
            return;
        } else if (view == this.findCachedView(R.id.layout_more_apps)) {
            analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 10, "menuMoreAppsClicked");
            }

            // Each AppHelper use is skipped when getInstance returns null.
            AppHelper appHelper = AppHelper.companion.getInstance();
            if (appHelper != null) {
                appHelper.openDeveloperPage(this);
            }

            return;
        } else if (view == this.findCachedView(R.id.layout_rate)) {
            analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 11, "menuRateClicked");
            }

            AppHelper appHelper = AppHelper.companion.getInstance();
            if (appHelper != null) {
                // Opens the store page for this app's own package name.
                appHelper.openAppPage(this, this.getPackageName());
            }

            return;
        } else if (view == this.findCachedView(R.id.layout_privacy)) {
            analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 12, "menuPrivacyClicked");
            }

            this.openPrivacyPolicy();
            return;
        } else if (view != this.findCachedView(R.id.ad_image)) {
            return;
        }

        analytics = Analytics.Companion.getInstance();
        if (analytics != null) {
            analytics.logSelectContent(this, 65, "menuAdRacers");
        }

        AppHelper appHelper = AppHelper.companion.getInstance();
        if (appHelper != null) {
            // Opens the store page for a fixed package id instead of this app's own.
            appHelper.openAppPage(this, "com.teltavo.speedrace");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean created;
        // The flag defaults to false when unset, so the remove-ads menu shows until the flag is
        // stored as true.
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
        // A null item leaves the id null and goes to super.
        Integer itemId;
        if (item != null) {
            itemId = item.getItemId();
        } else {
            itemId = null;
        }

        // Only remove_ads is handled here; every other id goes to super.
        if (itemId != null && itemId == R.id.remove_ads) {
            Analytics analytics = Analytics.Companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 13, "menuRemoveAdsClicked");
            }

            BillingHelper helper = this.billingHelper;
            if (helper != null) {
                helper.purchaseRemoveAds();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    // Opens the privacy policy page, or Chrome's store page if no browser can handle it
    private final void openPrivacyPolicy() {
        // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task. When startActivity throws,
        // such as when no installed app can open the URL, the catch opens a store page for a
        // browser instead.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.INSTANCE.getPrivacyUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } catch (Exception e) {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome"));
            this.startActivity(storeIntent);
        }

    }


    @Override
    protected void onResume() {
        // Runs after onCreate and after every return from another screen, clearing the tint that
        // onClick put on the dash cam and settings tiles.
        super.onResume();
        ((TextView) this.findCachedView(R.id.tv_dash_cam)).setTextColor(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
        ((ImageView) this.findCachedView(R.id.iv_dash_cam)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
        this.findCachedView(R.id.view_dash_cam).setBackgroundColor(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
        ((TextView) this.findCachedView(R.id.tv_settings)).setTextColor(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
        ((ImageView) this.findCachedView(R.id.iv_settings)).setColorFilter(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
        this.findCachedView(R.id.view_settings).setBackgroundColor(Color.parseColor(AppConstants.INSTANCE.getWhiteColor()));
    }

}
