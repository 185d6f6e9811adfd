/*
 * Shows one trip's media as two swipeable tabs, videos then images. Each tab is a fragment built
 * for the trip name passed in the launching intent's "TripName" extra. onCreate sets up the
 * toolbar with an up arrow, reads the name, then calls setupViewPager. That call must come after
 * the name is read, because both fragments receive the name when they are constructed. Views are
 * fetched through getCachedView, and the banner ad is loaded last through the shared ad manager.
 */
package com.teltavo.videospeedometer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.ax.dashcam.speedometer.R;
import com.google.android.gms.ads.AdView;
import com.teltavo.videospeedometer.adapters.TabPagerAdapter;
import com.teltavo.videospeedometer.common.AdManager;
import com.teltavo.videospeedometer.common.Analytics;
import com.teltavo.videospeedometer.fragments.TripImagesFragment;
import com.teltavo.videospeedometer.fragments.TripVideosFragment;

import java.util.HashMap;

public final class TripGalleryActivity extends AppCompatActivity {
    private TabPagerAdapter pagerAdapter;
    private final String tag = TripGalleryActivity.class.getSimpleName();
    private String tripName = "";
    /**
     * Keys are boxed view ids and values are the views found for them; the map is created lazily
     * on the first lookup.
     */
    private HashMap viewCache;

    // Looks a view up by id once and keeps it for later calls.
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A null result is stored too, but a stored null reads back as null, so an id with no view
        // is searched again on every call rather than being pinned.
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


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trip_gallery);
        Analytics analytics = Analytics.Companion.getInstance();
        if (analytics != null) {
            analytics.logSelectContent(this, 14, tag);
        }
        setSupportActionBar((Toolbar) getCachedView(R.id.my_toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.Gallery));
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayHomeAsUpEnabled(true);
        }
        actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayShowHomeEnabled(true);
        }
        // Without the extra, tripName keeps its field initializer and both fragments are built
        // with that value.
        if (getIntent().hasExtra("TripName")) {
            Intent intent = getIntent();
            Bundle extras;
            String name;
            if (intent != null && (extras = intent.getExtras()) != null) {
                name = extras.getString("TripName");
            } else {
                name = null;
            }
            // The extra was present but held no string, or the intent had no extras bundle; this
            // throws instead of passing null on to the fragments.
            if (name == null) {
                throw new NullPointerException();
            }
            tripName = name;
        }
        setupViewPager();
        AdManager adManager = AdManager.Companion.getAdManager(this);
        if (adManager != null) {
            AdView adView = (AdView) getCachedView(R.id.adView);
            adManager.loadAd(adView);
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Integer itemId = menuItem != null ? Integer.valueOf(menuItem.getItemId()) : null;
        // A null item or any id other than the toolbar's up arrow goes to the default handling;
        // the up arrow is treated exactly like the back button.
        if (itemId == null || itemId.intValue() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }


    private final void setupViewPager() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fresh adapter is built on each call, replacing any earlier one, and fragments are
        // added in order: videos first, then images.
        this.pagerAdapter = new TabPagerAdapter(fragmentManager);
        TabPagerAdapter adapter = this.pagerAdapter;
        if (adapter != null) {
            TripVideosFragment.Companion companion = TripVideosFragment.Companion;
            String tripName = this.tripName;
            if (tripName == null) {
                throw new NullPointerException();
            }
            Fragment itemFragment = companion.newInstance(tripName);
            String title = getString(R.string.videos);
            adapter.addFragment(itemFragment, title);
        }
        adapter = this.pagerAdapter;
        if (adapter != null) {
            TripImagesFragment.Companion companion = TripImagesFragment.Companion;
            String tripName = this.tripName;
            if (tripName == null) {
                throw new NullPointerException();
            }
            Fragment itemFragment = companion.newInstance(tripName);
            String title = getString(R.string.images);
            adapter.addFragment(itemFragment, title);
        }
        ViewPager viewPager = (ViewPager) getCachedView(R.id.myViewPager);
        // The adapter is set on the pager before setupWithViewPager so the tab layout can build
        // its tabs from the pager's pages and keep tab selection in step with swipes.
        viewPager.setAdapter(this.pagerAdapter);
        TabLayout tabLayout = (TabLayout) getCachedView(R.id.myTabs);
        viewPager = (ViewPager) getCachedView(R.id.myViewPager);
        tabLayout.setupWithViewPager(viewPager);
    }
}
