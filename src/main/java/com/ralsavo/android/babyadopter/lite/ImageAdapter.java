/*
 * Supplies a Gallery with one centered image view per drawable resource ID in the given array,
 * using the array index as both item and item ID. The constructor reads the theme's gallery item
 * background once, and every view built by getView gets that background.
 */
package com.ralsavo.android.babyadopter.lite;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/** Slider */

public class ImageAdapter extends BaseAdapter {
	
    private Context mContext;
    
    private Resources res;
    private int[] mIds;
    private int mGalleryItemBackground;

    // Constructor
    public ImageAdapter(Context c, int[] ids) {
        mContext = c;
        mIds = ids;
        res = c.getResources();
        // Reads the galleryItemBackground attribute from the current theme, falling back to 0 when
        // it is absent; the TypedArray must be recycled after reading.
        TypedArray a = c.obtainStyledAttributes(R.styleable.Gallery);
        mGalleryItemBackground = a.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
        a.recycle();
    }

    // Return images quantity
    public int getCount() {
        // The item count is the array length, so an empty array gives an empty gallery.
        return mIds.length;
    }

    // Return the position as the item
    public Object getItem(int position) {
        return position;
    }

    // Return the position as the item ID
    public long getItemId(int position) {
        return position;
    }

    // Return a new image view for the slider image at this position
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call builds a fresh ImageView.
        ImageView imgv = new ImageView(mContext);

        // position must lie in 0 to length minus 1; anything else throws an index exception.
        Drawable drwbl = res.getDrawable(mIds[position]);
        imgv.setImageDrawable(drwbl);
        imgv.setScaleType(ImageView.ScaleType.CENTER);
        imgv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
        imgv.setBackgroundResource(mGalleryItemBackground);
        
        return imgv;
    }
    
}
