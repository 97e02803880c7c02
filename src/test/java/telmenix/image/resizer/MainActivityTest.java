/*
 * Robolectric tests that start a fresh main screen each time and check its button sizes, the
 * permission request on start, the toast for a denied read permission, the consent dialog in the
 * EEA, and the row of share, rate and privacy actions. The consent stub keeps its EEA flag and its
 * last dialog in static fields, and leaveEea resets both after every test. Started screens are
 * followed with TestSupport.next, which takes each started intent off the queue once, so the
 * checks must come in the order the taps started them.
 */
package telmenix.image.resizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_ImageResizerActivity;
import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_MainActivity;
import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_MyCreationActivity;
import telmenix.image.resizer.activity.TELMENIX_IMAGE_RESIZER_PrivacyPolicyActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The order counts: assertArrayEquals compares position by position, and
     * deniedReadPermissionShowsToast relies on read storage being first.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Runs after every test, pass or fail, so the static EEA flag and dialog in ConsentSDK go back
     * to outside the EEA with no dialog before the next test.
     */
    @After
    public void leaveEea() {
        ConsentSDK.setUserLocationWithinEea(false);
        ConsentSDK.Builder.dialog = null;
    }

    @Test
    public void startShowsButtonsAndAsksPermissions() {
        TELMENIX_IMAGE_RESIZER_MainActivity main = Robolectric.setupActivity(TELMENIX_IMAGE_RESIZER_MainActivity.class);
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // Widths scale from a 1080-pixel-wide design, multiplying before the integer division: on
        // a 720-pixel display 720 * 290 / 1080 = 193 (193.3 truncated), so the app must round the
        // same way for the values to match exactly.
        assertEquals(width * 290 / 1080, main.findViewById(R.id.btnSelectPhoto).getWidth());
        assertEquals(width * 290 / 1080, main.findViewById(R.id.btnCreationPhoto).getWidth());
        // Height scales from a 1920-pixel design the same way, for example 1280 * 380 / 1920 =
        // 253.
        assertEquals(main.getResources().getDisplayMetrics().heightPixels * 380 / 1920, main.findViewById(R.id.btnSelectPhoto).getHeight());
        // Outside the EEA, which is the stub's default, all three permissions are asked at once on
        // start and no consent dialog is made.
        assertArrayEquals(PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertNull(ConsentSDK.Builder.dialog);
    }

    @Test
    public void deniedReadPermissionShowsToast() {
        TELMENIX_IMAGE_RESIZER_MainActivity main = Robolectric.setupActivity(TELMENIX_IMAGE_RESIZER_MainActivity.class);
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // only read storage, the first, counts
        main.onRequestPermissionsResult(23, PERMISSIONS, new int[]{granted, denied, denied});
        // Read is granted here, so there is no toast whatever the other two results say.
        assertEquals(0, ShadowToast.shownToastCount());
        // Request code 24 is ignored even with read denied; only 23 is handled.
        main.onRequestPermissionsResult(24, PERMISSIONS, new int[]{denied, granted, granted});
        assertEquals(0, ShadowToast.shownToastCount());
        main.onRequestPermissionsResult(23, PERMISSIONS, new int[]{denied, granted, granted});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        // an interrupted request comes back empty
        main.onRequestPermissionsResult(23, PERMISSIONS, new int[0]);
        // A count of two shows that the empty result also toasted: read is treated as not granted,
        // and the empty array does not fail.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void consentIsAskedOnceInEea() {
        // Set before setup so the activity sees the EEA answer while it is being created.
        ConsentSDK.setUserLocationWithinEea(true);
        TELMENIX_IMAGE_RESIZER_MainActivity main = Robolectric.setupActivity(TELMENIX_IMAGE_RESIZER_MainActivity.class);
        assertTrue(ConsentSDK.Builder.dialog.isShowing());
        // No permission request is made while consent is still pending.
        assertNull(shadowOf(main).getLastRequestedPermission());
        // tapped before the answer, with no interstitial yet: the screens open at once
        main.findViewById(R.id.btnSelectPhoto).performClick();
        TestSupport.next(main, TELMENIX_IMAGE_RESIZER_ImageResizerActivity.class);
        main.findViewById(R.id.btnCreationPhoto).performClick();
        TestSupport.next(main, TELMENIX_IMAGE_RESIZER_MyCreationActivity.class);

        ConsentSDK.Builder.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's dismiss is posted to the main looper, so the dialog only closes once the
        // queue has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConsentSDK.Builder.dialog.isShowing());
        // The app records the answer under isDone in the private preferences file consentpreff,
        // and the second start below depends on it.
        assertTrue(main.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));
        assertArrayEquals(PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        main.findViewById(R.id.btnSelectPhoto).performClick();
        assertEquals(TELMENIX_IMAGE_RESIZER_ImageResizerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Cleared so that the null check below proves the second start made no dialog, even though
        // the EEA flag is still true.
        ConsentSDK.Builder.dialog = null;
        TELMENIX_IMAGE_RESIZER_MainActivity again = Robolectric.setupActivity(TELMENIX_IMAGE_RESIZER_MainActivity.class);
        assertNull(ConsentSDK.Builder.dialog);
        assertArrayEquals(PERMISSIONS, shadowOf(again).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void selectPhotoAndMyCreationOpenTheirScreens() {
        TELMENIX_IMAGE_RESIZER_MainActivity main = Robolectric.setupActivity(TELMENIX_IMAGE_RESIZER_MainActivity.class);
        // twice each: the interstitial shown on the first tap is loaded again for the second
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.btnSelectPhoto).performClick();
            TestSupport.next(main, TELMENIX_IMAGE_RESIZER_ImageResizerActivity.class);
            main.findViewById(R.id.btnCreationPhoto).performClick();
            TestSupport.next(main, TELMENIX_IMAGE_RESIZER_MyCreationActivity.class);
        }
    }

    @Test
    public void moreRowSharesRatesAndOpensPrivacy() {
        TELMENIX_IMAGE_RESIZER_MainActivity main = Robolectric.setupActivity(TELMENIX_IMAGE_RESIZER_MainActivity.class);
        // The hidden row of extra actions: ivMore shows it and ivMoreBack hides it.
        View more = main.findViewById(R.id.linerMore);
        main.findViewById(R.id.ivMore).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        main.findViewById(R.id.ivMoreBack).performClick();
        assertEquals(View.GONE, more.getVisibility());

        String storeLink = "https://play.google.com/store/apps/details?id=telmenix.image.resizer";
        main.findViewById(R.id.ivMore).performClick();
        main.findViewById(R.id.ivShare).performClick();
        // Sharing starts a chooser that wraps a send intent carrying the store link as its text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(storeLink, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.GONE, more.getVisibility());

        main.findViewById(R.id.ivRate).performClick();
        // By default Robolectric starts any intent, so the market link is used as it is; the
        // fallback test below turns that check on.
        assertEquals(Uri.parse("market://details?id=telmenix.image.resizer"), shadowOf(main).getNextStartedActivity().getData());

        main.findViewById(R.id.ivPrivacy).performClick();
        TELMENIX_IMAGE_RESIZER_PrivacyPolicyActivity privacy = TestSupport.next(main, TELMENIX_IMAGE_RESIZER_PrivacyPolicyActivity.class);
        assertEquals(main.getString(R.string.privacy_link), shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        privacy.findViewById(R.id.relBack).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void rateFallsBackToWebLinkWithoutMarket() {
        TELMENIX_IMAGE_RESIZER_MainActivity main = Robolectric.setupActivity(TELMENIX_IMAGE_RESIZER_MainActivity.class);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=telmenix.image.resizer"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // Registers a browser for exactly this web intent, action and URI, so that only the
        // fallback link can be resolved.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        // From here startActivity throws ActivityNotFoundException when no activity resolves the
        // intent; since the market link has no resolver, the app has to fall back to the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        main.findViewById(R.id.ivRate).performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }
}
