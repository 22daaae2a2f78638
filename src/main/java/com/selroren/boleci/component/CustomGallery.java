/*
 * loadImagePaths fills imagePaths once in onCreate, before the grid adapter is attached. The inner
 * adapter reads that list and selectedPaths directly, so both lists are state shared by the
 * activity and the grid. A tap toggles one path in selectedPaths and then redraws the grid and the
 * title, and the OK button joins selectedPaths into the result. The back button leaves through
 * onBackPressed without calling setResult.
 */
package com.selroren.boleci.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selroren.boleci.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the pictures on the device, newest first, and lets the user tick several. The result is
 * RESULT_OK with no data Uri and the String extra "data" holding the chosen file paths joined by
 * "|", in the order they were ticked.
 */
public class CustomGallery extends Activity {

    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Kept in tap order and never holds a path twice, because a tap either removes the path or
     * appends it.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private GalleryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_gallery);

        GridView gridView = (GridView) findViewById(R.id.gv_custom_gallery);
        Button btnOk = (Button) findViewById(R.id.btn_custom_gallery_ok);

        // Loaded before the adapter is made, so getCount already sees every path; an empty list
        // shows the empty notice over an empty grid.
        loadImagePaths();
        if (imagePaths.isEmpty()) {
            findViewById(R.id.tv_custom_gallery_empty).setVisibility(View.VISIBLE);
        }

        adapter = new GalleryAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = imagePaths.get(position);
                // remove returns true when the path was already ticked, which unticks it;
                // otherwise the path goes to the end. Ticking A, then B, unticking A and ticking A
                // again leaves [B, A].
                if (!selectedPaths.remove(path)) {
                    selectedPaths.add(path);
                }
                // Redraws every visible cell so that each CheckBox follows selectedPaths.
                adapter.notifyDataSetChanged();
                updateTitle();
            }
        });

        findViewById(R.id.btn_custom_gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked it only shows a toast and stays open, so no result is set.
                if (selectedPaths.isEmpty()) {
                    Toast.makeText(CustomGallery.this, "Pilih minimal satu gambar", Toast.LENGTH_SHORT).show();
                    return;
                }
                StringBuilder data = new StringBuilder();
                for (String path : selectedPaths) {
                    // A separator goes only between paths: [a.jpg, b.jpg] gives a.jpg|b.jpg, and a
                    // single path is returned as it is.
                    if (data.length() > 0) {
                        data.append("|");
                    }
                    data.append(path);
                }
                setResult(RESULT_OK, new Intent().putExtra("data", data.toString()));
                finish();
            }
        });
        updateTitle();
    }

    private void loadImagePaths() {
        // Asks only for the DATA column, so column 0 below is the file path; rows come
        // newest-added first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // query can return null, in which case the list stays empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path != null) {
                imagePaths.add(path);
            }
        }
        cursor.close();
    }

    /**
     * Shows the plain heading when nothing is ticked and the count otherwise, so three ticked
     * paths give "3 gambar dipilih".
     */
    private void updateTitle() {
        ((TextView) findViewById(R.id.tv_custom_gallery_title)).setText(selectedPaths.isEmpty()
                ? "Pilih Gambar" : selectedPaths.size() + " gambar dipilih");
    }

    private class GalleryAdapter extends BaseAdapter {

        private Context context;

        GalleryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell and inflates a new one only when there is none.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.custom_gallery_item, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_custom_gallery_item);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_custom_gallery_item);

            String path = imagePaths.get(position);
            // Picasso decodes the file off the main thread at 200 by 200, cropped to fill. Loading
            // into an ImageView replaces any earlier request for that view, so a recycled cell
            // ends up with the picture of its new position and not a late one from before.
            Picasso.with(context).load(new File(path)).resize(200, 200).centerCrop().into(imageView);
            // Set on every bind, because a recycled cell still carries the tick of the row it
            // showed before.
            checkBox.setChecked(selectedPaths.contains(path));
            return convertView;
        }
    }
}
