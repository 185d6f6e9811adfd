package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner view (play-services-ads is not served, and an ad service is not rebuilt
 * here): a plain empty view in the layouts; no ad ever fills it.
 */
public class AdView extends FrameLayout {

    /**
     * The layout's ad attributes, such as adSize and adUnitId, are never read here, while Google
     * Mobile Ads' AdView takes them from the layout.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
