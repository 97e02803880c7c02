/*
 * Loads an image from the gallery or the camera, resizes it by fixed pixel presets, by percentages
 * or by typed dimensions, crops it in a separate screen, and saves the result as a JPEG. The
 * loaded source sits in the static bm. Each resize scales bm into bmp_scale, shows it in
 * imageViewPhoto, and records the target in scaledWidth and scaledHeight. Any pick from a size
 * list sets flagTrue, and saveImage then scales a snapshot of frameImage to that target before
 * writing it. Crop results come back through the static bitmap of
 * TELMENIX_IMAGE_RESIZER_CropImageActivity, which onResume reads, and a successful save hands the
 * file path to TELMENIX_IMAGE_RESIZER_ShareActivity.
 */
package telmenix.image.resizer.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import telmenix.image.resizer.R;
import telmenix.image.resizer.adapter.TELMENIX_IMAGE_RESIZER_LazyAdapter;
import telmenix.image.resizer.cropper.TELMENIX_IMAGE_RESIZER_CropImageActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Toolbar taps go through onClick(View), while the dialog lists, text fields and checkbox use the
 * inner listener classes below. All of these share this activity's fields, and only one size
 * dialog at a time is held in dialog, which the listeners dismiss.
 */
public class TELMENIX_IMAGE_RESIZER_ImageResizerActivity extends AppCompatActivity implements View.OnClickListener {

    public static final long ACTION_PLAY_FROM_MEDIA_ID = 1024;
    /**
     * Full-size source bitmap of the current image, null until one loads. The crop, resize and
     * save buttons refuse to act while it is null. Every setSizeImage variant scales from it
     * rather than from the last result, so each resize starts again from the source.
     */
    public static Bitmap bm = null;
    /**
     * Snapshot of frameImage taken by save() and passed to saveImage.
     */
    public static Bitmap frameBitmap;
    /**
     * Request codes that onActivityResult matches to tell a gallery pick from a camera capture.
     */
    private static final int RESULT_LOAD_IMAGE = 1000;
    private static final int RESULT_CAPTURE = 1001;
    /**
     * Row labels for whichever size dialog is open. showDialogue clears and refills it each time
     * and hands it to the list adapter, so row i here is the index the matching click listener
     * switches on.
     */
    public static ArrayList<String> stringList = new ArrayList<>();
    private static final String TAG = TELMENIX_IMAGE_RESIZER_ImageResizerActivity.class.getSimpleName();
    private ImageView ivBack, ivSave, ivBullet1, ivBullet2;
    private ImageView ivLoadPhoto, ivCamera, ivChangeColor, ivCrop, ivReduce, ivSizePer;
    private LinearLayout linerBottom, linerMain;
    private TextView textViewImageInfoSize, textViewImageInfoName, title;
    private RelativeLayout rel;
    private RelativeLayout relBack, relSave, relativeLayoutWorkspace, relIcon;
    private LinearLayout linearLayoutImageInfo;
    private FrameLayout relativeLayoutImageView;
    private ImageView imageViewPhoto;
    private Uri selectedImage;
    private ListView dialog_ListView, percentListView;
    private Dialog dialog;
    private EditText edit, editWidth, editHeight;
    private CheckBox cbratio;
    /**
     * Scaled bitmap last shown in imageViewPhoto, rebuilt by each setSizeImage variant.
     */
    public static Bitmap bmp_scale;
    private Uri imageUri;
    InterstitialAd interstitialAd;
    /**
     * scaledWidth and scaledHeight hold the chosen target size that saveImage reads. iwidth and
     * iheight hold the displayed size after loading, which the percentage dialog and the over-4000
     * fallbacks use. pwidth and pheight hold the custom pixel entries.
     */
    private int scaledWidth, iwidth, scaledHeight, iheight, pwidth, pheight;
    private FrameLayout frameImage;
    String mCurrentPhotoPath;

    private String appname, per, strSaveImg;
    private Float percent;
    /**
     * aspectratio is the height of bm divided by its width, set when the custom pixel dialog
     * opens. floatWidth and floatHeight carry the source size into that dialog and into
     * setSizeImage_camera.
     */
    private float aspectratio, floatHeight, floatWidth;
    private Bitmap bitmap;
    /**
     * Shared slots for the rows of the open size dialog. showDialogue(0) fills them with fixed
     * pixel sizes, and showDialogue(1) overwrites slots 1 to 8, 17 and 18 with percentages of the
     * displayed size. The click listeners read whatever the last dialog stored. The Text fields
     * are the same numbers as strings and serve only to build the stringList labels.
     */
    private int presetDimension1, presetDimension2, presetDimension3, presetDimension4,
            presetDimension5, presetDimension6, presetDimension7, presetDimension8, presetDimension9, presetDimension10,
            presetDimension11, presetDimension12, presetDimension13, presetDimension14, presetDimension15, presetDimension16, presetDimension17, presetDimension18;
    private String presetDimensionText1, presetDimensionText2, presetDimensionText3, presetDimensionText4,
            presetDimensionText5, presetDimensionText6, presetDimensionText7, presetDimensionText8, presetDimensionText9, presetDimensionText10,
            presetDimensionText11, presetDimensionText12, presetDimensionText13, presetDimensionText14, presetDimensionText15, presetDimensionText16, presetDimensionText17, presetDimensionText18;
    private int flag = 0;
    private int flag1 = -1;
    private String savedImagePath;
    /**
     * checkflag mirrors the keep-ratio box and outlives the dialog, so the box reopens in its last
     * state. efirstflag means the width field drives the height field, and esecondflag the
     * reverse. The touch and checkbox listeners never set both at once.
     */
    private boolean checkflag = false, efirstflag = false, esecondflag = false;
    /**
     * Stays 0 until a row is picked in any size list. From then on, saveImage rescales its
     * snapshot to scaledWidth by scaledHeight.
     */
    private int flagTrue = 0;

    private String pictureFilePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telmenix_image_resizer_activity_image_resizer);
        // loadInterstitial runs before findView so that interstitialAd exists before any click
        // listener can fire. The save branch of onClick calls isLoaded on it directly.
        loadInterstitial();
        findView();


    }

    /**
     * Dispatches the taps wired in onClick(): back, gallery, camera, crop, the two resize dialogs
     * and save. Crop and both resize dialogs need bm, so while no image is loaded they show a
     * toast instead.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relBack) {
            onBackPressed();

        } else if (v.getId() == R.id.ivLoadPhoto) {
            getImageFromAlbum();

        } else if (v.getId() == R.id.ivCamera) {
            takePhoto();

        } else if (v.getId() == R.id.ivCrop) {
            if (bm != null) {
                cropPhoto();
            } else {
                Toast.makeText(getApplicationContext(), "First Select the Image!!! ", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.ivReduce) {
            if (bm != null) {
                showDialogue(0);
            } else {
                Toast.makeText(getApplicationContext(), "First Select the Image!!! ", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.ivSizePer) {
            if (bm != null) {
                showDialogue(1);
            } else {
                Toast.makeText(getApplicationContext(), "First Select the Image!!! ", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.relSave) {
            // When an ad is ready, the save waits until the user closes the ad and then runs in
            // onAdClosed. loadInterstitial then makes a fresh ad for the next save. Without a
            // ready ad, the same save runs at once.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (bm != null) {
                            save();
                            // save() leaves strSaveImg null when the file write fails, which picks
                            // the failure message. On success, save() has already started the
                            // share screen and finished this activity.
                            Toast.makeText(TELMENIX_IMAGE_RESIZER_ImageResizerActivity.this.getApplicationContext(), strSaveImg != null ? "Saved Successfully!!! " : "Could not save the image!!! ", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TELMENIX_IMAGE_RESIZER_ImageResizerActivity.this.getApplicationContext(), "First Select the Image!!! ", Toast.LENGTH_SHORT).show();
                        }
                        loadInterstitial();
                    }
                });
                interstitialAd.show();
            } else {
                if (bm != null) {
                    save();
                    Toast.makeText(getApplicationContext(), strSaveImg != null ? "Saved Successfully!!! " : "Could not save the image!!! ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "First Select the Image!!! ", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles both request codes. Each branch sets bm to the decoded source, shows its file
        // size and scales it for display. It then copies the displayed size into iwidth and
        // iheight, so later percentages are based on the possibly capped display size rather than
        // the source size.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            flag = 12;
            flag1 = 1;

            // getRealPathFromURI turns the gallery content URI into a file path from the
            // MediaStore DATA column. The bitmap and the file size are both read from that path.
            // An item with no such path, such as a cloud-backed one, is not loaded.
            String path = getRealPathFromURI(data.getData());
            if (path == null) {
                return;
            }
            // selectedImage keeps the path in URI form, and later reads call getPath on it, both
            // here and in cropPhoto.
            selectedImage = Uri.parse(path);
            Log.e(TAG, "Selected Image 1 " + selectedImage);
            // decodeFile returns null for a file it cannot decode, and the bm check below catches
            // that before any size is read.
            bm = BitmapFactory.decodeFile(selectedImage.getPath());

            File f = new File(selectedImage.getPath());
            long fileSizeInBytes = f.length();
            // Integer division: a 1,536-byte file shows as 1 KB, and anything under 1,024 bytes
            // shows as 0 KB.
            long fileSizeInKB = fileSizeInBytes / 1024;
            String imageName = f.getName();
            Log.e(TAG, "Image Name " + imageName);
            textViewImageInfoName.setText(fileSizeInKB + " KB");

            if (bm != null)
            {
                iwidth = bm.getWidth();
                iheight = bm.getHeight();
                // Arguments go height first. This caps each side at 4000 px and sets bmp_scale,
                // whose size becomes iwidth and iheight on the next lines.
                setSizeImage_gal(iheight, iwidth);
                iwidth = bmp_scale.getWidth();
                iheight = bmp_scale.getHeight();

                imageViewPhoto.invalidate();
                ivSave.setVisibility(View.VISIBLE);
            }
        }

        if (requestCode == RESULT_CAPTURE && resultCode == RESULT_OK) {
            flag = 13;
            flag1 = 2;

            // look for the captured "temp.jpg" in the external storage root
            File f = new File(Environment.getExternalStorageDirectory().toString());
            // The file is found by name among those listed. takePhoto told the camera to write
            // there through EXTRA_OUTPUT, so the data of the result intent is not read.
            for (File temp : f.listFiles()) {
                if (temp.getName().equals("temp.jpg")) {
                    f = temp;
                    break;
                }
            }

            imageUri = Uri.fromFile(f);
            Log.e("Image Uri", ":: " + imageUri.getPath());
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // Default options, so the bitmap is decoded at full resolution.
            bitmap = BitmapFactory.decodeFile(imageUri.getPath(), bitmapOptions);
            bm = bitmap;
            selectedImage = imageUri;
            try {
                long fileSizeInBytes = new File(selectedImage.getPath()).length();
                // Unlike the gallery branch, this uses formatSize, so the label reads, for
                // example, 1.5 MB rather than a KB count.
                textViewImageInfoName.setText(formatSize(fileSizeInBytes));
            } catch (Exception e) {
                Log.e("Print Stack Trace ", ":: " + e.toString());
            }
            floatWidth = bm.getWidth();
            floatHeight = bm.getHeight();

             // Caps the capture at 4000 px per side and sets bmp_scale. iwidth and iheight then
             // take the displayed size.
             setSizeImage_camera(floatHeight, floatWidth);
            iwidth = bmp_scale.getWidth();
            iheight = bmp_scale.getHeight();

            imageViewPhoto.invalidate();
            ivSave.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onResume() {
        // Applies a finished crop. The crop screen leaves its result in its static bmp, which
        // becomes both the shown image and the new source bm. Clearing the static field afterwards
        // makes a crop apply once rather than on every later resume. The size label, bmp_scale,
        // iwidth and iheight keep their earlier values here.
        super.onResume();
        try {
            if (TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp != null) {
                imageViewPhoto.setImageBitmap(TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp);
                bm = TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp;
                TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp = null;

            }
        } catch (Exception ignored) {

        }


    }

    /**
     * Turns a byte count into a label with binary units. digitGroups is the whole number of
     * factors of 1024 in size. For 1,572,864 bytes, log10 gives about 6.197, which divided by
     * about 3.010 is 2.06 and truncates to 2, so the label is 1,572,864 / 1,048,576 = 1.5 MB. The
     * early return for zero or less keeps log10 away from input that is not positive.
     */
    public String formatSize(long size) {
        if (size <= 0) {
            return "0";
        }

        String[] units = {"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

        // The pattern keeps at most two decimals and adds a thousands separator, so results read
        // like 1.5 or 1,023.99.
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. setLayout
     * and onClick() both use the bound fields, which is why they come last.
     */
    private void findView() {
        ivBack = (ImageView) findViewById(R.id.back);
        ivSave = (ImageView) findViewById(R.id.save);
        imageViewPhoto = (ImageView) findViewById(R.id.imageViewPhoto);
        ivLoadPhoto = (ImageView) findViewById(R.id.ivLoadPhoto);
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        ivChangeColor = (ImageView) findViewById(R.id.ivChangeColor);
        ivCrop = (ImageView) findViewById(R.id.ivCrop);
        ivReduce = (ImageView) findViewById(R.id.ivReduce);
        ivSizePer = (ImageView) findViewById(R.id.ivSizePer);
        title = (TextView) findViewById(R.id.title);
        textViewImageInfoSize = (TextView) findViewById(R.id.textViewImageInfoSize);
        textViewImageInfoName = (TextView) findViewById(R.id.textViewImageInfoName);
        relBack = (RelativeLayout) findViewById(R.id.relBack);
        relSave = (RelativeLayout) findViewById(R.id.relSave);
        relativeLayoutWorkspace = (RelativeLayout) findViewById(R.id.relativeLayoutWorkspace);
        linearLayoutImageInfo = (LinearLayout) findViewById(R.id.linearLayoutImageInfo);
        relativeLayoutImageView = (FrameLayout) findViewById(R.id.relativeLayoutImageView);
        frameImage = (FrameLayout) findViewById(R.id.frameImage);
        relIcon = (RelativeLayout) findViewById(R.id.relIcon);
        ivBullet1 = (ImageView) findViewById(R.id.ivBullet1);
        ivBullet2 = (ImageView) findViewById(R.id.ivBullet2);
        linerBottom = (LinearLayout) findViewById(R.id.linerBottom);

        title.setText("Image Resize");

        setLayout();
        onClick();
    }

    /**
     * Sizes the toolbar and action icons against a 1080 by 1920 reference screen. Each value is
     * multiplied before dividing so that integer division does not round small ratios down to
     * zero. On a 720 by 1280 screen, the 90-unit back button becomes 720*90/1080 = 60 by
     * 1280*90/1920 = 60 px. Width and height scale separately, so a screen of another shape
     * stretches the icons.
     */
    private void setLayout() {


        RelativeLayout.LayoutParams params_back = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 90 / 1080, (getResources().getDisplayMetrics().heightPixels) * 90 / 1920);
        params_back.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBack.setLayoutParams(params_back);

        RelativeLayout.LayoutParams params_save = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 90 / 1080, (getResources().getDisplayMetrics().heightPixels) * 90 / 1920);
        params_save.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivSave.setLayoutParams(params_save);

        LinearLayout.LayoutParams params_icon = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 133 / 1080, (getResources().getDisplayMetrics().heightPixels) * 29 / 1920);
        relIcon.setLayoutParams(params_icon);

        LinearLayout.LayoutParams params_img_bullet1 = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 20 / 1080, (getResources().getDisplayMetrics().heightPixels) * 20 / 1920);
        ivBullet1.setLayoutParams(params_img_bullet1);

        LinearLayout.LayoutParams params_img_bullet2 = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 20 / 1080, (getResources().getDisplayMetrics().heightPixels) * 20 / 1920);
        params_img_bullet2.setMargins(30, 0, 0, 0);
        ivBullet2.setLayoutParams(params_img_bullet2);

        // One LayoutParams instance goes to all five action icons, so any later change to
        // params_img reaches every one of them.
        LinearLayout.LayoutParams params_img = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 181 / 1080, (getResources().getDisplayMetrics().heightPixels) * 169 / 1920);
        params_img.gravity = Gravity.CENTER;
        params_img.setMargins(0, 10, 0, 7);

        ivLoadPhoto.setLayoutParams(params_img);
        ivCamera.setLayoutParams(params_img);
        ivCrop.setLayoutParams(params_img);
        ivReduce.setLayoutParams(params_img);
        ivSizePer.setLayoutParams(params_img);

    }

    private void onClick() {
        // Registers this activity as the click handler for the seven views that onClick(View)
        // dispatches on.
        relBack.setOnClickListener(this);
        ivLoadPhoto.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivCrop.setOnClickListener(this);
        ivReduce.setOnClickListener(this);
        ivSizePer.setOnClickListener(this);
        relSave.setOnClickListener(this);
    }

    private void getImageFromAlbum() {
        // Asks any gallery app for an image, and the pick comes back in onActivityResult under
        // RESULT_LOAD_IMAGE. If no app can handle the intent, startActivityForResult throws, and
        // the exception is only logged.
        try {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, RESULT_LOAD_IMAGE);
        } catch (Exception exp) {
            Log.i("Error", exp.toString());
        }
    }

    private void takePhoto() {

        // Starts the camera with temp.jpg in the external storage root as its output. The camera
        // receives a content URI from FileProvider, whose authority string must match the provider
        // declared for the app. Every capture reuses the same file name, and onActivityResult
        // looks it up by that name under RESULT_CAPTURE.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

        Uri photoFile = FileProvider.getUriForFile(this,
                "telmenix.image.resizer.provider",
                f);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile);

        startActivityForResult(takePictureIntent, RESULT_CAPTURE);

    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    private File getPictureFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String pictureFile = "2131427361" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                pictureFile,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        pictureFilePath = image.getAbsolutePath();
        return image;
    }

    private void cropPhoto() {
        Intent i = new Intent(getApplicationContext(), TELMENIX_IMAGE_RESIZER_CropImageActivity.class);
        // The crop screen receives a file path, not a content URI. Its result comes back through
        // TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp, which onResume picks up.
        i.putExtra("uri", selectedImage.getPath());
        startActivity(i);
    }

    private void save() {
        // Captures what frameImage currently shows and writes it through saveImage. On success it
        // opens the share screen with the saved path under the key uriData, then finishes this
        // activity. On a failed write it returns early, and the user stays here with strSaveImg
        // null.
        frameBitmap = ConvertToBitmap(frameImage);

        strSaveImg = saveImage(frameBitmap);
        if (strSaveImg == null) {
            return;
        }
        Toast.makeText(getApplicationContext(), "Saved Successfully!!!", Toast.LENGTH_SHORT).show();
        Bundle bundle = new Bundle();
        Intent nextScreen = new Intent(getBaseContext(), TELMENIX_IMAGE_RESIZER_ShareActivity.class);
        bundle.putString("uriData", strSaveImg);
        nextScreen.putExtras(bundle);
        startActivity(nextScreen);
        finish();
    }

    private Bitmap ConvertToBitmap(FrameLayout frame) {
        // Renders the view through its drawing cache. The copy is made before destroyDrawingCache
        // releases the cache it reads from, and it has the view's on-screen pixel size.
        frame.setDrawingCacheEnabled(true);
        frame.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(frame.getDrawingCache());
        frame.destroyDrawingCache();
        return bmp;
    }

    private String saveImage(Bitmap bmp) {
        // Writes bmp as a JPEG at quality 70 to a folder named after the app_name string under
        // external storage. The file is named by the current time in milliseconds, and the method
        // returns its path, or null when the write throws IOException. The media scanner broadcast
        // for the folder is what lets gallery apps find the new file.
        if (flagTrue == 1) {
            Log.e("Flag True ", ":: " + flagTrue);
            // Scales to the chosen size only while both sides are within 4000 px; otherwise it
            // scales back to the displayed size in iwidth and iheight, the same fallback
            // setSizeImage_custom_pix uses. For example, a 1080 by 810 snapshot with 640 by 360
            // chosen is written at 640 by 360. When flagTrue is 0, the snapshot keeps its
            // on-screen size.
            if (scaledWidth <= 4000 && scaledHeight <= 4000) {
                bmp = Bitmap.createScaledBitmap(bmp, scaledWidth, scaledHeight, true);
            } else {
                bmp = Bitmap.createScaledBitmap(bmp, iwidth, iheight, true);
            }
        }
        File dir;
        appname = getResources().getString(R.string.app_name);
        dir = new File(Environment.getExternalStorageDirectory() + "/" + appname);
        // mkdirs creates the app folder and any missing parents on the first save.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(dir);
            // A millisecond timestamp as the name keeps two saves into the same folder from
            // sharing a file, unless both land in the same millisecond.
            savedImagePath = dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(savedImagePath);
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // The scan intent carries the folder's URI rather than the new file's.
            intent.setData(contentUri);
            sendBroadcast(intent);

        } else {
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(dir));
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        return savedImagePath;
    }

    public void setSizeImage_gal(float height, float width) {

        scaledWidth = (int) width;
        scaledHeight = (int) height;


        if (scaledWidth >= 4000 && scaledHeight < 4000) {
            scaledWidth = 4000;
            scaledHeight = (int) height;

        } else if (scaledHeight >= 4000 && scaledWidth < 4000) {
            scaledHeight = 4000;
            scaledWidth = (int) width;

        } else if (scaledWidth < 4000 && scaledHeight < 4000) {
            scaledWidth = (int) width;
            scaledHeight = (int) height;

        } else {
            scaledWidth = 4000;
            scaledHeight = 4000;
        }


        textViewImageInfoSize.setText(scaledWidth + " x " + scaledHeight);
        bmp_scale = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight, true);
        imageViewPhoto.setImageBitmap(bmp_scale);

    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        Log.e("abc", path);
        return Uri.parse(path);
    }

    public String getRealPathFromURI1(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public String getRealPathFromURI(Uri contentUri) {
        // Reads the DATA column of the first row for the picked URI. With no row, path stays null
        // and onActivityResult stops. The cursor is closed before returning either way.
        String path = null;
        String[] proj = {MediaStore.MediaColumns.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    public void setSizeImage_camera(float height, float width) {

        scaledWidth = (int) width;
        scaledHeight = (int) height;


        if (scaledWidth >= 4000 && scaledHeight <= 4000) {
            scaledWidth = 4000;
            scaledHeight = (int) height;

        } else if (scaledHeight >= 4000 && scaledWidth <= 4000) {
            scaledHeight = 4000;
            scaledWidth = (int) width;

        } else if (scaledWidth < 4000 && scaledHeight < 4000) {
            scaledWidth = (int) width;
            scaledHeight = (int) height;

        } else {
            scaledWidth = 3120;
            scaledHeight = 4000;
        }

        textViewImageInfoSize.setText(scaledWidth + " x " + scaledHeight);
        bmp_scale = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight, true);
        if (TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp != null) {
            imageViewPhoto.setImageBitmap(TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp);
            TELMENIX_IMAGE_RESIZER_CropImageActivity.bmp = null;
        } else {
            imageViewPhoto.setImageBitmap(bmp_scale);
        }

    }

    public void setSizeImage(float height, float width) {
        // Resizes for the list choices, taking height first: setSizeImage(1200, 800) yields a
        // bmp_scale 800 px wide and 1200 px tall. The label prints the float arguments, so it
        // reads 800.0 x 1200.0. There is no 4000 cap here; saveImage applies it when writing.
        textViewImageInfoSize.setText(width + " x " + height);

        scaledWidth = (int) width;
        scaledHeight = (int) height;

        bmp_scale = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight, true);
        imageViewPhoto.setImageBitmap(bmp_scale);
    }

    /**
     * Like setSizeImage, it records the size it shows in scaledWidth/scaledHeight and bmp_scale,
     * which saveImage reads.
     */
    public void setnewcustomPercent(float height, float width) {
        setSizeImage(height, width);
    }


    @SuppressLint("WrongConstant")
    public void setSizeImage_custom_pix(float width, float height) {

        scaledWidth = (int) width;
        scaledHeight = (int) height;

        if (scaledWidth <= 4000 && scaledHeight <= 4000) {
            textViewImageInfoSize.setText(width + " x " + height);
            bmp_scale = Bitmap.createScaledBitmap(bm, scaledWidth, scaledHeight, true);
            imageViewPhoto.setImageBitmap(bmp_scale);
        } else {
            textViewImageInfoSize.setText(iwidth + " x " + iheight);
            bmp_scale = Bitmap.createScaledBitmap(bm, iwidth, iheight, true);
            imageViewPhoto.setImageBitmap(bmp_scale);
            Toast.makeText(getApplication(), "Resize only <=4000 !!", Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressLint("ResourceType")
    public void showDialogue(int id) {

        if (id == 0) {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.telmenix_image_resizer_custom_dialogue);

            // ColorDrawable(0) is fully transparent, so the default window background does not
            // show behind the layout.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.show();


            // Fixed sizes are stored with the larger side in the odd slot and the smaller side in
            // the even slot, for example 1200 and 800. Slots 17 and 18 hold 176 and 144.
            presetDimension1 = 1200;
            presetDimension2 = 800;
            presetDimension3 = 1024;
            presetDimension4 = 768;
            presetDimension5 = 1024;
            presetDimension6 = 600;
            presetDimension7 = 940;
            presetDimension8 = 640;
            presetDimension9 = 854;
            presetDimension10 = 480;
            presetDimension11 = 640;
            presetDimension12 = 360;
            presetDimension13 = 480;
            presetDimension14 = 320;
            presetDimension15 = 400;
            presetDimension16 = 240;
            presetDimension17 = 176;
            presetDimension18 = 144;

            presetDimensionText1 = String.valueOf(presetDimension1);
            presetDimensionText2 = String.valueOf(presetDimension2);
            presetDimensionText3 = String.valueOf(presetDimension3);
            presetDimensionText4 = String.valueOf(presetDimension4);
            presetDimensionText5 = String.valueOf(presetDimension5);
            presetDimensionText6 = String.valueOf(presetDimension6);
            presetDimensionText7 = String.valueOf(presetDimension7);
            presetDimensionText8 = String.valueOf(presetDimension8);
            presetDimensionText9 = String.valueOf(presetDimension17);
            presetDimensionText10 = String.valueOf(presetDimension18);
            presetDimensionText11 = String.valueOf(presetDimension9);
            presetDimensionText12 = String.valueOf(presetDimension10);
            presetDimensionText13 = String.valueOf(presetDimension13);
            presetDimensionText14 = String.valueOf(presetDimension14);
            presetDimensionText15 = String.valueOf(presetDimension15);
            presetDimensionText16 = String.valueOf(presetDimension16);
            presetDimensionText17 = String.valueOf(presetDimension11);
            presetDimensionText18 = String.valueOf(presetDimension12);


            // Portrait labels put the smaller side first in width x height order, as in 800x1200,
            // and landscape labels put the larger side first. portraitPresetClick passes the
            // larger side as height and landscapePresetClick passes it as width, so each result
            // matches its label.
            if (iheight > iwidth) {
                stringList.clear();
                stringList.add("Custom");
                stringList.add(presetDimensionText2 + "x" + presetDimensionText1 + "(WXGA)");
                stringList.add(presetDimensionText4 + "x" + presetDimensionText3 + "(XGA)");
                stringList.add(presetDimensionText6 + "x" + presetDimensionText5 + "(WSVGA)");
                stringList.add(presetDimensionText8 + "x" + presetDimensionText7 + "(DVGA)");
                stringList.add(presetDimensionText6 + "x" + presetDimensionText2 + "(SVGA)");
                stringList.add(presetDimensionText12 + "x" + presetDimensionText11 + "(FWVGA)");
                stringList.add(presetDimensionText18 + "x" + presetDimensionText17 + "(HVGAW)");
                stringList.add(presetDimensionText14 + "x" + presetDimensionText13 + "(HVGA)");
                stringList.add(presetDimensionText16 + "x" + presetDimensionText15 + "(WQVGA)");
                stringList.add(presetDimensionText16 + "x" + presetDimensionText14 + "(QVGA)");
                stringList.add(presetDimensionText10 + "x" + presetDimensionText9 + "(QCIF)");

                dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
                linerMain = (LinearLayout) dialog.findViewById(R.id.linerMain);

                // The list panel takes 1000/1080 of the screen width and 1650/1920 of its height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 1000 / 1080, (getResources().getDisplayMetrics().heightPixels) * 1650 / 1920);
                params.gravity = Gravity.CENTER;
                linerMain.setLayoutParams(params);

                dialog_ListView.setAdapter(new TELMENIX_IMAGE_RESIZER_LazyAdapter(this, stringList));
                dialog_ListView.setOnItemClickListener(new portraitPresetClick());

            } else {
                stringList.clear();
                stringList.add("Custom");
                stringList.add(presetDimensionText1 + "x" + presetDimensionText2 + "(WXGA)");
                stringList.add(presetDimensionText3 + "x" + presetDimensionText4 + "(XGA)");
                stringList.add(presetDimensionText5 + "x" + presetDimensionText6 + "(WSVGA)");
                stringList.add(presetDimensionText7 + "x" + presetDimensionText8 + "(DVGA)");
                stringList.add(presetDimensionText2 + "x" + presetDimensionText6 + "(SVGA)");
                stringList.add(presetDimensionText11 + "x" + presetDimensionText12 + "(FWVGA)");
                stringList.add(presetDimensionText17 + "x" + presetDimensionText18 + "(HVGAW)");
                stringList.add(presetDimensionText13 + "x" + presetDimensionText14 + "(HVGA)");
                stringList.add(presetDimensionText15 + "x" + presetDimensionText16 + "(WQVGA)");
                stringList.add(presetDimensionText14 + "x" + presetDimensionText16 + "(QVGA)");
                stringList.add(presetDimensionText9 + "x" + presetDimensionText10 + "(QCIF)");

                dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);
                linerMain = (LinearLayout) dialog.findViewById(R.id.linerMain);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 1000 / 1080, (getResources().getDisplayMetrics().heightPixels) * 1650 / 1920);
                params.gravity = Gravity.CENTER;
                linerMain.setLayoutParams(params);

                dialog_ListView.setAdapter(new TELMENIX_IMAGE_RESIZER_LazyAdapter(this, stringList));
                dialog_ListView.setOnItemClickListener(new landscapePresetClick());
            }

            dialog.show();
        }

        if (id == 1) {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.telmenix_image_resizer_custom_dialogue_percentage);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setTitle("Choose Size(%)");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            // Percent slots come from the displayed size, truncated by the int cast. With iwidth
            // 4000 and iheight 3000 they give 1000 by 750 at 25%, 1600 by 1200 at 40%, 2000 by
            // 1500 at 50%, and 3000 by 2250 at 75%. Slots 17 and 18 hold the unscaled size for the
            // Original row.
            presetDimension1 = (int) (iheight * 0.25);
            presetDimension2 = (int) (iwidth * 0.25);
            presetDimension3 = (int) (iheight * 0.40);
            presetDimension4 = (int) (iwidth * 0.40);
            presetDimension5 = (int) (iheight * 0.50);
            presetDimension6 = (int) (iwidth * 0.50);
            presetDimension7 = (int) (iheight * 0.75);
            presetDimension8 = (int) (iwidth * 0.75);
            presetDimension17 = iheight;
            presetDimension18 = iwidth;

            presetDimensionText1 = String.valueOf(presetDimension1);
            presetDimensionText2 = String.valueOf(presetDimension2);
            presetDimensionText3 = String.valueOf(presetDimension3);
            presetDimensionText4 = String.valueOf(presetDimension4);
            presetDimensionText5 = String.valueOf(presetDimension5);
            presetDimensionText6 = String.valueOf(presetDimension6);
            presetDimensionText7 = String.valueOf(presetDimension7);
            presetDimensionText8 = String.valueOf(presetDimension8);
            presetDimensionText9 = String.valueOf(presetDimension17);
            presetDimensionText10 = String.valueOf(presetDimension18);


            // Both orientations build the same width-first list, so the percentage rows keep the
            // same index in portraitPercentClick and landscapePercentClick.
            if (iheight > iwidth) {
                stringList.clear();
                stringList.add("Custom");
                stringList.add(presetDimensionText2 + "x" + presetDimensionText1 + "(25%)");
                stringList.add(presetDimensionText4 + "x" + presetDimensionText3 + "(40%)");
                stringList.add(presetDimensionText6 + "x" + presetDimensionText5 + "(50%)");
                stringList.add(presetDimensionText8 + "x" + presetDimensionText7 + "(75%)");
                stringList.add(presetDimensionText10 + "x" + presetDimensionText9 + "(Original)");

                percentListView = (ListView) dialog.findViewById(R.id.dialoglist_per);
                linerMain = (LinearLayout) dialog.findViewById(R.id.linerMain);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 1000 / 1080, (getResources().getDisplayMetrics().heightPixels) * 1290 / 1920);
                params.gravity = Gravity.CENTER;
                linerMain.setLayoutParams(params);

                percentListView.setAdapter(new TELMENIX_IMAGE_RESIZER_LazyAdapter(this, stringList));
                percentListView.setOnItemClickListener(new portraitPercentClick());
            } else {
                stringList.clear();
                stringList.add("Custom");
                stringList.add(presetDimensionText2 + "x" + presetDimensionText1 + "(25%)");
                stringList.add(presetDimensionText4 + "x" + presetDimensionText3 + "(40%)");
                stringList.add(presetDimensionText6 + "x" + presetDimensionText5 + "(50%)");
                stringList.add(presetDimensionText8 + "x" + presetDimensionText7 + "(75%)");
                stringList.add(presetDimensionText10 + "x" + presetDimensionText9 + "(Original)");

                percentListView = (ListView) dialog.findViewById(R.id.dialoglist_per);
                linerMain = (LinearLayout) dialog.findViewById(R.id.linerMain);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels) * 1000 / 1080, (getResources().getDisplayMetrics().heightPixels) * 1290 / 1920);
                params.gravity = Gravity.CENTER;
                linerMain.setLayoutParams(params);

                percentListView.setAdapter(new TELMENIX_IMAGE_RESIZER_LazyAdapter(this, stringList));
                percentListView.setOnItemClickListener(new landscapePercentClick());

            }
            dialog.show();
        }

        if (id == 2) {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.telmenix_image_resizer_custom_edittext_percentage);
            // A transparent background with zero dim. The OK handler percentOkClick reads edit, so
            // edit has to be bound here before the dialog can be confirmed.
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            dialog.getWindow().setDimAmount(0);

            ImageView btnOk = (ImageView) dialog.findViewById(R.id.lyOk);
            ImageView btnCancel = (ImageView) dialog.findViewById(R.id.lyCancel);
            LinearLayout linerMain = (LinearLayout) dialog.findViewById(R.id.linerMain);
            LinearLayout linerPer = (LinearLayout) dialog.findViewById(R.id.linerPer);
            edit = (EditText) dialog.findViewById(R.id.edit1);

            LinearLayout.LayoutParams params_lyDia = new LinearLayout.LayoutParams(
                    (getResources().getDisplayMetrics().widthPixels) * 1000 / 1080, (getResources().getDisplayMetrics().heightPixels) * 680 / 1920);
            linerMain.setLayoutParams(params_lyDia);

            LinearLayout.LayoutParams params_ok = new LinearLayout.LayoutParams(
                    (getResources().getDisplayMetrics().widthPixels) * 332 / 1080, (getResources().getDisplayMetrics().heightPixels) * 103 / 1920);
            btnOk.setLayoutParams(params_ok);

            LinearLayout.LayoutParams params_cancel = new LinearLayout.LayoutParams(
                    (getResources().getDisplayMetrics().widthPixels) * 332 / 1080, (getResources().getDisplayMetrics().heightPixels) * 103 / 1920);
            btnCancel.setLayoutParams(params_cancel);

            LinearLayout.LayoutParams params_per = new LinearLayout.LayoutParams(
                    (getResources().getDisplayMetrics().widthPixels) * 846 / 1080, (getResources().getDisplayMetrics().heightPixels) * 76 / 1920);
            linerPer.setLayoutParams(params_per);


            btnOk.setOnClickListener(new percentOkClick());
            btnCancel.setOnClickListener(new percentCancelClick());
            dialog.show();
        }

        if (id == 3) {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.telmenix_image_resizer_custom_dia_pix);
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setDimAmount(0);

            LinearLayout linerMain = (LinearLayout) dialog.findViewById(R.id.linerMain);
            LinearLayout linerWidth = (LinearLayout) dialog.findViewById(R.id.linerWidth);
            LinearLayout linerHeight = (LinearLayout) dialog.findViewById(R.id.linerHeight);
            ImageView btnOk1 = (ImageView) dialog.findViewById(R.id.lyOk1);
            ImageView btnCancel1 = (ImageView) dialog.findViewById(R.id.lyCancel1);
            ImageView ivCross = (ImageView) dialog.findViewById(R.id.ivCross);

            LinearLayout.LayoutParams params_liner_main = new LinearLayout.LayoutParams(
                    (getResources().getDisplayMetrics().widthPixels) * 1000 / 1080, (getResources().getDisplayMetrics().heightPixels) * 680 / 1920);
            linerMain.setLayoutParams(params_liner_main);

            LinearLayout.LayoutParams params_width_liner = new LinearLayout.LayoutParams(
                    (getResources().getDisplayMetrics().widthPixels) * 341 / 1080, (getResources().getDisplayMetrics().heightPixels) * 76 / 1920);
            linerWidth.setLayoutParams(params_width_liner);


            LinearLayout.LayoutParams params_height_liner = new LinearLayout.LayoutParams(
                    (getResources().getDisplayMetrics().widthPixels) * 341 / 1080, (getResources().getDisplayMetrics().heightPixels) * 76 / 1920);
            linerHeight.setLayoutParams(params_height_liner);

            LinearLayout.LayoutParams params_cross = new LinearLayout.LayoutParams(
                    (getResources().getDisplayMetrics().widthPixels) * 44 / 1080, (getResources().getDisplayMetrics().heightPixels) * 47 / 1920);
            ivCross.setLayoutParams(params_cross);


            LinearLayout.LayoutParams params_ok = new LinearLayout.LayoutParams(
                    (getResources().getDisplayMetrics().widthPixels) * 332 / 1080, (getResources().getDisplayMetrics().heightPixels) * 103 / 1920);
            btnOk1.setLayoutParams(params_ok);

            LinearLayout.LayoutParams params_cancel = new LinearLayout.LayoutParams(
                    (getResources().getDisplayMetrics().widthPixels) * 332 / 1080, (getResources().getDisplayMetrics().heightPixels) * 103 / 1920);
            btnCancel1.setLayoutParams(params_cancel);


            editWidth = (EditText) dialog.findViewById(R.id.edit11);
            editHeight = (EditText) dialog.findViewById(R.id.edit12);
            cbratio = (CheckBox) dialog.findViewById(R.id.cbratio);
            // Restores the ratio box from checkflag, so it reopens as the user left it.
            cbratio.setChecked(checkflag);
            cbratio.setOnCheckedChangeListener(new keepRatioChange());


            floatWidth = bm.getWidth();
            floatHeight = bm.getHeight();
            // Height over width of the source bm, not of the display; for 4000 by 3000 it is 0.75.
            aspectratio = floatHeight / floatWidth;

            // The touch listeners decide which field drives the other before any typing reaches
            // the watchers.
            editWidth.setOnTouchListener(new widthTouch());
            editHeight.setOnTouchListener(new heightTouch());

            editWidth.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                    Log.e("flag", "My flag chek=" + checkflag + " first= " + efirstflag + " second=" + esecondflag);
                    // Width drives height only while efirstflag is set. arg3 is the number of
                    // characters just inserted, so a deletion reports 0 and clears the height
                    // field instead of recomputing it. With a ratio of 0.75, typing 801 gives
                    // 600.75, which truncates to 600.
                    if (efirstflag) {

                        if (arg3 != 0) {
                            pwidth = Integer.parseInt(editWidth
                                    .getText().toString().trim());
                            pheight = (int) (aspectratio * pwidth);
                            editHeight.setText(String.valueOf(pheight));
                        } else editHeight.setText("");
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });

            editHeight.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                    Log.e("flag", "My flag chek=" + checkflag + " first= " + efirstflag + " second=" + esecondflag);
                    // This mirrors the width watcher. It acts only after heightTouch has marked
                    // the height field as the driver, so editing one field never sets off an
                    // endless exchange between the two.
                    if (esecondflag) {
                        if (arg3 != 0) {

                            pheight = Integer.parseInt(editHeight
                                    .getText().toString().trim());
                            // Dividing by aspectratio inverts the width rule: at 0.75, a height of
                            // 600 gives a width of 800.
                            pwidth = (int) (pheight / aspectratio);
                            editWidth.setText(String.valueOf(pwidth));
                        } else editWidth.setText("");
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });

            btnOk1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields must be non-empty before they are parsed, and above 0. Values
                    // above 4000 on either side are handled by setSizeImage_custom_pix, which falls
                    // back to iwidth/iheight.
                    if (!(editWidth.getText().toString().equals("")) && !(editHeight.getText().toString().equals(""))
                            && Integer.parseInt(editWidth.getText().toString()) > 0 && Integer.parseInt(editHeight.getText().toString()) > 0) {
                        pwidth = Integer.parseInt(editWidth.getText().toString());
                        pheight = Integer.parseInt(editHeight.getText().toString());
                        setSizeImage_custom_pix(pwidth, pheight);

                        dialog.dismiss();
                    } else {
                        Toast.makeText(TELMENIX_IMAGE_RESIZER_ImageResizerActivity.this, "Please enter Width and Height", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btnCancel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));

        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Touching the height field with the ratio box checked makes height the driving field; with
     * the box unchecked, neither field drives. Returning false leaves the touch to the EditText,
     * so focus and cursor handling still happen.
     */
    class heightTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            if (checkflag) {
                efirstflag = false;
                esecondflag = true;
            } else {
                efirstflag = false;
                esecondflag = false;
            }
            return false;
        }
    }

    /**
     * Mirror of heightTouch for the width field: with the ratio box checked, width becomes the
     * driving field.
     */
    class widthTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            if (checkflag) {
                efirstflag = true;
                esecondflag = false;
            } else {
                efirstflag = false;
                esecondflag = false;
            }
            return false;
        }
    }


    /**
     * checkflag follows the box. Unchecking or checking clears the other two flags, so no field
     * drives the other until one is touched again.
     */
    class keepRatioChange implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean changed) {
            checkflag = changed;
            efirstflag = false;
            esecondflag = false;
        }
    }


    /**
     * Closes the percentage entry dialog and leaves the image as it was.
     */
    class percentCancelClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }


    /**
     * Applies a typed percentage to the displayed size. Text that is not a number counts as 0 and
     * gets the entry prompt. Each side is the truncated product divided by 100 in integer
     * arithmetic, so iheight 3000, iwidth 4000 and 50 give 150000 / 100 = 1500 tall and 200000 /
     * 100 = 2000 wide. The result goes through setnewcustomPercent, height first.
     */
    class percentOkClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            per = edit.getText().toString();
            try {
                percent = Float.parseFloat(per);
            } catch (NumberFormatException e) {
                percent = 0f;
            }

            // Exactly 100 passes this test and reproduces the displayed size.
            if (percent > 100) {
                Toast.makeText(getApplicationContext(), "please Select less than 100%.!!", Toast.LENGTH_SHORT).show();

            } else if (Math.min(iheight, iwidth) * percent < 100) {
                // An empty field, 0, or a percent that leaves a side under 1 px.
                Toast.makeText(getApplicationContext(), "Please enter Size (%)", Toast.LENGTH_SHORT).show();

            } else if (iheight > iwidth) {
                presetDimension1 = (int) (iheight * percent) / 100;
                presetDimension2 = (int) (iwidth * percent) / 100;
                setnewcustomPercent(presetDimension1, presetDimension2);
                dialog.dismiss();
            } else {
                presetDimension1 = (int) (iheight * percent) / 100;
                presetDimension2 = (int) (iwidth * percent) / 100;
                setnewcustomPercent(presetDimension1, presetDimension2);
                dialog.dismiss();
            }
        }
    }


    /**
     * Applies a row of the percentage list. flagTrue is set before the switch, so it is 1 even
     * when row 0 only opens the percentage entry dialog. Rows 1 to 5 pass the height slot first;
     * for a 4000 by 3000 image, row 1 gives 1000 by 750 and row 5 gives 4000 by 3000.
     */
    class landscapePercentClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            dialog.dismiss();
            flagTrue = 1;
            switch (i) {
                case 0:
                    showDialogue(2);
                    break;
                case 1:
                    setSizeImage(presetDimension1, presetDimension2);
                    break;
                case 2:
                    setSizeImage(presetDimension3, presetDimension4);
                    break;
                case 3:
                    setSizeImage(presetDimension5, presetDimension6);
                    break;
                // The remap from TextN to presetDimensionN, with Text9/10 taking 176/144 and
                // Text11/12 taking 854/480, keeps each label at the same list index as the case
                // that applies it in portraitPresetClick/landscapePresetClick. For example, index
                // 6 is labelled 854x480 and case 6 uses presetDimension9/10. Change the labels and
                // the switch cases together.
                case 4:
                    setSizeImage(presetDimension7, presetDimension8);
                    break;
                case 5:
                    setSizeImage(presetDimension17, presetDimension18);
                    break;
            }

        }
    }


    /**
     * Uses the same mapping as landscapePercentClick. The percentage list has one layout for both
     * orientations, so the two listeners agree row for row.
     */
    class portraitPercentClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            dialog.dismiss();
            flagTrue = 1;
            switch (i) {
                case 0:
                    showDialogue(2);
                    break;
                case 1:
                    setSizeImage(presetDimension1, presetDimension2);
                    break;
                case 2:
                    setSizeImage(presetDimension3, presetDimension4);
                    break;
                case 3:
                    setSizeImage(presetDimension5, presetDimension6);
                    break;
                case 4:
                    setSizeImage(presetDimension7, presetDimension8);
                    break;
                case 5:
                    setSizeImage(presetDimension17, presetDimension18);
                    break;
            }
        }
    }


    /**
     * Applies a row of the landscape preset list, passing the smaller side as height: row 1 calls
     * setSizeImage(800, 1200) for 1200 wide by 800 tall, and row 11 gives 176 by 144. Row 0 opens
     * the custom pixel dialog.
     */
    class landscapePresetClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            dialog.dismiss();
            flagTrue = 1;
            switch (i) {
                case 0:
                    showDialogue(3);
                    break;
                case 1:
                    setSizeImage(presetDimension2, presetDimension1);
                    break;
                case 2:
                    setSizeImage(presetDimension4, presetDimension3);
                    break;
                case 3:
                    setSizeImage(presetDimension6, presetDimension5);
                    break;
                case 4:
                    setSizeImage(presetDimension8, presetDimension7);
                    break;
                case 5:
                    // Row 5 pairs slot 6 with slot 2, 600 and 800, for an 800 by 600 result that
                    // matches its SVGA label.
                    setSizeImage(presetDimension6, presetDimension2);
                    break;
                case 6:
                    setSizeImage(presetDimension10, presetDimension9);
                    break;
                case 7:
                    setSizeImage(presetDimension12, presetDimension11);
                    break;
                case 8:
                    setSizeImage(presetDimension14, presetDimension13);
                    break;
                case 9:
                    setSizeImage(presetDimension16, presetDimension15);
                    break;
                case 10:
                    // Row 10 pairs slot 16 with slot 14, 240 and 320, for 320 wide by 240 tall.
                    setSizeImage(presetDimension16, presetDimension14);
                    break;
                case 11:
                    setSizeImage(presetDimension18, presetDimension17);
                    break;
            }
        }
    }


    /**
     * Portrait counterpart of landscapePresetClick, passing the larger side as height. Row 1 calls
     * setSizeImage(1200, 800) for 800 wide by 1200 tall, which matches the label 800x1200, and row
     * 7 yields 360 wide by 640 tall.
     */
    class portraitPresetClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            dialog.dismiss();
            flagTrue = 1;
            switch (i) {
                case 0:
                    showDialogue(3);
                    break;
                case 1:
                    setSizeImage(presetDimension1, presetDimension2);
                    break;
                case 2:
                    setSizeImage(presetDimension3, presetDimension4);
                    break;
                case 3:
                    setSizeImage(presetDimension5, presetDimension6);
                    break;
                case 4:
                    setSizeImage(presetDimension7, presetDimension8);
                    break;
                case 5:
                    setSizeImage(presetDimension2, presetDimension6);
                    break;
                case 6:
                    setSizeImage(presetDimension9, presetDimension10);
                    break;
                case 7:
                    setSizeImage(presetDimension11, presetDimension12);     //  640x360
                    break;
                case 8:
                    setSizeImage(presetDimension13, presetDimension14);   //   480x320
                    break;
                case 9:
                    setSizeImage(presetDimension15, presetDimension16);    //   400x240
                    break;
                case 10:
                    // Slot 14 is 320 and slot 16 is 240, so the image becomes 240 wide and 320
                    // tall, as the 240x320 label reads.
                    setSizeImage(presetDimension14, presetDimension16);  //    320x240
                    break;
                case 11:
                    setSizeImage(presetDimension17, presetDimension18);   //    176x144
                    break;
            }
        }
    }

}
