// Stand-in for Google Mobile Ads' InterstitialAd: it shows no ad. Once loaded it counts as ready;
// show() uses it up and tells the listener at once that the ad was closed, as a user closing it
// would, so the app's code behind the ad runs on.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;
    private AdListener adListener = new AdListener();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Ready at once, where the library loads over the network and calls onAdLoaded later.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        loaded = false;
        adListener.onAdClosed();
    }
}
