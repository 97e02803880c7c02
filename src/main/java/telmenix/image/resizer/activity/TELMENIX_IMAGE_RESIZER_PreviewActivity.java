/*
 * Shows one image picked from a list of file paths passed in the launching intent, with its pixel
 * size and its size in kilobytes, and lets the user share it through a chooser or delete it after
 * a confirmation. onCreate starts loading an interstitial ad, then findView binds the views, wires
 * the clicks, scales the controls to the screen and reads the intent data. Leaving the screen by
 * the back control or the system back key shows the ad first when one is ready; its listeners then
 * go back and start a new load once it closes. Deleting removes the file, asks the media store to
 * update, and opens the creations list in place of this screen.
 */
package telmenix.image.resizer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telmenix.image.resizer.R;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class TELMENIX_IMAGE_RESIZER_PreviewActivity extends AppCompatActivity implements View.OnClickListener {
    public static final long ACTION_PLAY_FROM_MEDIA_ID = 1024;
    /**
     * Public statics, overwritten each time getData loads an image. They hold the pixel size and
     * whole-kilobyte size of the last image shown here.
     */
    public static int iheight;
    public static int iwidth;
    public static long size;
    /**
     * Array copy of filepath, indexed by position for display, share and delete alike.
     */
    private String[] array;
    private Bitmap bmp;
    private ImageView delete;
    private ImageView imageView1;
    /**
     * Replaced by a new instance on each loadInterstitial call; both back paths check isLoaded
     * before showing it.
     */
    InterstitialAd interstitialAd;
    private ImageView ivBack;
    private ImageView ivSave;
    private LinearLayout linearLayoutImageInfo;
    /**
     * Index of the displayed file in array, read from the "position" extra.
     */
    private int position;
    private ArrayList<String> filepath;
    private RelativeLayout relBack;
    private RelativeLayout relMain;
    private RelativeLayout relSave;
    private FrameLayout rl_content_root;
    private ImageView share;
    private TextView textViewImageInfoName;
    private TextView textViewImageInfoSize;
    private TextView title;

    /* Goes back and reloads the interstitial once the ad shown from the back button is closed. */
    class BackClickAdListener extends AdListener {
        public void onAdClosed() {
            TELMENIX_IMAGE_RESIZER_PreviewActivity.this.onBackPressed();
            TELMENIX_IMAGE_RESIZER_PreviewActivity.this.loadInterstitial();
        }
    }

    /* Goes back and reloads the interstitial once the ad shown on back press is closed. */
    class BackPressAdListener extends AdListener {
        public void onAdClosed() {
            TELMENIX_IMAGE_RESIZER_PreviewActivity.this.onBackPressed();
            TELMENIX_IMAGE_RESIZER_PreviewActivity.this.loadInterstitial();
        }
    }

    /**
     * Negative button of the delete dialog; it does nothing, so the dialog just closes and the
     * file stays.
     */
    class cancelClick implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    class okClick implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            // Deletes the entry the screen is showing. position is not changed after getData, so
            // it still points at the displayed file.
            TELMENIX_IMAGE_RESIZER_PreviewActivity.this.deleteImage(TELMENIX_IMAGE_RESIZER_PreviewActivity.this.array[TELMENIX_IMAGE_RESIZER_PreviewActivity.this.position]);
        }
    }

    /**
     * loadInterstitial must run before any back handling can happen, since onClick(View) and
     * onBackPressed dereference interstitialAd.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telmenix_image_resizer_activity_preview);
        loadInterstitial();
        findView();
    }

    public void onClick(View v) {
        // With an ad ready, the back step is deferred to BackClickAdListener.onAdClosed; otherwise
        // it goes through onBackPressed, which checks for a ready ad again.
        if (v.getId() == R.id.relBack) {
            if (this.interstitialAd.isLoaded()) {
                // The listener is set just before show, so whichever listener was attached last
                // decides what closing the ad does.
                this.interstitialAd.setAdListener(new BackClickAdListener());
                this.interstitialAd.show();
            } else {
                onBackPressed();
            }
        } else if (v.getId() == R.id.share) {
            shareImage(this.array[this.position]);
        } else if (v.getId() == R.id.delete) {
            // Deletion waits for the confirmation dialog; only its yes button reaches deleteImage.
            open(v);
        }
    }

    /**
     * Views must be bound before onClick, setLayout and getData use them, which is why those three
     * calls come last.
     */
    private void findView() {
        this.relBack = (RelativeLayout) findViewById(R.id.relBack);
        this.relSave = (RelativeLayout) findViewById(R.id.relSave);
        this.relMain = (RelativeLayout) findViewById(R.id.relMain);
        this.ivBack = (ImageView) findViewById(R.id.back);
        this.ivSave = (ImageView) findViewById(R.id.save);
        this.title = (TextView) findViewById(R.id.title);
        this.imageView1 = (ImageView) findViewById(R.id.imageView1);
        this.share = (ImageView) findViewById(R.id.share);
        this.delete = (ImageView) findViewById(R.id.delete);
        this.textViewImageInfoName = (TextView) findViewById(R.id.textViewImageInfoName);
        this.textViewImageInfoSize = (TextView) findViewById(R.id.textViewImageInfoSize);
        this.linearLayoutImageInfo = (LinearLayout) findViewById(R.id.linearLayoutImageInfo);
        this.rl_content_root = (FrameLayout) findViewById(R.id.rl_content_root);
        this.title.setText("Share Image");
        // INVISIBLE rather than GONE, so the hidden save control still keeps its space in the
        // layout.
        this.relSave.setVisibility(View.INVISIBLE);
        // Calls the private no-argument onClick, which registers listeners, not the onClick(View)
        // handler.
        onClick();
        setLayout();
        getData();
    }

    private void onClick() {
        this.relBack.setOnClickListener(this);
        this.share.setOnClickListener(this);
        this.delete.setOnClickListener(this);
    }

    /**
     * Sizes controls as fractions of the screen from a 1080x1920 reference: icons at 90/1080 of
     * the width by 90/1920 of the height, share and delete at 399/1080 by 125/1920. Integer
     * division truncates, so on 720x1280 the icons get 60 by 60 px and the buttons 266 by 83 px.
     */
    private void setLayout() {
        RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 90) / 1920);
        paramsBack.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.ivBack.setLayoutParams(paramsBack);
        RelativeLayout.LayoutParams paramsDone = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 90) / 1920);
        paramsDone.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.ivSave.setLayoutParams(paramsDone);
        // The top margin of 10 is in raw pixels, not dp.
        LinearLayout.LayoutParams paramsLiner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsLiner.setMargins(0, 10, 0, 0);
        this.relMain.setLayoutParams(paramsLiner);
        LinearLayout.LayoutParams paramsShare = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 399) / 1080, (getResources().getDisplayMetrics().heightPixels * 125) / 1920);
        this.share.setLayoutParams(paramsShare);
        LinearLayout.LayoutParams paramsDelete = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 399) / 1080, (getResources().getDisplayMetrics().heightPixels * 125) / 1920);
        this.delete.setLayoutParams(paramsDelete);
    }

    /**
     * Needs the extras "position" and "filePath"; a missing extra or an index outside the list
     * throws here, before anything is shown.
     */
    private void getData() {
        Intent intent = getIntent();
        this.position = intent.getExtras().getInt("position");
        this.filepath = intent.getStringArrayListExtra("filePath");
        this.array = this.filepath.toArray(new String[this.filepath.size()]);
        ImageLoader.getInstance().displayImage("file://" + this.array[this.position], this.imageView1);
        // The file is decoded only to read its pixel size. decodeFile returns null for a file it
        // cannot decode, and then no pixel size is shown.
        this.bmp = BitmapFactory.decodeFile(this.array[this.position]);
        // Integer division gives whole kilobytes: a 1,500-byte file gives 1 and anything under
        // 1024 bytes gives 0, as does a missing file, for which File.length returns 0.
        size = new File(this.array[this.position]).length() / 1024;
        if (this.bmp != null) {
            iwidth = this.bmp.getWidth();
            iheight = this.bmp.getHeight();
            this.textViewImageInfoSize.setText(iwidth + "x" + iheight);
        }
        // The kilobyte count goes into the name view as a bare number with no unit.
        this.textViewImageInfoName.setText(String.valueOf(size));
    }

    /**
     * Wraps the path in a content URI from the FileProvider registered under the package name plus
     * ".provider" and offers it through a chooser. getUriForFile throws IllegalArgumentException
     * for a file outside the provider's configured paths.
     */
    public void shareImage(String imagePaths) {
        File imagePath = new File(new File(imagePaths).getAbsolutePath());
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", imagePath);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share image File"));
    }

    public void open(View v) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure,You wanted to make decision");
        alertDialogBuilder.setPositiveButton("yes", new okClick());
        alertDialogBuilder.setNegativeButton("No", new cancelClick());
        alertDialogBuilder.create().show();
    }

    /**
     * The rescan and the navigation run whatever delete returns. From KitKat on, a scan of the
     * single file is requested; older versions get a media-mounted broadcast for the whole
     * external storage root.
     */
    private void deleteImage(String imagePath) {
        File file = new File(imagePath);
        file.delete();
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
        } else {
            intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(intent);
        }
        // finish takes this screen off the back stack, so going back does not return to the
        // deleted image.
        startActivity(new Intent(getApplicationContext(), TELMENIX_IMAGE_RESIZER_MyCreationActivity.class));
        finish();
    }

    /**
     * When an ad is ready it is shown and the back step waits for BackPressAdListener, which calls
     * this method again after the ad closes.
     */
    public void onBackPressed() {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.setAdListener(new BackPressAdListener());
            this.interstitialAd.show();
            return;
        }
        super.onBackPressed();
    }

    private void loadInterstitial() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        this.interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
