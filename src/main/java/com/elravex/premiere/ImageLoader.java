package com.elravex.premiere;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the main thread and keeps them in memory. A view gets the
 * image only if it still waits for that URL when the download ends, so a recycled row never
 * shows the image of the item it held before.
 */
public class ImageLoader {

    /**
     * Static: one cache for every loader and screen, keyed by URL, kept for the life of the
     * process; entries are only ever added.
     */
    private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Weak keys let views of closed screens drop out; each view maps to the last URL asked for it.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * At most three downloads run at once, across all loaders.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded before the cache check so a pending download for an older URL cannot overwrite
        // this view.
        imageViews.put(imageView, url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Cleared so a reused view does not show its previous image while this one downloads.
        imageView.setImageDrawable(null);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap downloaded = download(url);
                // A failed download is not cached and leaves the view empty, so a later call tries
                // again.
                if (downloaded == null)
                    return;
                cache.put(url, downloaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; skips the view if it has since been given
                        // another URL.
                        if (url.equals(imageViews.get(imageView)))
                            imageView.setImageBitmap(downloaded);
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
