/*
 * Fetches a picture for an ImageView on the thread pool with OkHttp and sets it back on the main
 * thread. The view's tag holds the url last asked for, and a result is dropped when the tag has
 * changed in between. A placeholder is shown first and an error image after a failure, each only
 * when its resource id is non-zero.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a picture off the main thread and sets it on its view. While the settings hide pictures
 * on mobile data, nothing is fetched off Wi-Fi.
 */
public class ImageLoader {
    private static final OkHttpClient client = new OkHttpClient();

    public static void load(Context context, String url, ImageView view) {
        load(context, url, view, 0, 0);
    }

    /**
     * Same as the three-argument load: no placeholder and no error image.
     */
    public static void loadImage(Context context, String url, ImageView view) {
        load(context, url, view, 0, 0);
    }

    public static void load(Context context, String url, final ImageView view, int placeholder, final int error) {
        // Zero means no placeholder, so the view keeps whatever it showed.
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        // An empty url or the mobile-data switch returns here without setting the tag, so an older
        // pending load for this view can still land.
        if (TextUtils.isEmpty(url)
                || (ImageLoadConfig.isHideImageOnMobileData() && !NetworkUtils.isWifiConnected(context))) {
            return;
        }
        // Tagging before the task starts lets onPostExecute tell whether the view was asked for
        // another url since.
        view.setTag(url);
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... urls) {
                try (Response response = client.newCall(new Request.Builder().url(urls[0]).build()).execute();
                     InputStream in = response.body().byteStream()) {
                    // A non-2xx answer gives null instead of decoding an error page; decodeStream
                    // also gives null for bytes that are not an image.
                    return response.isSuccessful() ? BitmapFactory.decodeStream(in) : null;
                } catch (Exception e) {
                    Logger.error("ImageLoader", urls[0] + ": " + e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A recycled row may show another picture by now.
                if (!url.equals(view.getTag())) {
                    return;
                }
                // A null bitmap with error 0 leaves the placeholder or the previous picture in
                // place.
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (error != 0) {
                    view.setImageResource(error);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }
}
