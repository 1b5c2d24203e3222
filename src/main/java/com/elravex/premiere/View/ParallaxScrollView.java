package com.elravex.premiere.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView that holds the league header and the ranking list of the rank screen.
 */
public class ParallaxScrollView extends ScrollView {

    /**
     * The constructor layout inflation calls; it adds no behavior to ScrollView.
     */
    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
