/*
 * AsyncTaskLoader that opens url directly with java.net.URL and decodes the stream into a Bitmap.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.AsyncTaskLoader;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the picture at url as a Bitmap, null when it can't be had.
 */
public class BitmapLoader extends AsyncTaskLoader<Bitmap> {

    private String url;

    public BitmapLoader(Context context, String url) {
        super(context);
        this.url = url;
        // Starts loading as soon as the loader is built, so callers need not call forceLoad
        // themselves.
        forceLoad();
    }

    @Override
    public Bitmap loadInBackground() {
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream returns null when the bytes are not an image, the same result the catch
            // below gives.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.error("BitmapLoader", url + ": " + e.getMessage());
            return null;
        }
    }
}
