package com.ralsavo.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;

/**
 * Shows the location picture as its background and draws the layers added with addLayer over
 * it, each at the bounds its caller gave it, in layer id order. A layer added under an id that
 * is taken replaces the old one.
 */
public class LayeredImageView extends android.widget.ImageView {

    /**
     * SparseArray keeps its keys sorted, so iterating with valueAt draws the layers in ascending
     * id order.
     */
    private final SparseArray<Drawable> layers = new SparseArray<Drawable>();

    /**
     * Only the layout-inflation constructor exists.
     */
    public LayeredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view becomes the layer's callback, so a frame animation layer redraws it on each frame.
     */
    public void addLayer(int layerId, Drawable drawable) {
        Drawable old = layers.get(layerId);
        if (old != null) {
            // The replaced layer's callback is cleared so it no longer redraws this view.
            old.setCallback(null);
        }
        // Together with verifyDrawable, this makes invalidations from an animating layer redraw
        // the view.
        drawable.setCallback(this);
        layers.put(layerId, drawable);
        invalidate();
    }

    public void removeAllLayers() {
        for (int i = 0; i < layers.size(); i++) {
            layers.valueAt(i).setCallback(null);
        }
        layers.clear();
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The View class redraws only for drawables it verifies; the layers are unknown to the
        // superclass.
        return layers.indexOfValue(who) >= 0 || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background and the image are drawn first, so the layers go over them.
        super.onDraw(canvas);
        for (int i = 0; i < layers.size(); i++) {
            layers.valueAt(i).draw(canvas);
        }
    }
}
