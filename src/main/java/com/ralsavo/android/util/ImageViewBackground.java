package com.ralsavo.android.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows its picture as the background (the baby's frame animation), which also gives its size
 * while no image is set; an image, when set, is drawn over it.
 */
public class ImageViewBackground extends android.widget.ImageView {

    public ImageViewBackground(Context context) {
        super(context);
    }

    /**
     * Inflating the view from a layout calls this two-argument constructor.
     */
    public ImageViewBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
