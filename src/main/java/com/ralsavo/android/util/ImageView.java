package com.ralsavo.android.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The clickable icons of the screens, declared in the layouts.
 */
public class ImageView extends android.widget.ImageView {

    public ImageView(Context context) {
        super(context);
    }

    /**
     * Inflating the view from a layout calls this two-argument constructor.
     */
    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
