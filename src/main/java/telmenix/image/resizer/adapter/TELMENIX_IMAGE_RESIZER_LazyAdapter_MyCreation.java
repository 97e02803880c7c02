package telmenix.image.resizer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import telmenix.image.resizer.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Cells of the My Creation grid: the thumbnail of each saved file path, loaded through Universal
 * Image Loader. The loader is set up here, so the preview screen opened from the grid finds it
 * ready.
 */
public class TELMENIX_IMAGE_RESIZER_LazyAdapter_MyCreation extends TELMENIX_IMAGE_RESIZER_LazyAdapter {

    public TELMENIX_IMAGE_RESIZER_LazyAdapter_MyCreation(Activity activity, ArrayList<String> data) {
        super(activity, data);
        // Skipped when the loader is already set up, so creating more adapters leaves the first
        // configuration in place.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.telmenix_image_resizer_grid_item, parent, false);
        }
        ImageLoader.getInstance().displayImage("file://" + data.get(position), (ImageView) view.findViewById(R.id.image));
        return view;
    }
}
