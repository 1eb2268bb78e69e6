/*
 * Loads an image into an ImageView through ResourceCache.fetch, which serves the cached bytes or
 * downloads and stores them. The bytes are then decoded and the bitmap is posted to the main
 * thread. The URL is kept as the view's tag, so a late result from an older request is dropped.
 */
package com.zenratra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zenratra.utils.http.HttpCallback;
import com.zenratra.utils.http.HttpRequest;
import com.zenratra.utils.http.HttpResponse;

import java.io.IOException;

/**
 * Shows an image from a URL, downloaded once into ResourceCache.
 */
public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void display(String url, ImageView imageView) {
        load(url, imageView);
    }

    /**
     * The view shows the image unless it has been asked for another URL meanwhile.
     */
    public void load(final String url, final ImageView imageView) {
        // Must happen before fetch, because a cached file answers synchronously and the posted
        // task compares against this tag.
        imageView.setTag(url);
        ResourceCache.getInstance().fetch(url, new HttpCallback() {
            // A failed download leaves the view as it was.
            @Override
            public void onFailure(HttpRequest call, IOException e) {
            }

            @Override
            public void onResponse(HttpResponse response) {
                // Runs on whichever thread delivers the response. Bytes that cannot be decoded
                // give a null bitmap, and the view is left unchanged.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
