/*
 * Item-click handler for the gallery fragment's gallery. It stores the fragment but does not read
 * it; a tap only raises a toast.
 */
package com.talvavik.kieselapp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class GalleryPositionToastListener implements AdapterView.OnItemClickListener {
    final MainActivity.GalleryFragment fragment;

    GalleryPositionToastListener(final MainActivity.GalleryFragment outer) {
        this.fragment = outer;
    }

    /**
     * Only shows the tapped position as a short toast, using the activity's static context.
     */
    public void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        // "" + position turns the index into text, so tapping the third item shows "2".
        Toast.makeText(MainActivity.mainContext, "" + position, Toast.LENGTH_SHORT).show();
    }
}
