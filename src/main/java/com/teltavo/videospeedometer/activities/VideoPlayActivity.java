/*
 * Plays a video given as the "videoPath" intent extra in a VideoView with a standard
 * MediaController, and starts playback as soon as the screen is created. Pressing back closes the
 * screen, then asks AdManager to show an ad.
 */
package com.teltavo.videospeedometer.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;

import com.teltavo.videospeedometer.helpers.AdManager;

import databinding.ActivityVideoPlayBinding;

import kotlin.jvm.internal.Intrinsics;

public final class VideoPlayActivity extends androidx.appcompat.app.AppCompatActivity {

    public ActivityVideoPlayBinding mBinding;

    /**
     * Created in onCreate and attached to the VideoView, which also serves as its anchor.
     */
    private MediaController mediaController;

    public final ActivityVideoPlayBinding getMBinding() {
        ActivityVideoPlayBinding binding = this.mBinding;
        if (binding != null) {
            return binding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        return null;
    }

    public final void setMBinding(ActivityVideoPlayBinding binding) {
        this.mBinding = binding;
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity is already finishing when the back ad is requested.
        super.onBackPressed();
        AdManager.getInstance().showBackAd(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityVideoPlayBinding binding = ActivityVideoPlayBinding.inflate(getLayoutInflater());
        setMBinding(binding);
        setContentView(getMBinding().getRoot());
        this.mediaController = new MediaController(this);
        // The extra must hold a URI string; Uri.parse does not accept null.
        Uri uri = Uri.parse(getIntent().getStringExtra("videoPath"));
        getMBinding().videoView.setVideoURI(uri);
        getMBinding().videoView.setMediaController(this.mediaController);
        MediaController mediaController = this.mediaController;
        if (mediaController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mediaController");
            mediaController = null;
        }
        mediaController.setAnchorView(getMBinding().videoView);
        // Playback begins without any user input; the controller lets the user pause and seek
        // afterwards.
        getMBinding().videoView.start();
    }
}
