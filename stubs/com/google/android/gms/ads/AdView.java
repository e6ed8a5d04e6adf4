// Stand-in for the mobile ads SDK's AdView: the ad service is not rebuilt here. It is a blank
// banner-sized view that the layout inflates, and loading a request shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
