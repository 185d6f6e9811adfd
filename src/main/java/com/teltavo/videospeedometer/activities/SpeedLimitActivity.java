/*
 * Asks for an optional speed limit and speed unit, saves them to Prefs and then hands over to
 * DashCamActivity. onCreate sets up the toolbar, billing and ads, checks the radio button that
 * matches the stored unit and only afterwards attaches the group's listener, so the unit is
 * written back only when the user changes it. The save and skip buttons both go through onClick,
 * which writes the limit and whether the speed alert is on, then starts the dash cam screen and
 * closes this one. The remove-ads menu item behaves as on the settings screen.
 */
package com.teltavo.videospeedometer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ax.dashcam.speedometer.R;
import com.google.android.gms.ads.AdView;
import com.teltavo.videospeedometer.error.BillingHelper;
import com.teltavo.videospeedometer.common.AdManager;
import com.teltavo.videospeedometer.common.Analytics;
import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.common.Prefs;

import java.util.HashMap;

public final class SpeedLimitActivity
extends AppCompatActivity {
    /**
     * Id-to-view cache for findCachedView; an id whose lookup returns null is looked up again on
     * each call.
     */
    private HashMap viewCache;
    private final String TAG = SpeedLimitActivity.class.getSimpleName();
    private BillingHelper billingHelper;

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Tells the two buttons apart by identity against the cached views; any other view is ignored
     * and nothing is saved.
     */
    public final void onClick(View view) {
        if (view == this.findCachedView(R.id.btn_save_limit)) {
            Analytics analytics = Analytics.companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 29, "saveLimitClicked");
            }
            Prefs prefs;
            // Only an exactly empty field counts as no limit: it stores "0" and turns the alert
            // off. Any other text, not parsed or checked here, is stored as typed with the alert
            // on, so "80" is saved as the string "80".
            if (((EditText)this.findCachedView(R.id.ed_speed_limit)).getText().toString().equals("")) {
                prefs = Prefs.instance;
                prefs.putString(AppConstants.instance.getSpeedLimitKey(), "0");
                prefs = Prefs.instance;
                prefs.putBoolean(AppConstants.instance.getSpeedAlertKey(), false);
            } else {
                prefs = Prefs.instance;
                prefs.putString(AppConstants.instance.getSpeedLimitKey(), ((EditText)this.findCachedView(R.id.ed_speed_limit)).getText().toString());
                prefs = Prefs.instance;
                prefs.putBoolean(AppConstants.instance.getSpeedAlertKey(), true);
            }
            // DashCamActivity is started before finish, so pressing back there does not return to
            // this screen.
            this.startActivity(new Intent(this, DashCamActivity.class));
            this.finish();
        } else if (view == this.findCachedView(R.id.btn_skip_limit)) {
            Analytics analytics = Analytics.companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 30, "skipLimitClicked");
            }
            // Skipping stores the same values as an empty field: limit "0" and alert off.
            Prefs prefs = Prefs.instance;
            prefs.putString(AppConstants.instance.getSpeedLimitKey(), "0");
            prefs = Prefs.instance;
            prefs.putBoolean(AppConstants.instance.getSpeedAlertKey(), false);
            this.startActivity(new Intent(this, DashCamActivity.class));
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_speed_limit);
        Analytics analytics = Analytics.companion.getInstance();
        if (analytics != null) {
            analytics.logSelectContent(this, 28, this.TAG);
        }
        Toolbar toolbar = (Toolbar)this.findCachedView(R.id.my_toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.SpeedLimit));
        }
        if ((actionBar = this.getSupportActionBar()) != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if ((actionBar = this.getSupportActionBar()) != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }
        this.billingHelper = new BillingHelper(this);
        BillingHelper billingHelper = this.billingHelper;
        if (billingHelper != null) {
            billingHelper.setup();
        }
        AdManager adManager;
        // getAdManager is called once for loadAds and again to load the banner into adView; each
        // step is skipped when it returns null.
        if ((adManager = AdManager.Companion.getAdManager(this)) != null) {
            adManager.loadAds();
        }
        if ((adManager = AdManager.Companion.getAdManager(this)) != null) {
            AdView adView = (AdView)this.findCachedView(R.id.adView);
            adManager.loadAd(adView);
        }
        // Any stored unit other than "kmph", including "mph", selects the mph button; with nothing
        // stored, the default "kmph" selects kmph.
        if ("kmph".equals(Prefs.instance.getString(AppConstants.instance.getUnitTypeKey(), "kmph"))) {
            RadioButton radioButton = (RadioButton)this.findCachedView(R.id.rb_kmph);
            radioButton.setChecked(true);
            radioButton = (RadioButton)this.findCachedView(R.id.rb_mph);
            radioButton.setChecked(false);
        } else {
            RadioButton radioButton = (RadioButton)this.findCachedView(R.id.rb_kmph);
            radioButton.setChecked(false);
            radioButton = (RadioButton)this.findCachedView(R.id.rb_mph);
            radioButton.setChecked(true);
        }
        ((RadioGroup)this.findCachedView(R.id.rg_speed_unit_layout)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    default: {
                        break;
                    }
                    case R.id.rb_mph: {
                        RadioButton radioButton = (RadioButton)SpeedLimitActivity.this.findCachedView(R.id.rb_mph);
                        if (!radioButton.isChecked()) break;
                        Prefs prefs = Prefs.instance;
                        prefs.putString(AppConstants.instance.getUnitTypeKey(), "mph");
                        break;
                    }
                    case R.id.rb_kmph: {
                        RadioButton radioButton = (RadioButton)SpeedLimitActivity.this.findCachedView(R.id.rb_kmph);
                        if (!radioButton.isChecked()) break;
                        Prefs prefs = Prefs.instance;
                        prefs.putString(AppConstants.instance.getUnitTypeKey(), "kmph");
                    }
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean bl;
        if (Prefs.instance.getBoolean(AppConstants.instance.getAdsRemovedKey(), false)) {
            bl = super.onCreateOptionsMenu(menu);
        } else {
            this.getMenuInflater().inflate(R.menu.toolbar_menu_inapp, menu);
            bl = true;
        }
        return bl;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer itemId = item != null ? Integer.valueOf(item.getItemId()) : null;
        if (itemId != null && itemId.intValue() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        if (itemId == null || itemId.intValue() != R.id.remove_ads) return super.onOptionsItemSelected(item);
        Analytics analytics = Analytics.companion.getInstance();
        if (analytics != null) {
            analytics.logSelectContent(this, 31, "menuRemoveAdsClicked");
        }
        BillingHelper billingHelper = this.billingHelper;
        if (billingHelper != null) {
            billingHelper.purchaseRemoveAds();
        }
        return true;
    }
}
