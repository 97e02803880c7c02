/*
 * Binds a list of strings to text rows. Each row is the list_item layout with its text view set to
 * the string at that position. The list is kept by reference, so the caller's later changes to it
 * change the rows.
 */
package telmenix.image.resizer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telmenix.image.resizer.R;

import java.util.ArrayList;

/**
 * Rows of the Reduce and Size % dialogs: one text row for each string of the list.
 */
public class TELMENIX_IMAGE_RESIZER_LazyAdapter extends BaseAdapter {

    protected Activity activity;
    protected ArrayList<String> data;

    public TELMENIX_IMAGE_RESIZER_LazyAdapter(Activity activity, ArrayList<String> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so a row's id changes when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused and only its text is reset. A new row is inflated unattached,
        // because the list view attaches it.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.telmenix_image_resizer_list_item, parent, false);
        }
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(data.get(position));
        return view;
    }
}
