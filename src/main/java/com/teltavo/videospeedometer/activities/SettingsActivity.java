/*
 * Shows and saves the app's recording and display settings: five labeled switches, a loop video
 * length stepper and a menu item to buy ad removal. onCreate builds the toolbar, starts billing
 * setup and the banner ad, then reads each setting from Prefs to set the controls before it
 * attaches their listeners. After that, each switch change goes through onSwitched and each
 * stepper tap through its click listener. Both log an analytics event and write the new value
 * straight back to Prefs. Views are fetched through findCachedView, so they can only be found once
 * setContentView has run.
 */
package com.teltavo.videospeedometer.activities;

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
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.android.gms.ads.AdView;
import com.teltavo.videospeedometer.error.BillingHelper;
import com.teltavo.videospeedometer.common.AdManager;
import com.teltavo.videospeedometer.common.Analytics;
import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.common.Prefs;

import java.util.HashMap;

public final class SettingsActivity
extends AppCompatActivity
implements OnToggledListener {
    /**
     * Maps a boxed view id to the view found for it; created lazily on the first findCachedView
     * call.
     */
    private HashMap viewCache;
    private final String TAG = SettingsActivity.class.getSimpleName();
    private BillingHelper billingHelper;
    /**
     * Current loop video length shown in tv_video_time; loaded from Prefs in onCreate and changed
     * only by the plus and minus handlers.
     */
    private int videoTime = 2;

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        // A null lookup result, such as for an id not in the layout, is stored but reads back as
        // null, so that id is looked up again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Finds which switch fired by comparing it by identity with the cached views, logs an
     * analytics event with that switch's own id and stores the new state under that setting's key.
     * A view that matches none of the five switches is ignored.
     */
    @Override
    public void onSwitched(ToggleableView toggleableView, boolean isOn) {
        if (toggleableView == this.findCachedView(R.id.sw_speed_unit)) {
            Analytics analytics = Analytics.companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 45, "speedUnitToggled");
            }
            Prefs prefs;
            // The unit is saved as the switch's label text rather than a boolean. onCreate shows
            // this switch on only when the stored value equals "kmph", so the on label must read
            // exactly "kmph" for the saved choice to reload in the same state.
            if (isOn) {
                prefs = Prefs.instance;
                prefs.putString(AppConstants.instance.getUnitTypeKey(), ((LabeledSwitch)this.findCachedView(R.id.sw_speed_unit)).getLabelOn());
            } else {
                prefs = Prefs.instance;
                prefs.putString(AppConstants.instance.getUnitTypeKey(), ((LabeledSwitch)this.findCachedView(R.id.sw_speed_unit)).getLabelOff());
            }
        } else if (toggleableView == this.findCachedView(R.id.sw_storage)) {
            Analytics analytics = Analytics.companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 46, "phoneStorageToggled");
            }
            Prefs prefs = Prefs.instance;
            prefs.putBoolean(AppConstants.instance.getPhoneStorageKey(), isOn);
        } else if (toggleableView == this.findCachedView(R.id.sw_impact_save)) {
            Analytics analytics = Analytics.companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 47, "saveOnImpactToggled");
            }
            Prefs prefs = Prefs.instance;
            prefs.putBoolean(AppConstants.instance.getImpactVideoKey(), isOn);
        } else if (toggleableView == this.findCachedView(R.id.sw_impact_record)) {
            Analytics analytics = Analytics.companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 48, "recordOnImpactToggled");
            }
            Prefs prefs = Prefs.instance;
            prefs.putBoolean(AppConstants.instance.getImpactRecordKey(), isOn);
        } else if (toggleableView == this.findCachedView(R.id.sw_notifications)) {
            Analytics analytics = Analytics.companion.getInstance();
            if (analytics != null) {
                analytics.logSelectContent(this, 49, "notificationsToggled");
            }
            Prefs prefs = Prefs.instance;
            prefs.putBoolean(AppConstants.instance.getNotificationsKey(), isOn);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes this screen after the default back handling, which the toolbar up arrow also
        // reaches through onOptionsItemSelected.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any findCachedView call, or the view lookups below find
        // nothing.
        this.setContentView(R.layout.activity_settings);
        Analytics analytics = Analytics.companion.getInstance();
        if (analytics != null) {
            analytics.logSelectContent(this, 42, this.TAG);
        }
        // The toolbar has to be installed as the support action bar before getSupportActionBar can
        // return it for the title and up arrow settings.
        Toolbar toolbar = (Toolbar)this.findCachedView(R.id.my_toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.Settings));
        }
        if ((actionBar = this.getSupportActionBar()) != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if ((actionBar = this.getSupportActionBar()) != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Kept in a field because onOptionsItemSelected reuses this helper to start the remove-ads
        // purchase.
        this.billingHelper = new BillingHelper(this);
        BillingHelper billingHelper = this.billingHelper;
        if (billingHelper != null) {
            billingHelper.setup();
        }
        AdManager adManager = AdManager.Companion.getAdManager(this);
        if (adManager != null) {
            AdView adView = (AdView)this.findCachedView(R.id.adView);
            adManager.loadAd(adView);
        }
        ((LabeledSwitch)this.findCachedView(R.id.sw_storage)).setOn(Prefs.instance.getBoolean(AppConstants.instance.getPhoneStorageKey(), true));
        ((LabeledSwitch)this.findCachedView(R.id.sw_impact_save)).setOn(Prefs.instance.getBoolean(AppConstants.instance.getImpactVideoKey(), false));
        ((LabeledSwitch)this.findCachedView(R.id.sw_impact_record)).setOn(Prefs.instance.getBoolean(AppConstants.instance.getImpactRecordKey(), false));
        ((LabeledSwitch)this.findCachedView(R.id.sw_notifications)).setOn(Prefs.instance.getBoolean(AppConstants.instance.getNotificationsKey(), true));
        ((LabeledSwitch)this.findCachedView(R.id.sw_speed_unit)).setOn("kmph".equals(Prefs.instance.getString(AppConstants.instance.getUnitTypeKey(), "kmph")));
        // The switch states above are set before any listener is attached, so loading them cannot
        // reach onSwitched and rewrite Prefs. Missing settings default to storage and
        // notifications on, impact save and impact record off, and unit "kmph". The stored loop
        // length, default 2, is shown as read and not clamped here; only the plus and minus
        // handlers keep it within 1 to 9.
        this.videoTime = Prefs.instance.getInt(AppConstants.instance.getVideoLoopTimeKey(), 2);
        TextView videoTimeView = (TextView)this.findCachedView(R.id.tv_video_time);
        videoTimeView.setText(String.valueOf(this.videoTime));
        ((LabeledSwitch)this.findCachedView(R.id.sw_storage)).setOnToggledListener(this);
        ((LabeledSwitch)this.findCachedView(R.id.sw_speed_unit)).setOnToggledListener(this);
        ((LabeledSwitch)this.findCachedView(R.id.sw_impact_save)).setOnToggledListener(this);
        ((LabeledSwitch)this.findCachedView(R.id.sw_impact_record)).setOnToggledListener(this);
        ((LabeledSwitch)this.findCachedView(R.id.sw_notifications)).setOnToggledListener(this);
        // The loop video length stays between 1 and 9.
        ((ImageView)this.findCachedView(R.id.iv_video_time_plus)).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                Analytics analytics = Analytics.companion.getInstance();
                if (analytics != null) {
                    analytics.logSelectContent(SettingsActivity.this, 43, "videoTimePlusBtnClicked");
                }
                if (SettingsActivity.this.videoTime < 9) {
                    SettingsActivity.this.videoTime = SettingsActivity.this.videoTime + 1;
                    TextView textView = (TextView)SettingsActivity.this.findCachedView(R.id.tv_video_time);
                    textView.setText(String.valueOf(SettingsActivity.this.videoTime));
                    Prefs prefs = Prefs.instance;
                    prefs.putInt(AppConstants.instance.getVideoLoopTimeKey(), SettingsActivity.this.videoTime);
                }
            }
        });
        ((ImageView)this.findCachedView(R.id.iv_video_time_minus)).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                Analytics analytics = Analytics.companion.getInstance();
                if (analytics != null) {
                    analytics.logSelectContent(SettingsActivity.this, 44, "videoTimeMinusBtnClicked");
                }
                if (SettingsActivity.this.videoTime > 1) {
                    SettingsActivity.this.videoTime = SettingsActivity.this.videoTime - 1;
                    TextView textView = (TextView)SettingsActivity.this.findCachedView(R.id.tv_video_time);
                    textView.setText(String.valueOf(SettingsActivity.this.videoTime));
                    Prefs prefs = Prefs.instance;
                    prefs.putInt(AppConstants.instance.getVideoLoopTimeKey(), SettingsActivity.this.videoTime);
                }
            }

        });
    }

    /**
     * While the ads-removed flag is false, the in-app menu is inflated and true is returned so it
     * is shown; once ads are removed, the default menu handling runs and no remove-ads item
     * appears.
     */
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
            analytics.logSelectContent(this, 50, "menuRemoveAdsClicked");
        }
        BillingHelper billingHelper = this.billingHelper;
        if (billingHelper != null) {
            billingHelper.purchaseRemoveAds();
        }
        return true;
    }
}
