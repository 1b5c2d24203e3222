package com.elravex.premiere;

import android.content.Context;

/**
 * The ImageLoader under the name the league list uses.
 */
public class ImageLoaderLiga extends ImageLoader {

    /**
     * Adds nothing, so it shares ImageLoader's static cache and threads.
     */
    public ImageLoaderLiga(Context context) {
        super(context);
    }
}
