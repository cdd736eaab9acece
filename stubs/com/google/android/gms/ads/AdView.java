/*
 * Stand-in for the ad SDK's AdView, which no registry here serves. It takes its place in the
 * layouts as an empty view; loadAd sends nothing and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
