/*
 * Lists every saved trip in a vertical RecyclerView fed by a TripsViewModel's LiveData, and
 * switches to an empty-state text when there are none. onCreate wires the toolbar, banner ad,
 * list, view model observer and a confirmation dialog, in that order. The observer records in
 * isEmpty whether the latest list was empty, and the delete-all menu item reads that flag before
 * showing the dialog. Confirming the dialog clears all trips through the view model and leaves
 * through onBackPressed. Both the observer and the dialog are anonymous inner classes that read
 * the activity's adapter and viewModel fields at the moment they fire.
 */
package com.teltavo.videospeedometer.activities;

import android.app.Application;
import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ax.dashcam.speedometer.R;
import com.google.android.gms.ads.AdView;
import com.teltavo.videospeedometer.adapters.TripAdapter;
import com.teltavo.videospeedometer.common.AdManager;
import com.teltavo.videospeedometer.common.Analytics;
import com.teltavo.videospeedometer.dialog.ConfirmDialog;
import com.teltavo.videospeedometer.model.Trip;
import com.teltavo.videospeedometer.viewmodel.TripsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TripsActivity extends AppCompatActivity {
    private TripAdapter adapter;
    private ConfirmDialog deleteDialog;
    /**
     * Maps boxed view ids to the views found by getCachedView; the map is created on the first
     * lookup.
     */
    private HashMap viewCache;
    private final String tag = TripsActivity.class.getSimpleName();
    private TripsViewModel viewModel;
    /**
     * Starts true so the delete-all item does nothing until the observer has delivered a non-empty
     * list; every delivery rewrites it.
     */
    private boolean isEmpty = true;

    // Looks a view up by id once and keeps it for later calls.
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            // An id with no view stores null, which reads back as null, so that id is looked up
            // again on each call.
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Back always starts DashboardActivity with this flag and finishes, instead of returning to
     * whatever was below. Confirming a delete also leaves through here.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_trips);
        System.gc();
        Analytics analytics = Analytics.Companion.getInstance();
        if (analytics != null) {
            analytics.logSelectContent(this, 37, tag);
        }
        setSupportActionBar((Toolbar) getCachedView(R.id.my_toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.Trips));
        }
        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayHomeAsUpEnabled(true);
        }
        actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayShowHomeEnabled(true);
        }
        AdManager.Companion adManagerCompanion = AdManager.Companion;
        TripsActivity tripsActivity = this;
        AdManager adManager = adManagerCompanion.getAdManager(tripsActivity);
        if (adManager != null) {
            AdView adView = (AdView) getCachedView(R.id.adView);
            adManager.loadAd(adView);
        }
        // The adapter is created and attached before the observer is registered, so the first list
        // delivered already has an adapter to fill.
        this.adapter = new TripAdapter(tripsActivity);
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rv_trips_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView = (RecyclerView) getCachedView(R.id.rv_trips_recycler);
        recyclerView.setAdapter(this.adapter);
        Application application = getApplication();
        this.viewModel = new TripsViewModel(application);
        TripsViewModel tripsViewModel = this.viewModel;
        if (tripsViewModel != null) {
            // Observing with this activity as lifecycle owner delivers lists only while the
            // activity is started and drops the observer when the activity is destroyed, so no
            // manual unregistering is needed.
            LiveData<List<Trip>> trips = tripsViewModel.getTrips();
            if (trips != null) {
                trips.observe(this, new Observer<List<Trip>>() {
                    @Override
                    public void onChanged(List<Trip> list) {
                        boolean empty = true;
                        // Null and empty lists take the same branch. For example, a list of three
                        // trips fills the adapter, hides tv_empty_data, shows the list and sets
                        // isEmpty to false. A later empty list hands the adapter a new empty
                        // ArrayList rather than null, swaps the two views back and sets isEmpty to
                        // true.
                        if (list != null && !list.isEmpty()) {
                            TripAdapter tripAdapter = adapter;
                            if (tripAdapter != null) {
                                tripAdapter.setTrips(list);
                            }
                            TextView emptyView = (TextView) getCachedView(R.id.tv_empty_data);
                            emptyView.setVisibility(View.GONE);
                            RecyclerView tripsView = (RecyclerView) getCachedView(R.id.rv_trips_recycler);
                            tripsView.setVisibility(View.VISIBLE);
                            empty = false;
                        } else {
                            TripAdapter tripAdapter = adapter;
                            if (tripAdapter != null) {
                                tripAdapter.setTrips(new ArrayList<Trip>());
                            }
                            TextView emptyView = (TextView) getCachedView(R.id.tv_empty_data);
                            emptyView.setVisibility(View.VISIBLE);
                            RecyclerView tripsView = (RecyclerView) getCachedView(R.id.rv_trips_recycler);
                            tripsView.setVisibility(View.GONE);
                        }
                        isEmpty = empty;
                    }
                });
            }
        }
        String title = getResources().getString(R.string.clear_trips);
        String message = getResources().getString(R.string.want_to_clear_trips);
        String negativeText = getResources().getString(R.string.no);
        String positiveText = getResources().getString(R.string.yes);
        // The dialog is built once here and reused by every delete-all tap; its strings are
        // resolved from resources at this point.
        this.deleteDialog = new ConfirmDialog(tripsActivity, title, message, negativeText, positiveText, true) {
            @Override
            public void onNegativeClick(Dialog dialog) {
                // The negative choice only dismisses the dialog; the trips are left untouched.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            // Logs the event, deletes every trip through the view model, then leaves via
            // onBackPressed, which goes to DashboardActivity.
            @Override
            public void onPositiveClick(Dialog dialog) {
                Analytics analytics = Analytics.Companion.getInstance();
                if (analytics != null) {
                    analytics.logSelectContent(TripsActivity.this, 38, "clearedAllTrips");
                }
                TripsViewModel model = viewModel;
                if (model != null) {
                    model.clearTrips();
                }
                TripsActivity.this.onBackPressed();
            }
        };
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the delete-all action from toolbar_menu_delete; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.toolbar_menu_delete, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow leaves the same way as the back button, toward DashboardActivity.
        // delete_all is consumed even when nothing is shown. A null item or any other id goes to
        // the default handling.
        Integer itemId = menuItem != null ? Integer.valueOf(menuItem.getItemId()) : null;
        Analytics analytics;
        if (itemId != null && itemId.intValue() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == null || itemId.intValue() != R.id.delete_all) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            // With no trips there is nothing to clear, so the tap is swallowed without logging or
            // showing the dialog.
            if (!this.isEmpty) {
                analytics = Analytics.Companion.getInstance();
                if (analytics != null) {
                    analytics.logSelectContent(this, 39, "clearTripsClicked");
                }
                ConfirmDialog confirmDialog = this.deleteDialog;
                if (confirmDialog != null) {
                    confirmDialog.showDialog();
                }
            }
            return true;
        }
    }
}
