package com.ralsavo.android.util;

import android.graphics.Bitmap;

/**
 * Told on the main thread when a DownloadImageTask ends: the picture, or null when it failed.
 */
public interface DownloadImageCallbackInterface {
    /**
     * Runs on the main thread, so it may touch views.
     */
    void onDownloadFinished(Bitmap img);
}
