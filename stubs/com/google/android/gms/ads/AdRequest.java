// Stand-in for Google Mobile Ads' AdRequest (no registry serves the ads SDK): a plain request
// object that the banner and interstitial stand-ins take and do nothing with.
package com.google.android.gms.ads;

/**
 * Carries nothing; the library builds requests with AdRequest.Builder, holding targeting and
 * extras.
 */
public class AdRequest {
}
