// Stand-in for Google Mobile Ads' banner AdView: a plain grey banner area that layouts hold. It
// loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View, where the library's AdView is a ViewGroup; the ad size and unit id attributes are
 * ignored.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
