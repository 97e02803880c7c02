/*
 * Shows a single image whose path arrives as the "uriData" extra, with its pixel size and its size
 * in kilobytes, and offers back, share and delete controls. onCreate calls findView, which binds
 * the views, registers this activity as the click listener, scales the controls to the screen and
 * then loads the data. Sharing hands a FileProvider content URI to a chooser. Deleting removes the
 * file at once, without a confirmation, asks the media store to update, and opens the creations
 * list in place of this screen.
 */
package telmenix.image.resizer.activity;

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

import java.io.File;

public class TELMENIX_IMAGE_RESIZER_ShareActivity extends AppCompatActivity implements View.OnClickListener {
    public static final long ACTION_PLAY_FROM_MEDIA_ID = 1024;
    public static int iheight;
    public static int iwidth;
    /**
     * Statics overwritten by each getData call that finds extras; size holds whole kilobytes.
     */
    public static long size;
    private Bitmap bmp;
    private ImageView delete;
    private ImageView imageView1;
    /**
     * Path from the "uriData" extra; it stays null when the intent has no extras, and share and
     * delete then pass null to new File, which throws NullPointerException.
     */
    private String imagePath;
    private ImageView ivBack;
    private ImageView ivSave;
    private LinearLayout linearLayoutImageInfo;
    private RelativeLayout relBack;
    private RelativeLayout relMain;
    private RelativeLayout relSave;
    private FrameLayout rl_content_root;
    private ImageView share;
    private TextView textViewImageInfoName;
    private TextView textViewImageInfoSize;
    private TextView title;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telmenix_image_resizer_activity_share);
        findView();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.relBack) {
            onBackPressed();
        } else if (v.getId() == R.id.share) {
            shareImage(this.imagePath);
        } else if (v.getId() == R.id.delete) {
            // Deletes immediately; unlike the preview screen, no confirmation dialog is shown.
            deleteImage(this.imagePath);
        }
    }

    public void findView() {
        this.relBack = (RelativeLayout) findViewById(R.id.relBack);
        this.relSave = (RelativeLayout) findViewById(R.id.relSave);
        this.relMain = (RelativeLayout) findViewById(R.id.relMain);
        this.ivBack = (ImageView) findViewById(R.id.back);
        this.ivSave = (ImageView) findViewById(R.id.save);
        this.title = (TextView) findViewById(R.id.title);
        this.textViewImageInfoSize = (TextView) findViewById(R.id.textViewImageInfoSize);
        this.textViewImageInfoName = (TextView) findViewById(R.id.textViewImageInfoName);
        this.linearLayoutImageInfo = (LinearLayout) findViewById(R.id.linearLayoutImageInfo);
        this.rl_content_root = (FrameLayout) findViewById(R.id.rl_content_root);
        this.imageView1 = (ImageView) findViewById(R.id.imageView1);
        this.share = (ImageView) findViewById(R.id.share);
        this.delete = (ImageView) findViewById(R.id.delete);
        this.title.setText("Share Image");
        this.relSave.setVisibility(View.INVISIBLE);
        // The private no-argument onClick registers listeners and is distinct from the
        // onClick(View) handler.
        onClick();
        setLayout();
        getData();
    }

    private void onClick() {
        this.relBack.setOnClickListener(this);
        this.share.setOnClickListener(this);
        this.delete.setOnClickListener(this);
    }

    private void setLayout() {
        // Scaled from a 1080x1920 reference. On 1440x2560, the icons get 120 by 120 px and share
        // and delete get 532 by 166 px.
        RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 90) / 1920);
        paramsBack.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.ivBack.setLayoutParams(paramsBack);
        RelativeLayout.LayoutParams paramsDone = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 90) / 1920);
        paramsDone.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.ivSave.setLayoutParams(paramsDone);
        LinearLayout.LayoutParams paramsLiner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsLiner.setMargins(0, 10, 0, 0);
        this.relMain.setLayoutParams(paramsLiner);
        LinearLayout.LayoutParams paramsShare = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 399) / 1080, (getResources().getDisplayMetrics().heightPixels * 125) / 1920);
        this.share.setLayoutParams(paramsShare);
        LinearLayout.LayoutParams paramsDelete = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 399) / 1080, (getResources().getDisplayMetrics().heightPixels * 125) / 1920);
        this.delete.setLayoutParams(paramsDelete);
    }

    /**
     * Unlike the preview screen, the decoded bitmap is also what the ImageView displays, so a path
     * that cannot be decoded leaves the view empty.
     */
    private void getData() {
        Bundle bundles = getIntent().getExtras();
        if (bundles != null) {
            this.imagePath = bundles.getString("uriData");
            // decodeFile returns null if the path is not a decodable image, and then no pixel
            // size is shown.
            this.bmp = BitmapFactory.decodeFile(this.imagePath);
            this.imageView1.setImageBitmap(this.bmp);
            // Kilobytes by integer division: a 250,000-byte file shows as 244KB.
            size = new File(this.imagePath).length() / 1024;
            if (this.bmp != null) {
                iwidth = this.bmp.getWidth();
                iheight = this.bmp.getHeight();
                this.textViewImageInfoSize.setText(iwidth + "x" + iheight);
            }
            // Unlike the preview screen, the unit "KB" is appended to the number here.
            this.textViewImageInfoName.setText(size + "KB");
        }
    }

    private void shareImage(String imagePaths) {
        File imagePath = new File(new File(imagePaths).getAbsolutePath());
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", imagePath);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/*");
        // setFlags replaces any existing flags with FLAG_GRANT_READ_URI_PERMISSION alone,
        // which lets the receiving app open the content URI.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share image File"));
    }

    /**
     * The file is deleted first and the media store told afterwards; the boolean returned by
     * delete is not consulted.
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
        // The creations list is opened and this screen finished, so going back does not land on
        // the deleted image.
        startActivity(new Intent(getApplicationContext(), TELMENIX_IMAGE_RESIZER_MyCreationActivity.class));
        finish();
    }
}
