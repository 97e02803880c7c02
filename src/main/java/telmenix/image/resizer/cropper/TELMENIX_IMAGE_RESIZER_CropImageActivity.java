/*
 * Presents an image for cropping and hands the result back through a static field. onCreate sizes
 * the controls against a 1080x1920 reference screen and reads a file path from the "uri" extra. It
 * loads that path into the crop view and also passes it the static toCrop bitmap. Save stores the
 * crop in bmp and closes the screen, while back and skip close it without touching bmp.
 */
package telmenix.image.resizer.cropper;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telmenix.image.resizer.R;

/**
 * Shows the image passed in the "uri" extra in a {@link TELMENIX_IMAGE_RESIZER_CropImageView}
 * and stores the cropped result in {@link #bmp} when saved.
 */
public class TELMENIX_IMAGE_RESIZER_CropImageActivity extends AppCompatActivity {


    /**
     * Static, so the result outlives this activity instance; assigned only on save, so back or
     * skip leave any earlier value in place.
     */
    public static Bitmap bmp;
    private TELMENIX_IMAGE_RESIZER_CropImageView mCropImageView;
    private ImageView skip,ivBack;
    private ImageView ivSave;
    /**
     * Static input bitmap read once in onCreate; it must be set before the activity is created to
     * have any effect there.
     */
    public static Bitmap toCrop;
    private TELMENIX_IMAGE_RESIZER_CropImageOptions mOptions;



    private Uri mCropImageUri;
    private TextView title;
    private LinearLayout linerCrop;



    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.telmenix_image_resizer_crop_image_activity);
        mCropImageView = (TELMENIX_IMAGE_RESIZER_CropImageView) findViewById(R.id.cropImageView);
        skip = (ImageView) findViewById(R.id.skip);
        ivBack= (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        ivSave= (ImageView) findViewById(R.id.save);
        linerCrop= (LinearLayout) findViewById(R.id.linerCrop);
        title.setText("Image Resize");

        // Size is scaled from a 1080x1920 design, multiplying before the integer division; on a
        // 720x1280 screen, 720*90/1080 = 60 and 1280*90/1920 = 60.
        RelativeLayout.LayoutParams param_back = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels *(90)/1080),
                (getResources().getDisplayMetrics().heightPixels *(90)/1920));
        param_back.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBack.setLayoutParams(param_back);

        RelativeLayout.LayoutParams param_save = new RelativeLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels *(90)/1080),
                (getResources().getDisplayMetrics().heightPixels *(90)/1920));
        param_save.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivSave.setLayoutParams(param_save);

        // On a 720x1280 screen this gives 720*449/1080 = 299 and 1280*125/1920 = 83, with
        // fractions truncated.
        LinearLayout.LayoutParams param_skip = new LinearLayout.LayoutParams(
                (getResources().getDisplayMetrics().widthPixels *(449)/1080),
                (getResources().getDisplayMetrics().heightPixels *(125)/1920));
        skip.setLayoutParams(param_skip);


        LinearLayout.LayoutParams param_liner = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // The top margin of 10 is in raw pixels, so it is not scaled by density.
        param_liner.setMargins(0, 10, 0, 0);
        linerCrop.setLayoutParams(param_liner);


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop is taken before finish so bmp already holds it when the activity
                // closes.
                bmp = mCropImageView.getCroppedImage();
                finish();
            }
        });

        Bundle b = getIntent().getExtras();
        Uri url = Uri.parse("file://" + b.getString("uri"));
        Log.e("Bundle Value ",":: "+url);
        mCropImageView.setImageUriAsync(url);
        mCropImageView.setImageBitmap(toCrop);
    }

    /**
     * Despite its name it returns nothing and sets the view's image; it only works after onCreate
     * has assigned mCropImageView.
     */
    public void getBitmap(Bitmap toCrop) {
        mCropImageView.setImageBitmap(toCrop);
    }
}
