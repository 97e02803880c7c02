// Stand-in for Google Mobile Ads' AdListener: the app's code overrides onAdClosed to go on once
// an interstitial is closed.
package com.google.android.gms.ads;

/**
 * Only onAdClosed here; the library's listener also has load, failure and open callbacks.
 */
public class AdListener {

    public void onAdClosed() {
    }
}
