/*
 * Shows the app's saved JPEG images in a grid, read from a folder on external storage named after
 * the app, and opens a preview of a tapped image. onCreate loads the banner and then findView,
 * which looks up the header views, wires the back button, sizes the icons and fills the grid
 * through getData. The header's save button is hidden because this screen only browses. A grid tap
 * hands the whole path list and the tapped index to the preview screen, so the list order must
 * match the grid order.
 */
package telmenix.image.resizer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import telmenix.image.resizer.R;
import telmenix.image.resizer.adapter.TELMENIX_IMAGE_RESIZER_LazyAdapter_MyCreation;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class TELMENIX_IMAGE_RESIZER_MyCreationActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout relBack, relSave;
    private ImageView ivBack, ivSave;
    private FrameLayout rl_content_root;
    private TextView title;
    private GridView grid_view1;
    /**
     * Raw listing of the folder, which may contain non-JPEG entries; only paths ending in .jpg are
     * copied into img.
     */
    private File[] listFile;
    private String appname;
    /**
     * Absolute image paths in grid order; the adapter and the preview intent both use this list,
     * so an index from the grid addresses the same path.
     */
    private ArrayList<String> img;
    private TELMENIX_IMAGE_RESIZER_LazyAdapter_MyCreation adapter;
    private static final String TAG = TELMENIX_IMAGE_RESIZER_MyCreationActivity.class.getSimpleName();
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.telmenix_image_resizer_activity_my_creation);

        loadBanner();

        findView();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.relBack) {
            onBackPressed();
        }
    }

    private void findView() {

        relBack = (RelativeLayout) findViewById(R.id.relBack);
        relSave = (RelativeLayout) findViewById(R.id.relSave);
        ivBack = (ImageView) findViewById(R.id.back);
        ivSave = (ImageView) findViewById(R.id.save);
        title = (TextView) findViewById(R.id.title);
        rl_content_root = (FrameLayout) findViewById(R.id.rl_content_root);
        grid_view1 = (GridView) findViewById(R.id.grid_view1);
        title.setText("My Creation");
        // INVISIBLE keeps the save slot's space in the header, so the title does not shift.
        relSave.setVisibility(View.INVISIBLE);

        onClick();
        setLayout();
        getData();
    }

    private void onClick() {

        relBack.setOnClickListener(this);

    }

    private void setLayout() {

        // Icons are 90 reference pixels scaled per axis, e.g. 90 px wide on a 1080 px display and
        // 60 px wide on a 720 px display.
        RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 90) / 1920);
        paramsBack.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBack.setLayoutParams(paramsBack);

        RelativeLayout.LayoutParams paramsDone = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 90) / 1080, (getResources().getDisplayMetrics().heightPixels * 90) / 1920);
        paramsDone.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivSave.setLayoutParams(paramsDone);

    }

    private void getData() {

        appname = getResources().getString(R.string.app_name);

        // Path is the external storage root, a slash, then the app_name string resource.
        File folder = new File((Environment.getExternalStorageDirectory()) + "/" + appname);
        // When the folder is missing, no adapter is set and the grid stays empty, but the click
        // listener below is still attached.
        if (folder.isDirectory()) {
            listFile = folder.listFiles();
            img = new ArrayList<String>();
            // listFiles returns null on an I/O error; a toast is shown and the adapter still gets
            // the empty list.
            if (listFile == null) {
                Toast.makeText(TELMENIX_IMAGE_RESIZER_MyCreationActivity.this,
                        "Image is not there!! ", Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < listFile.length; i++) {
                    // The match is case-sensitive, so names ending in .JPG or .jpeg are left out.
                    if (listFile[i].getAbsolutePath().endsWith(".jpg")) {
                        img.add(listFile[i].getAbsolutePath());
                        // Sorting runs after each add; the last call sorts in reverse order, so
                        // the final list is descending by path string, e.g. b.jpg before a.jpg.
                        Collections.sort(img);
                        Collections.sort(img, Collections.reverseOrder());
                        Collections.sort(img);
                        Collections.sort(img, Collections.reverseOrder());
                    }
                }
            }

            adapter = new TELMENIX_IMAGE_RESIZER_LazyAdapter_MyCreation(this, img);
            grid_view1.setAdapter(adapter);
        }
        grid_view1.setOnItemClickListener(new gridClick());
    }

    private void loadBanner() {
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    class gridClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int index, long id) {

            Intent intent = new Intent(getApplicationContext(), TELMENIX_IMAGE_RESIZER_PreviewActivity.class);
            // The ArrayList goes in as a Serializable extra, with the index next to it so the
            // preview can start at the tapped image.
            intent.putExtra("filePath", img);
            intent.putExtra("position", index);
            // Paths and position are logged at error level on each tap.
            Log.e(TAG, "File Path " + img);
            Log.e(TAG, "File Path Position " + index);
            startActivity(intent);
        }
    }
}
