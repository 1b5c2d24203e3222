package com.elravex.premiere;

import android.content.Context;

/**
 * The ImageLoader under the name the ranking screen uses.
 */
public class ImageLoaderRank extends ImageLoader {

    /**
     * Adds nothing, so it shares ImageLoader's static cache and threads.
     */
    public ImageLoaderRank(Context context) {
        super(context);
    }
}
