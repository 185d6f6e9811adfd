/*
 * Shows a screen with two tabs, videos and photos, that swap a fragment inside MediaContainer,
 * plus a back button and a delete-all button. onCreate inflates the view binding, logs an
 * analytics event, fills the native ad slot and loads the videos tab first. It then wires each
 * button to a static handler that receives the activity explicitly. The tab handlers load the
 * matching fragment and swap the text colour and background of the two tab labels so the chosen
 * one stands out. The delete button opens a custom confirmation dialog, and both of its buttons
 * close it.
 */
package com.teltavo.videospeedometer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ax.dashcam.speedometer.R;
import com.teltavo.videospeedometer.helpers.AdManager;

import com.teltavo.videospeedometer.common.Analytics;

import databinding.ActivityMediaTripBinding;

import fragments.PhotosFragment;
import fragments.VideosFragment;

public final class MediaTripActivity extends AppCompatActivity {
    /**
     * Set once in onCreate. Every handler reads views through getBinding(), so any use before
     * onCreate finds the field still null.
     */
    public ActivityMediaTripBinding mBinding;

    public final ActivityMediaTripBinding getBinding() {
        return this.mBinding;
    }

    public final void setBinding(ActivityMediaTripBinding binding) {
        this.mBinding = binding;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityMediaTripBinding binding = ActivityMediaTripBinding.inflate(getLayoutInflater());
        setBinding(binding);
        // The binding root becomes the content view before the ad container or tab views are used,
        // so the views touched below belong to the shown layout.
        setContentView(getBinding().getRoot());
        Analytics.getInstance().logEvent("MediaTripActivityCreated", "MediaTripActivity");
        AdManager.getInstance().showNativeAd(getBinding().nativeAdContainer, getLayoutInflater(), R.layout.native_ad_without_media);
        // The first tab is loaded without a back-stack entry, so back from here leaves the
        // activity. Nothing here styles the tab labels at start, so their first look comes from
        // the layout.
        loadFragment(VideosFragment.Companion.newInstance(0), false);
        getBinding().btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MediaTripActivity.onBackClicked(MediaTripActivity.this, view);
            }
        });
        getBinding().tvVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MediaTripActivity.onVideosClicked(MediaTripActivity.this, view);
            }
        });
        getBinding().tvPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MediaTripActivity.onPhotosClicked(MediaTripActivity.this, view);
            }
        });
        getBinding().btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MediaTripActivity.onDeleteClicked(MediaTripActivity.this, view);
            }
        });
    }

    /**
     * The handlers are static and have no this, so each takes the activity as a parameter. Back
     * goes through onBackPressed, which finishes the activity when the fragment back stack is
     * empty.
     */
    private static final void onBackClicked(MediaTripActivity mediaTripActivity, View view) {
        Analytics.getInstance().logEvent("btnBack_clicked", "MediaTripActivity");
        mediaTripActivity.onBackPressed();
    }

    private static final void onVideosClicked(MediaTripActivity mediaTripActivity, View view) {
        Analytics.getInstance().logEvent("tvVideos_clicked", "MediaTripActivity");
        mediaTripActivity.loadFragment(VideosFragment.Companion.newInstance(0), false);
        // The selected tab gets black text on the orange rounded background, and the other tab
        // gets white text on the unselected background. onPhotosClicked applies the mirror image.
        mediaTripActivity.getBinding().tvPhotos.setTextColor(mediaTripActivity.getResources().getColor(R.color.white));
        mediaTripActivity.getBinding().tvVideos.setTextColor(mediaTripActivity.getResources().getColor(R.color.black));
        mediaTripActivity.getBinding().tvPhotos.setBackground(mediaTripActivity.getResources().getDrawable(R.drawable.bg_btn_rounded_unselected));
        mediaTripActivity.getBinding().tvVideos.setBackground(mediaTripActivity.getResources().getDrawable(R.drawable.bg_btn_rounded_new_orange));
    }

    private static final void onPhotosClicked(MediaTripActivity mediaTripActivity, View view) {
        Analytics.getInstance().logEvent("tvPhotos_clicked", "MediaTripActivity");
        mediaTripActivity.loadFragment(PhotosFragment.Companion.newInstance(0), false);
        mediaTripActivity.getBinding().tvPhotos.setTextColor(mediaTripActivity.getResources().getColor(R.color.black));
        mediaTripActivity.getBinding().tvVideos.setTextColor(mediaTripActivity.getResources().getColor(R.color.white));
        mediaTripActivity.getBinding().tvPhotos.setBackground(mediaTripActivity.getResources().getDrawable(R.drawable.bg_btn_rounded_new_orange));
        mediaTripActivity.getBinding().tvVideos.setBackground(mediaTripActivity.getResources().getDrawable(R.drawable.bg_btn_rounded_unselected));
    }

    /**
     * Only loads the two strings and opens the dialog. The dialog's own buttons decide what
     * happens next.
     */
    private static final void onDeleteClicked(MediaTripActivity mediaTripActivity, View view) {
        Analytics.getInstance().logEvent("btnDelete_clicked", "MediaTripActivity");
        String title = mediaTripActivity.getResources().getString(R.string.delete_all_media_title);
        String body = mediaTripActivity.getResources().getString(R.string.delete_all_media_body);
        mediaTripActivity.showDeleteDialog(mediaTripActivity, title, body);
    }

    /**
     * The activity argument is used only as the builder's context. The layout is inflated with
     * this activity's inflater and no parent, and it is handed to the dialog through setView.
     */
    public final void showDeleteDialog(Activity activity, String title, String body) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View dialogView = getLayoutInflater().inflate(R.layout.cutom_dialog__delete_view, null);
        TextView btnCancel = dialogView.findViewById(R.id.btnCancel);
        TextView btnDelete = dialogView.findViewById(R.id.btnDelete);
        TextView tvDialogTitle = dialogView.findViewById(R.id.tvDialogTitle);
        TextView tvDialogBody = dialogView.findViewById(R.id.tvDialogBody);
        tvDialogTitle.setText(title);
        tvDialogBody.setText(body);
        dialog.setView(dialogView);
        // Window features can only be requested before the dialog installs its content, which
        // happens when it is first shown, so this step must stay ahead of show().
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            // A transparent decor lets the custom layout's own background form the visible dialog
            // shape, instead of the default frame.
            View decorView = window2.getDecorView();
            if (decorView != null) {
                decorView.setBackgroundResource(android.R.color.transparent);
            }
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MediaTripActivity.onDialogCancelClicked(dialog, view);
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MediaTripActivity.onDialogDeleteClicked(dialog, view);
            }
        });
        // Touches outside the dialog are ignored, so only its two buttons or the system back key
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static final void onDialogCancelClicked(AlertDialog alertDialog, View view) {
        alertDialog.cancel();
    }

    /**
     * Closes the dialog with cancel(), the same call the cancel button makes.
     */
    private static final void onDialogDeleteClicked(AlertDialog alertDialog, View view) {
        alertDialog.cancel();
    }

    /**
     * Every call replaces whatever is in MediaContainer. When addToBackStack is false, back skips earlier tabs
     * and ends the activity.
     */
    private final void loadFragment(Fragment fragment, boolean addToBackStack) {
        // commit() only schedules the replace, which runs later on the main thread. Committing
        // after the activity has saved its state throws.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.MediaContainer, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
