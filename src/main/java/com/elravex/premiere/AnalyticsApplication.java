package com.elravex.premiere;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: it holds the analytics tracker that the screens report to.
 */
public class AnalyticsApplication extends Application {

    // The project's analytics property id is not in its source; this one stands in for it.
    private static final String TRACKING_ID = "UA-00000000-0";
    private Tracker mTracker;

    /**
     * Synchronized so two callers at once still share one tracker; it is created on the first call
     * and reused after.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
