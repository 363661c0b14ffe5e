package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad service's AdView (the ad service is not rebuilt here): a requested ad shows
 * as a plain "Ad" placeholder.
 */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
        setBackgroundColor(0xFFE0E0E0);
    }
}
