/*
 * Home screen that shows a banner ad, asks for ad consent at most until one answer is stored, then
 * requests storage and camera permissions and preloads two interstitial ads. In onCreate the
 * banner loads, the consent check either calls goToMain at once or from its callback, and then
 * findView looks up, wires and sizes the views. A tap on either main tile shows that tile's
 * interstitial if one is loaded and opens the next screen when it closes; otherwise the screen
 * opens at once. A side panel offers share, rate and privacy actions, and each of these hides the
 * panel after launching. View sizes are scaled from a 1080x1920 reference to the device's display
 * size.
 */
package telmenix.image.resizer.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import telmenix.image.resizer.R;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class TELMENIX_IMAGE_RESIZER_MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView btnSelectPhoto, btnCreationPhoto, ivCenterCircle, ivMore, ivPrivacy, ivRate, ivShare, ivMoreBack;
    private RelativeLayout relSelectPhoto, relMyCreation;
    private LinearLayout linerMore;
    /**
     * Request code passed to requestPermissions in goToMain and matched again in
     * onRequestPermissionsResult.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * Read by the ivMore branch of onClick to choose between hiding and showing the side panel.
     */
    private boolean flagMore = false;
    AdView adView;
    private ConsentSDK consentSDK;

    /**
     * One interstitial per tile, so each tile can show its own ad; each is replaced by a fresh
     * load after it is closed.
     */
    InterstitialAd interstitialAd;
    InterstitialAd interstitialAdCreation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telmenix_image_resizer_activity_main);

        // Runs after setContentView because the banner view is looked up in the inflated layout.
        loadBanner();
        initConsentSDK(this);

        // The stored flag is checked first, so a recorded answer skips the network and location
        // checks; offline users or users outside the EEA go straight to goToMain.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(TELMENIX_IMAGE_RESIZER_MainActivity.this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Storing the flag makes isConsentDone true on later launches, so the dialog
                    // is not offered again; the dialog is dismissed before permissions are
                    // requested.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

        findView();
        requestStoragePermission();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnSelectPhoto) {

            // The ad stays null until goToMain has run, and isLoaded is false while a request is
            // pending; in both cases the else branch opens the screen with no ad.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                // The listener is set before show so that closing the ad opens the resizer screen;
                // a fresh ad is then requested because a loaded interstitial is shown once.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getApplicationContext(), TELMENIX_IMAGE_RESIZER_ImageResizerActivity.class);
                        startActivity(intent);
                        loadInterstitial();
                    }
                });
                interstitialAd.show();
            } else {
                Intent intent = new Intent(getApplicationContext(), TELMENIX_IMAGE_RESIZER_ImageResizerActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.btnCreationPhoto) {

            if (interstitialAdCreation != null && interstitialAdCreation.isLoaded()) {
                interstitialAdCreation.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getApplicationContext(), TELMENIX_IMAGE_RESIZER_MyCreationActivity.class);
                        startActivity(intent);
                        loadInterstitialCreation();
                    }
                });
                interstitialAdCreation.show();
            } else {
                Intent intent1 = new Intent(getApplicationContext(), TELMENIX_IMAGE_RESIZER_MyCreationActivity.class);
                startActivity(intent1);
            }
        } else if (v.getId() == R.id.ivMore) {
            if (flagMore) {
                linerMore.setVisibility(View.GONE);
            } else {
                linerMore.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.ivMoreBack) {
            linerMore.setVisibility(View.GONE);

        } else if (v.getId() == R.id.ivShare) {
            // The shared text is a store listing address built from this app's package name, so it
            // follows the installed package.
            String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
            linerMore.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ivRate) {
            // The market: scheme opens a store app if one is installed; if none handles it,
            // ActivityNotFoundException triggers the web address instead.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            linerMore.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ivPrivacy) {
            Intent intentPrivacy = new Intent(getApplicationContext(), TELMENIX_IMAGE_RESIZER_PrivacyPolicyActivity.class);
            startActivity(intentPrivacy);
            linerMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results are empty when the request is interrupted, which counts as a denial here;
        // grantResults[0] is READ_EXTERNAL_STORAGE because it is first in the array built in
        // goToMain.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void findView() {

        btnSelectPhoto = (ImageView) findViewById(R.id.btnSelectPhoto);
        btnCreationPhoto = (ImageView) findViewById(R.id.btnCreationPhoto);
        ivCenterCircle = (ImageView) findViewById(R.id.ivCenterCircle);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivPrivacy = (ImageView) findViewById(R.id.ivPrivacy);
        ivRate = (ImageView) findViewById(R.id.ivRate);
        ivShare = (ImageView) findViewById(R.id.ivShare);
        ivMoreBack = (ImageView) findViewById(R.id.ivMoreBack);
        linerMore = (LinearLayout) findViewById(R.id.linerMore);

        btnSelectPhoto.setOnClickListener(this);
        btnCreationPhoto.setOnClickListener(this);
        ivMoreBack.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivPrivacy.setOnClickListener(this);
        ivRate.setOnClickListener(this);

        // Runs after all lookups because it sets layout params on the fields found above.
        setLayout();

    }

    private void requestStoragePermission() {

    }

    private void setLayout() {

        // Each size is display size times a reference value over 1080 (width) or 1920 (height),
        // multiplying first to keep integer precision: on a 720x1280 screen, 720*493/1080 = 328
        // and 1280*493/1920 = 328.
        RelativeLayout.LayoutParams paramsCenterCircle = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 493) / 1080, (getResources().getDisplayMetrics().heightPixels * 493) / 1920);
        paramsCenterCircle.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsCenterCircle.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivCenterCircle.setLayoutParams(paramsCenterCircle);

        // One params object is given to both tiles, so they share a size and CENTER_IN_PARENT
        // placement.
        RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 290) / 1080, (getResources().getDisplayMetrics().heightPixels * 380) / 1920);
        paramsImage.addRule(RelativeLayout.CENTER_IN_PARENT);
        btnSelectPhoto.setLayoutParams(paramsImage);
        btnCreationPhoto.setLayoutParams(paramsImage);

        RelativeLayout.LayoutParams paramsMore = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 91) / 1920);
        paramsMore.addRule(RelativeLayout.ALIGN_LEFT);
        // The 40 right margin is raw pixels and is not scaled like the sizes.
        paramsMore.setMargins(0, 0, 40, 0);
        ivMore.setLayoutParams(paramsMore);

        RelativeLayout.LayoutParams paramsLinerMore = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 387) / 1080, (getResources().getDisplayMetrics().heightPixels * 91) / 1920);
        paramsLinerMore.addRule(RelativeLayout.ALIGN_LEFT);
        paramsLinerMore.setMargins(0, 0, 40, 0);
        linerMore.setLayoutParams(paramsLinerMore);

        RelativeLayout.LayoutParams paramsMoreImage = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 62) / 1080, (getResources().getDisplayMetrics().heightPixels * 62) / 1920);
        paramsMoreImage.addRule(RelativeLayout.END_OF);
        ivShare.setLayoutParams(paramsMoreImage);
        ivRate.setLayoutParams(paramsMoreImage);
        ivPrivacy.setLayoutParams(paramsMoreImage);

        RelativeLayout.LayoutParams paramsMoreBack = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 91) / 1920);
        ivMoreBack.setLayoutParams(paramsMoreBack);

    }

    private void loadInterstitial() {
        // A new InterstitialAd is made on each call, which replaces the shown one; the request
        // comes from ConsentSDK.getAdRequest.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitialCreation() {
        interstitialAdCreation = new InterstitialAd(this);
        interstitialAdCreation.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAdCreation.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void initConsentSDK(Context context) {
        // Tag, privacy policy and publisher id are all taken from string resources.
        consentSDK = new ConsentSDK.Builder(TELMENIX_IMAGE_RESIZER_MainActivity.this)
                .addCustomLogTag("CUSTOM_TAG")      // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.admob_publisher_id))  // Add your admob publisher id
                .build();
    }

    private void goToMain() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
        }
        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, STORAGE_PERMISSION_CODE);

        // The interstitials are first requested here, after the consent step, so both ad requests
        // are built only once the consent flow has finished or been skipped.
        loadInterstitial();
        loadInterstitialCreation();

    }

    void setPref() {
        // isConsentDone reads this same file and key with a default of false, so a first launch
        // reports no consent answer.
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is treated the same as a disconnected one, so the method returns
        // false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

}
