package com.ralsavo.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads and decodes the picture at the URL given to execute off the main thread, then hands
 * it to the callback on the main thread; null when the download or the decoding failed.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    private final DownloadImageCallbackInterface callback;

    public DownloadImageTask(DownloadImageCallbackInterface callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used. try-with-resources closes the stream whether decoding
        // succeeds or throws.
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception ex) {
            Log.e("DownloadImageTask", "Download failed: " + urls[0], ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // AsyncTask does not call this when the task is cancelled, so the callback is then never
        // told.
        callback.onDownloadFinished(result);
    }
}
