// Stand-in for the consent library (no registry serves it): it asks no consent server. It places
// the user outside the EEA unless a test sets the answer, and its consent dialog is a plain dialog
// with the privacy policy link and one button.
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    private static boolean userLocationWithinEea = false;
    private final Context context;
    private final String privacyPolicyUrl;

    private ConsentSDK(Builder builder) {
        context = builder.context;
        privacyPolicyUrl = builder.privacyPolicyUrl;
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {
        public static AlertDialog dialog;
        private final Context context;
        private String privacyPolicyUrl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String customLogTag) {
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }

    /**
     * Unlike the library, which first fetches the consent status and location, this shows the
     * dialog on every call and reports true once OK is pressed.
     */
    public void checkConsent(final ConsentCallback callback) {
        Builder.dialog = new AlertDialog.Builder(context)
                .setMessage("Ads in this app may use your data. Privacy policy: " + privacyPolicyUrl)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(true);
                    }
                })
                .create();
        Builder.dialog.show();
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }

    /**
     * Returns the flag that tests set; the library takes it from the consent information it
     * fetched.
     */
    public static boolean isUserLocationWithinEea(Context context) {
        return userLocationWithinEea;
    }

    /** For tests: where the stand-in places the user. */
    public static void setUserLocationWithinEea(boolean withinEea) {
        userLocationWithinEea = withinEea;
    }
}
